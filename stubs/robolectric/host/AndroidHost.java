/*
 * Stands in for the Android host, which runs the app on a device: here Robolectric does. This class
 * does the host's part and no more. It creates the application, opens the launcher activity, can
 * deliver BOOT_COMPLETED to the manifest's receivers, starts and binds the services the app asks
 * for, opens the app's own activities it starts, and keeps the main looper running for a given
 * number of seconds, printing what each screen shows and each notification posted.
 *
 * Run:  mvn -B test -Dtest=AndroidHost -Dsurefire.failIfNoSpecifiedTests=false -Dstart.seconds=N
 * Options: -Dstart.boot=true delivers BOOT_COMPLETED once the launcher is open; -Dstart.agree=true
 * has the user tick and accept the two consent dialogs the first screen shows; -Dstart.screencapture=true
 * has the user start the screen capture the app asks for; -Dstart.overlay=true lets the app draw
 * over other apps; -Dstart.agent=true installs and turns on the accessibility agent app.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroidHost {
    private static final long TICK_MILLIS = 100;

    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();
    private final Set<ComponentName> mStartedServices = new HashSet<>();
    private String mScreen = "";
    private String mNotifications = "";

    /** Whether the user starts the screen capture (MediaProjection) an activity asks for. */
    public boolean grantScreenCapture = Boolean.getBoolean("start.screencapture");

    public AndroidHost() {
        // As on a device, unbinding a service does not call the connection's onServiceDisconnected.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @Test
    public void start() throws Exception {
        final long seconds = Long.getLong("start.seconds", 10);
        // Services are created and bound as on a device: one instance per component, on first bind.
        System.setProperty("robolectric.bindRealServices", "true");

        final Application app = RuntimeEnvironment.getApplication();
        print("application " + app.getClass().getName());
        if (Boolean.getBoolean("start.overlay")) {
            allowOverlay();
        }
        if (Boolean.getBoolean("start.agent")) {
            installAccessibilityAgent();
        }

        final Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launcher);
        if (Boolean.getBoolean("start.agree")) {
            agree("checkCountry", "checkServiceAgree", "buttonYes");
            agree("checkServiceAgree", "buttonNext");
        }
        if (Boolean.getBoolean("start.boot")) {
            print("broadcast " + Intent.ACTION_BOOT_COMPLETED);
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        }
        runUntil(seconds * 1000, () -> false);
        print("stop after " + seconds + " s");
    }

    /** The device shuts down: the app hears ACTION_SHUTDOWN and stops its work. */
    public void shutdown() throws Exception {
        print("broadcast " + Intent.ACTION_SHUTDOWN);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        tick();
    }

    /** Runs the host until the condition holds or the time is up; tells whether it held. */
    public boolean runUntil(long millis, BooleanSupplier condition) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(TICK_MILLIS);
            tick();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Runs what is due on the main looper, then serves the app's requests and prints changes. */
    private void tick() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MILLIS));
        final Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            open(intent);
        }
        final ActivityController<? extends Activity> top = top();
        if (top != null && top.get().isFinishing()) {
            mActivities.remove(top);
            top.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        printScreen();
        printNotifications();
    }

    /** A started service keeps running: the host holds a binding to it, which creates it once. */
    private void startService(Intent intent) {
        final Application app = RuntimeEnvironment.getApplication();
        final ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())
                || !mStartedServices.add(component)) {
            return;
        }
        print("start service " + component.getShortClassName());
        app.bindService(new Intent().setComponent(component), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** Opens the app's own activities; any other screen (system settings, consent) is only named. */
    @SuppressWarnings("unchecked")
    public void open(Intent intent) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            print("asks for " + (intent.getAction() != null ? intent.getAction() : String.valueOf(component)));
            final ActivityController<? extends Activity> top = top();
            if (grantScreenCapture && top != null && isScreenCapture(intent)) {
                print("user starts screen capture");
                shadowOf(top.get()).receiveResult(intent, Activity.RESULT_OK, new Intent());
            }
            return;
        }
        print("open " + component.getShortClassName());
        final ActivityController<? extends Activity> top = top();
        if (top != null) {
            top.pause().stop();
        }
        final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        mActivities.add(Robolectric.buildActivity(type, intent).setup());
        shadowOf(Looper.getMainLooper()).idle();
        printScreen();
    }

    private static boolean isScreenCapture(Intent intent) {
        final MediaProjectionManager manager = (MediaProjectionManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return intent.getComponent() != null
                && intent.getComponent().equals(manager.createScreenCaptureIntent().getComponent());
    }

    /** The user lets the app draw over other apps. */
    public void allowOverlay() {
        print("user allows drawing over other apps");
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * The accessibility agent app is installed, its service answering the app's agent action, and
     * the user turns it on in the accessibility settings.
     */
    public void installAccessibilityAgent() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final String action = app.getString(app.getResources().getIdentifier(
                "accessibility_service_agent_action", "string", app.getPackageName()));
        final String setting = app.getString(app.getResources().getIdentifier(
                "accessibility_service_agent_setting_value", "string", app.getPackageName()));
        final String agentPackage = setting.substring(0, setting.indexOf('/'));
        final ComponentName service = new ComponentName(agentPackage, agentPackage + ".AgentService");
        print("install " + service.flattenToShortString() + " and turn it on");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(action));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                service.flattenToShortString());
    }

    /** The user ticks and taps the named views of the dialog in front. */
    public void agree(String... ids) {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        for (String id : ids) {
            final View view = dialog.findViewById(dialog.getContext().getResources()
                    .getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName()));
            print("user taps " + id);
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        printScreen();
    }

    public ActivityController<? extends Activity> top() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    private void printScreen() {
        final StringBuilder screen = new StringBuilder();
        final ActivityController<? extends Activity> top = top();
        if (top != null) {
            final Activity activity = top.get();
            screen.append("screen ").append(activity.getClass().getSimpleName()).append(":");
            texts(activity.getWindow().getDecorView(), screen);
            final Menu menu = shadowOf(activity).getOptionsMenu();
            if (menu != null && menu.size() > 0) {
                screen.append("\n  menu:");
                for (int i = 0; i < menu.size(); ++i) {
                    screen.append(" [").append(menu.getItem(i).getTitle()).append("]");
                }
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                screen.append("\n  dialog:");
                texts(dialog.getWindow().getDecorView(), screen);
            }
        }
        if (!screen.toString().equals(mScreen)) {
            mScreen = screen.toString();
            print(mScreen);
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            final Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); ++i) {
                out.append("\n  -");
                texts(adapter.getView(i, null, (ViewGroup) view), out);
            }
        } else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                texts(group.getChildAt(i), out);
            }
        } else if (view instanceof TextView) {
            final CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                out.append(" [").append(text.toString().replace('\n', ' ')).append("]");
            }
        }
    }

    private void printNotifications() {
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final StringBuilder out = new StringBuilder();
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            final Notification notification = posted.getNotification();
            out.append("notification ").append(posted.getId()).append(": ")
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" - ")
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        if (!out.toString().equals(mNotifications)) {
            mNotifications = out.toString();
            print(mNotifications.isEmpty() ? "notifications: none" : mNotifications.trim());
        }
    }

    private static void print(String line) {
        System.out.println("[host] " + line);
    }
}
