package jp.co.telvezo.orkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.telvezo.orcp1.guest.Desktop;
import jp.co.telvezo.orcp1.guest.UrlPush;
import jp.co.telvezo.ore1.guest.Guest;
import jp.co.telvezo.ore1.guest.GuestBuilderCallback;
import jp.co.telvezo.orsip1.SessionDesc;
import shadows.ShadowGuest;

@RunWith(RobolectricTestRunner.class)
public class ORE1RemoteConnectionForGuestTest {
    private static final long INTERVAL_MILLIS = 10;

    /**
     * Synchronized because callbacks run on the engine's handler thread while the test thread
     * reads the list.
     */
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void startReportsDesktopCreatedAndConnectedAndStopReportsDestroyed() throws Exception {
        // init must succeed before a connection is built, and each test calls it again.
        assertTrue(ORE1RemoteConnectionForGuest.init(RuntimeEnvironment.getApplication(), false));

        final ORCoreEngineByHandlerThread engine = new ORCoreEngineByHandlerThread(INTERVAL_MILLIS);
        final ORE1RemoteConnectionForGuest connection = new ORE1RemoteConnectionForGuest(
                new SessionDesc("127.0.0.1:5061", "session"), engine, new GuestBuilderCallback() {
                    @Override
                    public Guest.IDesktopCallback createDesktopCallback() {
                        return new RecordingDesktopCallback();
                    }
                });
        connection.setCallback(new RecordingConnectionCallback(mEvents));

        RecordingConnectionCallback.startUntil(connection, engine, INTERVAL_MILLIS,
                () -> mEvents.contains("desktop created"));
        // The desktop is created only after state 4, and scheme 0 is reported before any state
        // change.
        assertEquals(Arrays.asList("created", "scheme 0", "state 0->1", "state 1->2", "state 2->3",
                "state 3->4", "desktop created"), mEvents);
        assertNotNull(connection.getDesktop());

        mEvents.clear();
        // stop destroys the desktop before the state moves to 5. "destroyed false" is the final
        // callback, and getDesktop is null afterwards.
        assertTrue(connection.stop());
        assertEquals(Arrays.asList("desktop destroyed", "state 4->5", "destroyed false"), mEvents);
        assertNull(connection.getDesktop());
    }

    @Test
    public void urlPushReachesTheDevice() throws Exception {
        assertTrue(ORE1RemoteConnectionForGuest.init(RuntimeEnvironment.getApplication(), false));

        final ORCoreEngineByHandlerThread engine = new ORCoreEngineByHandlerThread(INTERVAL_MILLIS);
        final ORE1RemoteConnectionForGuest connection = new ORE1RemoteConnectionForGuest(
                new SessionDesc("127.0.0.1:5061", "push"), engine, new GuestBuilderCallback() {
                    @Override
                    public UrlPush.IBuilder createUrlPushBuilder() {
                        // The callback is null, so delivery is checked only through what
                        // ShadowGuest recorded.
                        return new UrlPush.IBuilder() {
                            public UrlPush.Param getParam() {
                                return new UrlPush.Param();
                            }

                            public UrlPush.ICallback getCallback() {
                                return null;
                            }
                        };
                    }
                });
        connection.setCallback(new RecordingConnectionCallback(mEvents));

        // Runs until getUrlPush is non-null, since there is nothing to send through before that.
        RecordingConnectionCallback.startUntil(connection, engine, INTERVAL_MILLIS,
                () -> connection.getUrlPush() != null);
        // The non-ASCII path arrives unchanged, recorded under the session id "push".
        assertTrue(connection.getUrlPush().send("https://example.com/ヘルプ"));
        assertEquals(Arrays.asList("https://example.com/ヘルプ"), ShadowGuest.urls("push"));
        assertTrue(connection.stop());
    }

    /**
     * Only create and destroy are recorded; frame, state and throughput callbacks are ignored.
     */
    private class RecordingDesktopCallback implements Guest.IDesktopCallback {
        public void onCreate(Desktop desktop) {
            mEvents.add("desktop created");
        }

        public void onDestroy() {
            mEvents.add("desktop destroyed");
        }

        public void onStateChanged(int newState, int reason) {
        }

        public void onOperationStateChanged() {
        }

        public void onStarted(Bitmap bitmap) {
        }

        public void onStopped() {
        }

        public void onUpdated(Bitmap bitmap) {
        }

        public void onUpdateChunkThroughput(int rowIndex, int offset, int length, int videoSize) {
        }
    }
}
