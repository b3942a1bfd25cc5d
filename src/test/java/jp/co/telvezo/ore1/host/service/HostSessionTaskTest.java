package jp.co.telvezo.ore1.host.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.oda.IOdaContext;
import jp.co.telvezo.oda.IOdaSession;
import jp.co.telvezo.oda.system.OdaSessionSystem;
import jp.co.telvezo.orb.host.DefaultHostRebootStub;
import jp.co.telvezo.orkit.ORE1HostRemoteConnection;
import jp.co.telvezo.orsip1.SessionDesc;

@RunWith(RobolectricTestRunner.class)
public class HostSessionTaskTest {
    private final List<String> mEvents = new ArrayList<String>();

    @Test
    public void sessionCallbackSeesTheTaskConnectAndClose() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final HostSessionTaskBuilderManager manager = new HostSessionTaskBuilderManager(context,
                new IOdaContext[] { new IOdaContext() {
                    public boolean isAvailable() {
                        return true;
                    }

                    public IOdaSession openSession() {
                        return new OdaSessionSystem(context);
                    }
                } }, new SessionCallback(false));
        // Enabled before build so the session carries a reboot part. Its callback reports creation
        // only after state 4.
        manager.enableReboot(new DefaultHostRebootStub());
        // Token 7 reaches every callback. This ICallback reports the task's own teardown, which
        // comes last of all.
        final HostSessionTaskForHandlerThread task = new HostSessionTaskForHandlerThread(
                manager.build(7, new SessionDesc("127.0.0.1:5061", "session")),
                new HostSessionTaskForHandlerThread.ICallback() {
                    public void onDestroy(int token) {
                        mEvents.add("task destroy " + token);
                    }
                });
        // The task itself serves as the binder, so calls reach it in-process, with no bound
        // service.
        final IHostSession session = IHostSession.Stub.asInterface(task);
        // The registered callback records, unlike the one given to the manager, so mEvents holds
        // remote-side events only.
        assertTrue(session.registerCallback(new SessionCallback(true)));
        assertTrue(session.getReboot().registerCallback(new RebootCallback()));

        final ORE1HostRemoteConnection conn = task.getConn();
        assertTrue(conn.open());
        // At most ten ticks to reach state 4. Any tick returning false fails at once.
        for (int i = 0; i < 10 && session.getState() != 4; ++i) {
            assertTrue(conn.progress(10));
        }
        // States step one at a time from 0 to 4, and the reboot part is created only after 4.
        assertEquals(Arrays.asList("create 7", "state 7 0->1", "state 7 1->2", "state 7 2->3",
                "state 7 3->4", "reboot create 7"), mEvents);

        mEvents.clear();
        // Teardown order: reboot part first, then state 5, then session destroy, and the task's
        // destroy last.
        assertTrue(conn.close());
        assertTrue(session.shutdown());
        assertEquals(Arrays.asList("reboot destroy 7", "state 7 4->5", "destroy 7", "task destroy 7"),
                mEvents);
        // The session keeps reporting state 5 after shutdown.
        assertEquals(5, session.getState());
    }

    /** Serves as the app's session callback and as a remote one; only the remote one records. */
    private class SessionCallback extends IHostSessionCallback.Stub implements HostSessionStub.ICallback {
        private final boolean mRecording;

        SessionCallback(boolean recording) {
            mRecording = recording;
        }

        private void record(String event) {
            if (mRecording) {
                mEvents.add(event);
            }
        }

        public void onCreate(int token) {
            record("create " + token);
        }

        public void onDestroy(int token) {
            record("destroy " + token);
        }

        public void onStateChanged(int token, int oldState, int newState) {
            record("state " + token + " " + oldState + "->" + newState);
        }

        public void onScheme(int token, int scheme) {
        }

        public void onUpdateChunkThroughput(int token, int total, int current, int num, int scheme) {
        }
    }

    /**
     * Only creation and teardown are recorded; reboot state changes and requests stay out of the
     * expected order.
     */
    private class RebootCallback extends IHostRebootCallback.Stub {
        public void onCreate(int token) {
            mEvents.add("reboot create " + token);
        }

        public void onDestroy(int token) {
            mEvents.add("reboot destroy " + token);
        }

        public void onStateChanged(int token, int oldState, int newState) {
        }

        public void onRequested(int token, boolean force, int target) {
        }
    }
}
