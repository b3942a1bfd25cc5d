package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import host.AndroidHost;
import jp.co.telvezo.panelremote.panelagent.R;
import shadows.ShadowHost;
import standin.server.ServerStandIn;

/**
 * Remote support, the operator's pointer and remote control, each started by a push command at the
 * server stand-in and run by the agent on the Android host stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSupportJobTest {
    private static final long TIMEOUT_MILLIS = 30_000;
    private static final String SET_STATUS = "ICT-MS/panelagent/set_status";

    private ServerStandIn server;
    private AndroidHost host;
    private Application app;
    private String macAddress;

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        server = ServerStandIn.startForTests();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("DataStore", Context.MODE_PRIVATE).edit()
                .putBoolean("agree", true).putBoolean("AgreeGetMacAddress", true).apply();
        host = new AndroidHost();
        host.grantScreenCapture = true;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // The agent restarts its controllers (END, then STARTING) once it first sees the network up;
        // the jobs start once it is RUNNING after that.
        await(() -> {
            macAddress = app.getSharedPreferences("DataStore", Context.MODE_PRIVATE).getString("UniqueId", "");
            int end = indexOf(0, SET_STATUS, "pa_status", "3005");
            return end >= 0 && indexOf(end, SET_STATUS, "pa_status", "3002") >= 0;
        });
    }

    @After
    public void tearDown() throws Exception {
        // The agent's threads outlive the test and would take the next test's pushes: the device
        // shuts down.
        if (host != null) {
            host.shutdown();
        }
        server.stop();
    }

    @Test
    public void sessionStartsOnConsentAndEndsWhenTheOperatorCloses() throws Exception {
        int from = push("SUPPORT", "S1", "");
        tapOnConsent(R.id.buttonYes);

        await(() -> supportingNotificationShows()
                && indexOf(from, SET_STATUS, "pa_status", "3003") >= 0);
        assertEquals("1", reported(from, "ICT-MS/support/set_screen_scharing", "S1", "status_screen_sharing"));
        assertTrue(indexOf(from, "ICT-MS/info/get_relayserver", "remote_session_id", "S1") >= 0);

        int started = server.requests().size();
        ShadowHost.close("S1");
        await(() -> !supportingNotificationShows()
                && indexOf(started, SET_STATUS, "pa_status", "3002") >= 0);
        assertTrue(indexOf(started, "ICT-MS/support/end_request", "remote_session_id", "S1") >= 0);
    }

    @Test
    public void consentDeniedOrTimedOutReportsNoScreenSharingAndStartsNoSession() throws Exception {
        int from = push("SUPPORT", "S2", "");
        tapOnConsent(R.id.buttonNo);
        await(() -> reported(from, "ICT-MS/support/set_screen_scharing", "S2", "status_screen_sharing") != null);
        assertEquals("0", reported(from, "ICT-MS/support/set_screen_scharing", "S2", "status_screen_sharing"));

        server.set("S3", "timeout", "1");
        int next = push("SUPPORT", "S3", "");
        await(() -> reported(next, "ICT-MS/support/set_screen_scharing", "S3", "status_screen_sharing") != null);
        assertEquals("0", reported(next, "ICT-MS/support/set_screen_scharing", "S3", "status_screen_sharing"));
        assertTrue(host.top() == null || host.top().get().isFinishing());

        assertEquals(-1, indexOf(from, "ICT-MS/info/get_relayserver", "mac_address", ""));
        assertFalse(supportingNotificationShows());
    }

    @Test
    public void pointerShowsOnlyBetweenRemoteAssistOnAndOff() throws Exception {
        host.allowOverlay();
        startSession("S4", "3");
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));

        int from = push("REMOTE_ASSIST", "S4", "1");
        await(() -> reported(from, "ICT-MS/support/set_remote_assist", "S4", "point_availability") != null);
        assertEquals("1", reported(from, "ICT-MS/support/set_remote_assist", "S4", "point_availability"));
        ShadowHost.point("S4", 0, 100, 200);
        await(() -> !windowManager.getViews().isEmpty());

        int off = push("REMOTE_ASSIST", "S4", "0");
        await(() -> reported(off, "ICT-MS/support/set_remote_assist", "S4", "point_availability") != null);
        assertEquals("0", reported(off, "ICT-MS/support/set_remote_assist", "S4", "point_availability"));
        await(() -> windowManager.getViews().isEmpty());
        ShadowHost.point("S4", 0, 300, 400);
        host.runUntil(1_000, () -> false);
        assertTrue(windowManager.getViews().isEmpty());
    }

    @Test
    public void remoteControlStartsAfterConsentAndStopsOnRelease() throws Exception {
        host.allowOverlay();
        host.installAccessibilityAgent();
        server.set("S5", "remote", "1");
        startSession("S5", "15");
        assertFalse(ShadowHost.takesInput("S5"));

        int from = push("REMOTE_AVAILABILITY", "S5", "1");
        tapOnConsent(R.id.buttonYes);
        await(() -> indexOf(from, SET_STATUS, "pa_status", "3004") >= 0);
        assertEquals("1", reported(from, "ICT-MS/support/set_remote_availability", "S5", "remote_availability"));
        assertTrue(ShadowHost.takesInput("S5"));

        int off = push("REMOTE_AVAILABILITY", "S5", "0");
        await(() -> indexOf(off, SET_STATUS, "pa_status", "3003") >= 0);
        assertEquals("0", reported(off, "ICT-MS/support/set_remote_availability", "S5", "remote_availability"));
        assertFalse(ShadowHost.takesInput("S5"));
    }

    @Test
    public void screenSharingWithTheAgentOnLeavesTheMainThreadFree() throws Exception {
        host.installAccessibilityAgent();
        // No pointer to stop: the stop is retried for five seconds, none of them on the main thread.
        long[] lastAndLongest = {System.currentTimeMillis(), 0};
        server.set("S6", "screen_sharing", "0");
        server.set("S6", "permissions", "0");
        int from = push("SUPPORT", "S6", "");
        await(() -> {
            long now = System.currentTimeMillis();
            lastAndLongest[1] = Math.max(lastAndLongest[1], now - lastAndLongest[0]);
            lastAndLongest[0] = now;
            return supportingNotificationShows() && indexOf(from, SET_STATUS, "pa_status", "3003") >= 0;
        });
        assertTrue(lastAndLongest[1] < 4_000);
    }

    private void await(BooleanSupplier condition) throws Exception {
        assertTrue(host.runUntil(TIMEOUT_MILLIS, condition));
    }

    /** A session the user need not confirm, up on the relay with the operator's permissions. */
    private void startSession(String sessionId, String permissions) throws Exception {
        server.set(sessionId, "screen_sharing", "0");
        server.set(sessionId, "permissions", permissions);
        int from = push("SUPPORT", sessionId, "");
        await(() -> supportingNotificationShows()
                && indexOf(from, SET_STATUS, "pa_status", "3003") >= 0);
    }

    /** Queues a push command for this device on support number 0; returns the request index before it. */
    private int push(String command, String sessionId, String anyCode) {
        server.set(sessionId, "relay_ip_address", "localhost");
        server.set(sessionId, "relay_port", "9000");
        int from = server.requests().size();
        server.queuePush(0, command, sessionId, anyCode, macAddress);
        return from;
    }

    /** The consent screen opens; the user taps the button. */
    private void tapOnConsent(int button) throws Exception {
        await(() -> host.top() != null && !host.top().get().isFinishing()
                && host.top().get().findViewById(button) != null);
        host.top().get().findViewById(button).performClick();
    }

    private boolean supportingNotificationShows() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (notification.getId() == 2) {
                return true;
            }
        }
        return false;
    }

    /** What the device reported for the session in its first request to path after from, or null. */
    private String reported(int from, String path, String sessionId, String name) {
        List<ServerStandIn.Request> requests = server.requests();
        for (int i = from; i < requests.size(); i++) {
            if (requests.get(i).path.equals(path) && requests.get(i).params.containsValue(sessionId)) {
                return requests.get(i).params.get(name);
            }
        }
        return null;
    }

    /** Index of this device's first request to path after from with parameter name starting with value, or -1. */
    private int indexOf(int from, String path, String name, String value) {
        List<ServerStandIn.Request> requests = server.requests();
        for (int i = from; i < requests.size(); i++) {
            ServerStandIn.Request r = requests.get(i);
            if (r.path.equals(path) && r.params.getOrDefault(name, "").startsWith(value)
                    && (!r.params.containsKey("mac_address") || r.params.get("mac_address").equals(macAddress))) {
                return i;
            }
        }
        return -1;
    }
}
