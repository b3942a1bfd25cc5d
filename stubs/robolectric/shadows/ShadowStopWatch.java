/*
 * Stand-in for the maker's native stop watch behind jp.co.telvezo.base.StopWatch, which cannot be
 * had: a Robolectric shadow of its natives.
 */
package shadows;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.telvezo.base.StopWatch;

/**
 * Stand-in for the native part of jp.co.telvezo.base.StopWatch (the maker's native library, not
 * available): measures real time with System.nanoTime, in milliseconds.
 */
@Implements(StopWatch.class)
public class ShadowStopWatch {
    private static final AtomicLong sNextId = new AtomicLong(1);

    /** Per stop watch: the time of the last reset and of the last lap, in nanoseconds. */
    private static final Map<Long, long[]> sWatches = new ConcurrentHashMap<Long, long[]>();

    @Implementation
    protected static long create() {
        final long id = sNextId.getAndIncrement();
        final long now = System.nanoTime();
        sWatches.put(id, new long[] { now, now });
        return id;
    }

    @Implementation
    protected static void destroy(long id) {
        sWatches.remove(id);
    }

    @Implementation
    protected static long elapsed(long id) {
        final long[] watch = sWatches.get(id);
        synchronized (watch) {
            return (System.nanoTime() - watch[0]) / 1000000L;
        }
    }

    /** Milliseconds since the last lap; the remainder below a millisecond counts to the next. */
    @Implementation
    protected static long lap(long id) {
        final long[] watch = sWatches.get(id);
        synchronized (watch) {
            final long lap = (System.nanoTime() - watch[1]) / 1000000L;
            watch[1] += lap * 1000000L;
            return lap;
        }
    }

    @Implementation
    protected static void reset(long id) {
        final long[] watch = sWatches.get(id);
        synchronized (watch) {
            watch[0] = watch[1] = System.nanoTime();
        }
    }
}
