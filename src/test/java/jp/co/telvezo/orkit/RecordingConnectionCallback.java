package jp.co.telvezo.orkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Records what a remote connection reports, for the connection tests of both sides. */
class RecordingConnectionCallback implements ORE1RemoteConnectionCallback {
    private final List<String> mEvents;

    RecordingConnectionCallback(List<String> events) {
        mEvents = events;
    }

    /**
     * Starts the connection and steps its engine's looper, ten intervals at most, until the
     * condition holds.
     */
    static void startUntil(IORCoreEngineThread connection, ORCoreEngineByHandlerThread engine,
            long intervalMillis, BooleanSupplier condition) throws InterruptedException {
        assertTrue(connection.start());
        final Looper looper = engineLooper(engine);
        for (int i = 0; i < 10 && !condition.getAsBoolean(); ++i) {
            shadowOf(looper).idleFor(Duration.ofMillis(intervalMillis));
        }
    }

    /** The looper of the engine's thread, which the tests step by hand. */
    private static Looper engineLooper(ORCoreEngineByHandlerThread engine) throws InterruptedException {
        final Looper[] looper = new Looper[1];
        final CountDownLatch latch = new CountDownLatch(1);
        assertTrue(engine.post(new Runnable() {
            public void run() {
                looper[0] = Looper.myLooper();
                latch.countDown();
            }
        }));
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        return looper[0];
    }

    public void remoteConnectionDidCreate() {
        mEvents.add("created");
    }

    public void remoteConnectionDidDestroy(boolean closedNotGracefully) {
        mEvents.add("destroyed " + closedNotGracefully);
    }

    public void remoteConnectionDidStateChanged(int oldState, int newState) {
        mEvents.add("state " + oldState + "->" + newState);
    }

    public void remoteConnectionWillConnect(int sch) {
        mEvents.add("scheme " + sch);
    }

    public void remoteConnectionDidExpireToConnect() {
        mEvents.add("expired");
    }
}
