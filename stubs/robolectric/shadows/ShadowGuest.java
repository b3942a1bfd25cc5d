/*
 * Stand-in for the maker's native guest (viewer) engine behind jp.co.telvezo.ore1.guest.Guest,
 * which cannot be had: a Robolectric shadow of Guest's natives. It talks to no relay.
 */
package shadows;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.orcp1.common.Tlvx;
import jp.co.telvezo.orcp1.guest.Desktop;
import jp.co.telvezo.orcp1.guest.Input;
import jp.co.telvezo.orcp1.guest.Paint;
import jp.co.telvezo.orcp1.guest.Point;
import jp.co.telvezo.orcp1.guest.Textchat;
import jp.co.telvezo.orcp1.guest.UrlPush;
import jp.co.telvezo.ore1.guest.Guest;
import jp.co.telvezo.orsip.ListenerContext;
import jp.co.telvezo.orsip1.SessionDesc;

/**
 * Stand-in for the native guest engine behind jp.co.telvezo.ore1.guest.Guest (the maker's native
 * library, not available). It talks to no relay: each progress call moves the session one step,
 * reporting onCreate (to an ICallback2), then onScheme and the states 0 to 4 (connected), on
 * reaching which it creates the handles of the enabled channels. Close or shutdown destroys the
 * channels and reports state 5 and onDestroy. progress returns 0 while the session runs and 2 once
 * it is done, the codes Guest.progress reads. Callbacks run on the thread that calls into Guest.
 */
@Implements(Guest.class)
public class ShadowGuest {
    private static final int CONNECTED = 4;
    private static final int DONE = 5;
    private static final int RUNNING = 0;
    private static final int COMPLETE = 2;

    private static final AtomicLong sNextId = new AtomicLong(1);
    private static final Map<Long, Engine> sEngines = new ConcurrentHashMap<Long, Engine>();

    @Implementation
    protected static long create(SessionDesc desc, ListenerContext context, Guest.ICallback callback) {
        final long id = sNextId.getAndIncrement();
        sEngines.put(id, new Engine(callback));
        return id;
    }

    @Implementation
    protected static int destroy(long objectId) {
        final Engine engine = sEngines.remove(objectId);
        if (engine == null) {
            return -1;
        }
        engine.finish();
        return 0;
    }

    @Implementation
    protected static int progress(long objectId, int recvEvtMillis) {
        return sEngines.get(objectId).progress();
    }

    @Implementation
    protected static int shutdown(long objectId) {
        sEngines.get(objectId).finish();
        return 0;
    }

    @Implementation
    protected static int enableDesktop(long objectId, final Desktop.ICallback callback) {
        return add(objectId, callback, new Channel() {
            void create() {
                callback.onCreate(newHandle(Desktop.class));
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    @Implementation
    protected static int enableInput(long objectId, final Input.ICallback callback) {
        return add(objectId, callback, new Channel() {
            void create() {
                callback.onCreate(newHandle(Input.class));
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    @Implementation
    protected static int enablePaint(long objectId, int moveQueueMax, final Paint.ICallback callback) {
        return add(objectId, callback, new Channel() {
            void create() {
                callback.onCreate(newHandle(Paint.class));
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    @Implementation
    protected static int enablePoint(long objectId, int moveQueueMax, final Point.ICallback callback) {
        return add(objectId, callback, new Channel() {
            void create() {
                callback.onCreate(newHandle(Point.class));
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    @Implementation
    protected static int enableTextchat(long objectId, int sendMessageBytexMax,
            int recvMessageBytexMax, final Textchat.ICallback callback) {
        return add(objectId, callback, new Channel() {
            void create() {
                callback.onCreate(newHandle(Textchat.class));
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    @Implementation
    protected static int enableTlvx(long objectId, int receiveValueLengthMax, int sendValueLengthMax,
            int sendFragmentLengthMax, int sendQueueMax, final Tlvx.ICallback callback) {
        return add(objectId, callback, new Channel() {
            void create() {
                callback.onCreate(newHandle(Tlvx.class));
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    @Implementation
    protected static int enableEcho(long objectId, int intervalMillis, int timeoutMillis,
            int byeTimeoutMillis, final Echo.ICallback callback) {
        return add(objectId, callback, new Channel() {
            void create() {
            }

            void destroy() {
                callback.onDone(0);
            }
        });
    }

    @Implementation
    protected static int enableFilex(long objectId, Filex.Param param,
            Filex.IReaderWriterFactory factory, final Filex.ICallback callback) {
        return add(objectId, callback, new Channel() {
            private Filex mHandle;

            void create() {
                mHandle = newHandle(Filex.class);
                callback.onCreate(mHandle);
            }

            void destroy() {
                callback.onDestroy(mHandle);
            }
        });
    }

    @Implementation
    protected static int enableRtc(long objectId, final Rtc.ICallback callback) {
        return add(objectId, callback, new Channel() {
            void create() {
                callback.onCreate(newHandle(Rtc.class));
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    @Implementation
    protected static int enableUrlPush(long objectId, int urlLength, final UrlPush.ICallback callback) {
        return add(objectId, callback, new Channel() {
            void create() {
                callback.onCreate(newHandle(UrlPush.class));
                callback.onReady();
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    /** A channel without a callback has nobody to report to, so it is not kept. */
    private static int add(long objectId, Object callback, Channel channel) {
        if (callback != null) {
            sEngines.get(objectId).add(channel);
        }
        return 0;
    }

    /** The handle classes have private (long) constructors that only the engine calls. */
    private static <T> T newHandle(Class<T> type) {
        try {
            final Constructor<T> constructor = type.getDeclaredConstructor(long.class);
            constructor.setAccessible(true);
            return constructor.newInstance(sNextId.getAndIncrement());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private abstract static class Channel {
        abstract void create();

        abstract void destroy();
    }

    private static class Engine {
        private final Guest.ICallback mCallback;
        private final List<Channel> mChannels = new ArrayList<Channel>();
        private boolean mCreated = false;
        private int mState = 0;

        Engine(Guest.ICallback callback) {
            mCallback = callback;
        }

        synchronized void add(Channel channel) {
            mChannels.add(channel);
        }

        synchronized int progress() {
            if (mState == DONE) {
                return COMPLETE;
            }
            if (!mCreated) {
                mCreated = true;
                if (mCallback instanceof Guest.ICallback2) {
                    ((Guest.ICallback2) mCallback).onCreate();
                }
            } else if (mState < CONNECTED) {
                if (mState == 0) {
                    mCallback.onScheme(0);
                }
                final int oldState = mState++;
                mCallback.onStateChanged(oldState, mState);
                if (mState == CONNECTED) {
                    for (Channel channel : mChannels) {
                        channel.create();
                    }
                }
            }
            return RUNNING;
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
                mCallback.onStateChanged(oldState, DONE);
                if (mCallback instanceof Guest.ICallback2) {
                    ((Guest.ICallback2) mCallback).onDestroy();
                }
            }
        }
    }
}
