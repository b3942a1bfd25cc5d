package jp.co.telvezo.panelremote.panelagent.module.appinformation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.co.telvezo.panelremote.panelagent.R;
import jp.co.telvezo.panelremote.panelagent.module.agentservice.view.AgentService;
import jp.co.telvezo.panelremote.panelagent.module.boot.receiver.BootReceiver;

@RunWith(RobolectricTestRunner.class)
public class AppInformationActivityTest {
    private Application app;
    private SharedPreferences dataStore;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dataStore = app.getSharedPreferences("DataStore", Context.MODE_PRIVATE);
        // An issued id, so the screen does not wait for the admin server; the agent is not bound.
        dataStore.edit().putString("UniqueId", "id-1").apply();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AgentService.class));
    }

    @Test
    public void infoScreenShowsLicenceMacAddressAndVersion() {
        dataStore.edit().putBoolean("agree", true).putBoolean("AgreeGetMacAddress", true).apply();
        AppInformationActivity activity = Robolectric.setupActivity(AppInformationActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertRow(list, 0, activity.getString(R.string.open_source_license), "");
        assertRow(list, 1, activity.getString(R.string.mac_address), "id-1");
        assertRow(list, 2, activity.getString(R.string.version_information), activity.getString(R.string.version_name));
    }

    @Test
    public void agreeingToBothConsentsLetsBootStartTheAgent() {
        Robolectric.setupActivity(AppInformationActivity.class);
        tap(R.id.checkCountry, R.id.checkServiceAgree, R.id.buttonYes);
        assertTrue(dataStore.getBoolean("agree", false));
        tap(R.id.checkServiceAgree, R.id.buttonNext);
        assertTrue(dataStore.getBoolean("AgreeGetMacAddress", false));

        shadowOf(app).clearStartedServices();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(AgentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void macAddressConsentStillWorksAfterTheScreenIsRecreated() {
        dataStore.edit().putBoolean("agree", true).apply();
        AppInformationActivity activity = Robolectric.buildActivity(AppInformationActivity.class).setup().recreate().get();
        tap(R.id.checkServiceAgree, R.id.buttonNext);
        assertTrue(dataStore.getBoolean("AgreeGetMacAddress", false));
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void bootWithoutBothConsentsDoesNotStartTheAgent() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        dataStore.edit().putBoolean("agree", true).apply();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static void assertRow(ListView list, int position, String title, String detail) {
        Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(position);
        assertEquals(title, row.get("title"));
        assertEquals(detail, row.get("detail"));
    }

    /** Taps the views of the dialog in front, in order. */
    private static void tap(int... ids) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : ids) {
            dialog.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
