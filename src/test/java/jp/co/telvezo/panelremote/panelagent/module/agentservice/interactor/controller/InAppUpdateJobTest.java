package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AndroidHost;
import jp.co.telvezo.panelremote.panelagent.R;
import standin.server.ServerStandIn;

/**
 * The end of a file job runs the in-app update check on the Play library; with no Play Store
 * it fails, which sets the flags, and closing the check starts the file jobs queued meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdateJobTest {
    private static final String GET_REQUEST = "ICT-MS/file_transfer/get_request";

    private ServerStandIn server;
    private AndroidHost host;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        server = ServerStandIn.startForTests();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        prefs = app.getSharedPreferences("DataStore", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("agree", true).putBoolean("AgreeGetMacAddress", true).apply();
        host = new AndroidHost();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        assertTrue(host.runUntil(30_000, () -> count("message", "SupportNumber", "0") > 0));
    }

    @After
    public void tearDown() throws Exception {
        // The agent's threads outlive the test and would take the next test's pushes: the device
        // shuts down.
        host.shutdown();
        server.stop();
    }

    @Test
    public void fileJobEndRunsTheUpdateCheckThenQueuedJobsStart() throws Exception {
        File source = Files.createTempFile("download", ".txt").toFile();
        for (String session : new String[] {"s1", "s2", "s3"}) {
            server.set(session, "download_file", source.getPath());
            server.set(session, "file_destination_path", "Download/" + session + ".txt");
            server.set(session, "confirm_transfer", "1");
        }
        // s1 waits for the user; s2 arrives meanwhile and is queued.
        server.queuePush(0, "FILE_DOWNLOAD", "s1", "");
        assertTrue(host.runUntil(30_000, this::confirmationShown));
        server.queuePush(0, "FILE_DOWNLOAD", "s2", "");
        assertTrue(host.runUntil(30_000, () -> pushHandled("s2")));
        assertTrue(count(GET_REQUEST, "file_transfer_session_id", "s2") == 0);

        // s1 ends: the check runs, fails without a Play Store and, once closed, starts s2.
        tapNo();
        assertTrue(host.runUntil(30_000, () -> count(GET_REQUEST, "file_transfer_session_id", "s2") > 0));
        assertTrue(prefs.getBoolean("update_flag", false));
        assertTrue(prefs.getBoolean("update_called_flag", false));
        assertTrue(host.runUntil(30_000, this::confirmationShown));

        // s2 ends after a check has failed: no new check, the queued s3 starts at once.
        server.queuePush(0, "FILE_DOWNLOAD", "s3", "");
        assertTrue(host.runUntil(30_000, () -> pushHandled("s3")));
        prefs.edit().putBoolean("update_called_flag", false).apply();
        tapNo();
        assertTrue(host.runUntil(30_000, () -> count(GET_REQUEST, "file_transfer_session_id", "s3") > 0));
        assertFalse(host.runUntil(2_000, () -> prefs.getBoolean("update_called_flag", false)));
    }

    private boolean confirmationShown() {
        return host.top() != null && !host.top().get().isFinishing()
                && host.top().get().findViewById(R.id.buttonNo) != null;
    }

    private void tapNo() {
        host.top().get().findViewById(R.id.buttonNo).performClick();
    }

    /** The device polled again after the poll that carried the session: it has handled it. */
    private boolean pushHandled(String session) {
        String device = null;
        for (ServerStandIn.Request r : server.requests()) {
            if (!r.path.equals("message")) {
                continue;
            }
            if (device != null && device.equals(r.params.get("Authorization"))) {
                return true;
            }
            if (r.reply.contains("\"" + session + "\"")) {
                device = r.params.get("Authorization");
            }
        }
        return false;
    }

    private int count(String path, String key, String value) {
        int n = 0;
        for (ServerStandIn.Request r : server.requests()) {
            if (r.path.equals(path) && value.equals(r.params.get(key))) {
                n++;
            }
        }
        return n;
    }
}
