/*
 * Stand-in for the maker's native guest (viewer) engine behind jp.co.telvezo.ore1.guest.Guest,
 * which cannot be had: a Robolectric shadow of Guest's natives. It talks to no relay.
 */
package shadows;

import static shadows.SessionEngine.add;
import static shadows.SessionEngine.newHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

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
import shadows.SessionEngine.Channel;

/**
 * Stand-in for the native guest engine behind jp.co.telvezo.ore1.guest.Guest (the maker's native
 * library, not available). It talks to no relay: each progress call moves the session one step,
 * reporting onCreate (to an ICallback2), then onScheme and the states 0 to 4 (connected), on
 * reaching which it creates the handles of the enabled channels. Close or shutdown destroys the
 * channels and reports state 5 and onDestroy. progress returns 0 while the session runs and 2 once
 * it is done, the codes Guest.progress reads. Callbacks run on the thread that calls into Guest.
 * The text-chat messages and URLs the viewer sends reach the device's side at once (messages, urls).
 */
@Implements(Guest.class)
public class ShadowGuest {
    private static final int RUNNING = 0;
    private static final int COMPLETE = 2;

    private static final Map<Long, Engine> sEngines = new ConcurrentHashMap<Long, Engine>();

    @Implementation
    protected static long create(SessionDesc desc, ListenerContext context, Guest.ICallback callback) {
        final long id = SessionEngine.nextId();
        sEngines.put(id, new Engine(callback, (String) ReflectionHelpers.getField(desc, "mSessionId")));
        return id;
    }

    /** The text-chat messages the device received, oldest first. */
    public static List<String> messages(String sessionId) {
        return new ArrayList<String>(SessionEngine.newest(sEngines, sessionId).mMessages);
    }

    /** The URLs pushed to the device, oldest first. */
    public static List<String> urls(String sessionId) {
        return new ArrayList<String>(SessionEngine.newest(sEngines, sessionId).mUrls);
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
        return add(sEngines.get(objectId), callback, new Channel() {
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
        return add(sEngines.get(objectId), callback, new Channel() {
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
        return add(sEngines.get(objectId), callback, new Channel() {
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
        return add(sEngines.get(objectId), callback, new Channel() {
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
        final Engine engine = sEngines.get(objectId);
        return add(engine, callback, new Channel() {
            void create() {
                callback.onCreate(SessionEngine.sendingHandle(Textchat.class, engine.mMessages));
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    @Implementation
    protected static int enableTlvx(long objectId, int receiveValueLengthMax, int sendValueLengthMax,
            int sendFragmentLengthMax, int sendQueueMax, final Tlvx.ICallback callback) {
        return add(sEngines.get(objectId), callback, SessionEngine.tlvx(callback));
    }

    @Implementation
    protected static int enableEcho(long objectId, int intervalMillis, int timeoutMillis,
            int byeTimeoutMillis, final Echo.ICallback callback) {
        return add(sEngines.get(objectId), callback, SessionEngine.echo(callback));
    }

    @Implementation
    protected static int enableFilex(long objectId, Filex.Param param,
            Filex.IReaderWriterFactory factory, final Filex.ICallback callback) {
        return add(sEngines.get(objectId), callback, SessionEngine.filex(callback));
    }

    @Implementation
    protected static int enableRtc(long objectId, final Rtc.ICallback callback) {
        return add(sEngines.get(objectId), callback, SessionEngine.rtc(callback));
    }

    @Implementation
    protected static int enableUrlPush(long objectId, int urlLength, final UrlPush.ICallback callback) {
        final Engine engine = sEngines.get(objectId);
        return add(engine, callback, new Channel() {
            void create() {
                callback.onCreate(SessionEngine.sendingHandle(UrlPush.class, engine.mUrls));
                callback.onReady();
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    private static class Engine extends SessionEngine {
        private final Guest.ICallback mCallback;
        private final List<String> mUrls = new CopyOnWriteArrayList<String>();

        Engine(Guest.ICallback callback, String sessionId) {
            super(sessionId);
            mCallback = callback;
        }

        synchronized int progress() {
            if (mState == DONE) {
                return COMPLETE;
            }
            step();
            return RUNNING;
        }

        void onCreate() {
            if (mCallback instanceof Guest.ICallback2) {
                ((Guest.ICallback2) mCallback).onCreate();
            }
        }

        void onScheme(int scheme) {
            mCallback.onScheme(scheme);
        }

        void onStateChanged(int oldState, int newState) {
            mCallback.onStateChanged(oldState, newState);
        }

        void onDestroy() {
            if (mCallback instanceof Guest.ICallback2) {
                ((Guest.ICallback2) mCallback).onDestroy();
            }
        }
    }
}
