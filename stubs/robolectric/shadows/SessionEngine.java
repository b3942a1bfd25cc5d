/*
 * Part of the stand-ins for the maker's native session engines (ShadowHost, ShadowGuest), which
 * cannot be had: the session steps and channels that both share. It talks to no relay.
 */
package shadows;

import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import jp.co.telvezo.orcp1.Codepage;
import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.orcp1.common.Tlvx;

/**
 * One session of a stand-in engine: each step reports onCreate, then onScheme and the states 0 to
 * 4 (connected), on reaching which it creates the handles of the enabled channels. finish destroys
 * the channels and reports state 5 and onDestroy. The engine's callback is reached through the
 * abstract members. What the SDK's handles send (text-chat messages, pushed URLs) reaches the other
 * side as text, where a test reads it.
 */
abstract class SessionEngine {
    static final int CONNECTED = 4;
    static final int DONE = 5;

    private static final AtomicLong sNextId = new AtomicLong(1);
    /** Where each sending handle's data arrives on the other side. */
    private static final Map<Long, List<String>> sOtherSide = new ConcurrentHashMap<Long, List<String>>();

    final String mSessionId;
    final List<Channel> mChannels = new ArrayList<Channel>();
    /** The text-chat messages that the other side received. */
    final List<String> mMessages = new CopyOnWriteArrayList<String>();
    boolean mCreated = false;
    int mState = 0;

    SessionEngine(String sessionId) {
        mSessionId = sessionId;
    }

    abstract void onCreate();

    abstract void onScheme(int scheme);

    abstract void onStateChanged(int oldState, int newState);

    abstract void onDestroy();

    /** What a step does once the session is connected. */
    void connected() {
    }

    static long nextId() {
        return sNextId.getAndIncrement();
    }

    /** The newest of the engines with that session id. */
    static <E extends SessionEngine> E newest(Map<Long, E> engines, String sessionId) {
        long newest = 0;
        for (Map.Entry<Long, E> entry : engines.entrySet()) {
            if (entry.getValue().mSessionId.equals(sessionId) && entry.getKey() > newest) {
                newest = entry.getKey();
            }
        }
        if (newest == 0) {
            throw new IllegalStateException("no session " + sessionId);
        }
        return engines.get(newest);
    }

    /** A channel without a callback has nobody to report to, so it is not kept. */
    static int add(SessionEngine engine, Object callback, Channel channel) {
        if (callback != null) {
            synchronized (engine) {
                engine.mChannels.add(channel);
            }
        }
        return 0;
    }

    /** The handle classes have private (long) constructors that only the engine calls. */
    static <T> T newHandle(Class<T> type) {
        return newHandle(type, nextId());
    }

    static <T> T newHandle(Class<T> type, long id) {
        try {
            final Constructor<T> constructor = type.getDeclaredConstructor(long.class);
            constructor.setAccessible(true);
            return constructor.newInstance(id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A handle whose sends arrive in otherSide. */
    static <T> T sendingHandle(Class<T> type, List<String> otherSide) {
        final long id = nextId();
        sOtherSide.put(id, otherSide);
        return newHandle(type, id);
    }

    /** What a sending handle sends arrives on the other side, read in the code page it names. */
    static int send(long handleId, int codepage, byte[] data) {
        final List<String> otherSide = sOtherSide.get(handleId);
        if (otherSide == null) {
            return -1;
        }
        otherSide.add(new String(data, Charset.forName(Codepage.toString(codepage))));
        return 0;
    }

    /** The channels of the common protocol, the same on both sides. */
    static Channel echo(final Echo.ICallback callback) {
        return new Channel() {
            void create() {
            }

            void destroy() {
                callback.onDone(0);
            }
        };
    }

    static Channel filex(final Filex.ICallback callback) {
        return new Channel() {
            private Filex mHandle;

            void create() {
                mHandle = newHandle(Filex.class);
                callback.onCreate(mHandle);
            }

            void destroy() {
                callback.onDestroy(mHandle);
            }
        };
    }

    static Channel rtc(final Rtc.ICallback callback) {
        return new Channel() {
            void create() {
                callback.onCreate(newHandle(Rtc.class));
            }

            void destroy() {
                callback.onDestroy();
            }
        };
    }

    static Channel tlvx(final Tlvx.ICallback callback) {
        return new Channel() {
            void create() {
                callback.onCreate(newHandle(Tlvx.class));
            }

            void destroy() {
                callback.onDestroy();
            }
        };
    }

    synchronized void step() {
        if (!mCreated) {
            mCreated = true;
            onCreate();
        } else if (mState < CONNECTED) {
            if (mState == 0) {
                onScheme(0);
            }
            final int oldState = mState++;
            onStateChanged(oldState, mState);
            if (mState == CONNECTED) {
                for (Channel channel : mChannels) {
                    channel.create();
                }
            }
        } else if (mState == CONNECTED) {
            connected();
        }
    }

    synchronized void finish() {
        if (mState == DONE) {
            return;
        }
        if (mState == CONNECTED) {
            for (int i = mChannels.size() - 1; i >= 0; --i) {
                mChannels.get(i).destroy();
            }
        }
        final int oldState = mState;
        mState = DONE;
        if (mCreated) {
            onStateChanged(oldState, DONE);
            onDestroy();
        }
    }

    abstract static class Channel {
        abstract void create();

        abstract void destroy();

        void point(int form, int x, int y) {
        }

        boolean takesInput() {
            return false;
        }
    }
}
