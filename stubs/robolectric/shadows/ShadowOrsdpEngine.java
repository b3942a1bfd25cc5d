/*
 * Stand-in for the maker's native rendezvous engine base behind jp.co.telvezo.orsdp.OrsdpEngine,
 * which cannot be had: a Robolectric shadow of its natives.
 */
package shadows;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.telvezo.orsdp.OrsdpEngine;

/**
 * Stand-in for the native part of jp.co.telvezo.orsdp.OrsdpEngine (the maker's native library,
 * not available): hands progress, cancel and destroy to the engine that the stand-in of the
 * derived engine registered under the handle.
 */
@Implements(OrsdpEngine.class)
public class ShadowOrsdpEngine {
    /** What a derived engine's stand-in does for the base natives. */
    interface Engine {
        /** 6 while the engine goes on, 0 once it has ended. */
        int progress();

        /** 0 when the cancel is taken. */
        int cancel();

        void destroy();
    }

    private static final Map<Long, Engine> sEngines = new ConcurrentHashMap<Long, Engine>();

    static void register(long objectId, Engine engine) {
        sEngines.put(objectId, engine);
    }

    @Implementation
    protected static int destroy(long objectId) {
        final Engine engine = sEngines.remove(objectId);
        if (engine == null) {
            return -1;
        }
        engine.destroy();
        return 0;
    }

    @Implementation
    protected static int progress(long objectId, int milliseconds) {
        return sEngines.get(objectId).progress();
    }

    @Implementation
    protected static int cancel(long objectId) {
        return sEngines.get(objectId).cancel();
    }
}
