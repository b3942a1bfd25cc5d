package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AndroidHost;
import standin.server.ServerStandIn;
import standin.server.ServerStandIn.Request;

/** Status reports and push polling against the server stand-in: the agent started by BOOT_COMPLETED after both consents. */
@RunWith(RobolectricTestRunner.class)
public class AgentServerJobsTest {
    private static final String SET_STATUS = "ICT-MS/panelagent/set_status";
    private static final String GET_PUSHSERVER = "ICT-MS/info/get_pushserver";
    private static final String GET_UNIQUEID = "ICT-MS/panelagent/get_uniqueid";

    private ServerStandIn server;
    private AndroidHost host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        server = ServerStandIn.startForTests();
        host = new AndroidHost();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // The agent restarts its controllers once when it first sees the network up; it is shut
        // down after that, so that the restart cannot bring it back. It then reports END.
        host.runUntil(10_000, () -> find(0, SET_STATUS, "pa_status", "3005,3005,3005") >= 0);
        int from = server.requests().size();
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        host.runUntil(10_000, () -> find(from, SET_STATUS, "pa_status", "3005,3005,3005") >= 0);
        server.stop();
    }

    @Test
    public void agentReportsStatusPollsThePushServerAndHandsACommandToItsHandler() throws Exception {
        bootAgent();
        int running = await(0, SET_STATUS, "pa_status", "3002,3002,3002");
        int starting = last(running, SET_STATUS, "pa_status", "3001,3001,3001");
        for (int i : new int[] {starting, running}) {
            assertEquals("0,1,2", server.requests().get(i).params.get("support_number"));
            assertEquals(200, server.requests().get(i).status);
        }

        // Once it has its unique id the agent's network timer restarts every controller once
        // (END, then STARTING); the command is queued after that restart.
        int restarted = await(0, SET_STATUS, "pa_status", "3005,3005,3005");
        server.queuePush(0, "FILE_HANDLING", "H1", "");
        // MainController.onFileHandlingMessage starts the file handling: it asks for the request.
        int handling = await(restarted, "ICT-MS/file_handling/get_filehandling_request", "file_handling_session_id", "H1");

        // The poll authorises with the device key that the lookup before it returned.
        int poll = last(handling, "message", "SupportNumber", "0");
        int lookup = last(poll, GET_PUSHSERVER, "support_number", "0");
        assertEquals(new JSONObject(server.requests().get(lookup).reply).getJSONObject("pushserver")
                .getString("device_key"), server.requests().get(poll).params.get("Authorization"));
    }

    @Test
    public void uniqueIdIsStoredOnlyOnStatus1000() throws Exception {
        server.setGlobal("uniqueid_status", "2000");
        bootAgent();
        int refused = await(0, GET_UNIQUEID, null, null);
        server.setGlobal("uniqueid_status", ServerStandIn.UNIQUE_ID_ISSUED);

        // Nothing was stored on 2000, so the agent asks again, still without an id.
        int issued = await(refused + 1, GET_UNIQUEID, "unique_id", "");
        String uniqueId = new JSONObject(server.requests().get(issued).reply)
                .getJSONObject("unique_id").getString("unique_id");
        assertTrue(uniqueId.length() > 0);

        // On 1000 the id is stored and is the device's address from then on.
        await(issued, GET_PUSHSERVER, "mac_address", uniqueId);
        assertEquals(uniqueId, app.getSharedPreferences("DataStore", Context.MODE_PRIVATE).getString("UniqueId", ""));
    }

    @Test
    public void packageReplacedRestartsTheControllers() throws Exception {
        bootAgent();
        int running = await(await(0, SET_STATUS, "pa_status", "3005,3005,3005"),
                SET_STATUS, "pa_status", "3002,3002,3002");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        // The controllers stop (END) and start again (STARTING).
        await(running, SET_STATUS, "pa_status", "3005,3005,3005");
        await(running, SET_STATUS, "pa_status", "3001,3001,3001");
    }

    /** Both consents as the terms and MAC-address screens write them, then the device boots. */
    private void bootAgent() {
        app.getSharedPreferences("DataStore", Context.MODE_PRIVATE).edit()
                .putBoolean("agree", true).putBoolean("AgreeGetMacAddress", true).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
    }

    /** Runs the host until a request to path (with key=value, when key is given) arrives at or after from. */
    private int await(int from, String path, String key, String value) throws Exception {
        boolean seen = host.runUntil(40_000, () -> find(from, path, key, value) >= 0);
        assertTrue(path + " " + key + "=" + value + " not seen in " + server.requests(), seen);
        return find(from, path, key, value);
    }

    /** The last request to path with key=value before index before. */
    private int last(int before, String path, String key, String value) {
        List<Request> requests = server.requests();
        for (int i = before - 1; i >= 0; i--) {
            Request r = requests.get(i);
            if (r.path.equals(path) && value.equals(r.params.get(key))) {
                return i;
            }
        }
        throw new AssertionError(path + " " + key + "=" + value + " not seen before " + requests.get(before));
    }

    private int find(int from, String path, String key, String value) {
        List<Request> requests = server.requests();
        for (int i = from; i < requests.size(); i++) {
            Request r = requests.get(i);
            if (r.path.equals(path) && (key == null || value.equals(r.params.get(key)))) {
                return i;
            }
        }
        return -1;
    }
}
