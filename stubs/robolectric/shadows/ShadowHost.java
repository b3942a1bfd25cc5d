/*
 * Stand-in for the maker's native host engine behind jp.co.telvezo.ore1.host.Host, which cannot
 * be had: a Robolectric shadow of Host's natives. It talks to no relay.
 */
package shadows;

import android.content.Context;

import static shadows.SessionEngine.add;
import static shadows.SessionEngine.newHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import jp.co.telvezo.oda.IOdaContext;
import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.orcp1.common.Tlvx;
import jp.co.telvezo.orcp1.host.Input;
import jp.co.telvezo.orcp1.host.Paint;
import jp.co.telvezo.orcp1.host.Point;
import jp.co.telvezo.orcp1.host.Reboot;
import jp.co.telvezo.orcp1.host.Shell;
import jp.co.telvezo.orcp1.host.SupportLog;
import jp.co.telvezo.orcp1.host.SysInfo;
import jp.co.telvezo.orcp1.host.Textchat;
import jp.co.telvezo.orcp1.host.Timer;
import jp.co.telvezo.orcp1.host.UrlPush;
import jp.co.telvezo.ore1.host.Host;
import jp.co.telvezo.orsip1.SessionDesc;
import shadows.SessionEngine.Channel;

/**
 * Stand-in for the native host engine behind jp.co.telvezo.ore1.host.Host (the maker's native
 * library, not available). It talks to no relay: each progress call moves the session one step,
 * reporting onCreate, then onScheme and the states 0 to 4 (connected), on reaching which it creates
 * the handles of the enabled channels. Close or shutdown destroys the channels and reports state 5
 * and onDestroy. Callbacks run on the thread that calls into Host. What the operator's side does
 * (close, point) reaches a connected session on its next progress call, as it would from the relay;
 * the text-chat messages the device sends reach the operator at once (messages).
 */
@Implements(Host.class)
public class ShadowHost {
    private static final Map<Long, Engine> sEngines = new ConcurrentHashMap<Long, Engine>();

    @Implementation
    protected static long create(SessionDesc desc, Context context, IOdaContext odaContext,
            Host.ICallback callback) {
        final long id = SessionEngine.nextId();
        sEngines.put(id, new Engine(callback, (String) ReflectionHelpers.getField(desc, "mSessionId")));
        return id;
    }

    /** The operator's side closes the session. */
    public static void close(String sessionId) {
        engine(sessionId).fromOperator(new Operator() {
            void act(Engine engine) {
                engine.finish();
            }
        });
    }

    /** The operator points at x, y on the device's screen with the pointer image form. */
    public static void point(String sessionId, final int form, final int x, final int y) {
        engine(sessionId).fromOperator(new Operator() {
            void act(Engine engine) {
                for (Channel channel : engine.mChannels) {
                    channel.point(form, x, y);
                }
            }
        });
    }

    /** Whether the session takes the operator's input without asking the user first. */
    public static boolean takesInput(String sessionId) {
        final Engine engine = engine(sessionId);
        synchronized (engine) {
            for (Channel channel : engine.mChannels) {
                if (channel.takesInput()) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The text-chat messages the operator received, oldest first. */
    public static List<String> messages(String sessionId) {
        return new ArrayList<String>(engine(sessionId).mMessages);
    }

    private static Engine engine(String sessionId) {
        return SessionEngine.newest(sEngines, sessionId);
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
    protected static int enableEcho(long objectId, int intervalMillis, int timeoutMillis,
            int byeTimeoutMillis, final Echo.ICallback callback) {
        return add(sEngines.get(objectId), callback, SessionEngine.echo(callback));
    }

    @Implementation
    protected static int enableTimer(long objectId, int updateSpanMillis, final Timer.ICallback callback) {
        return add(sEngines.get(objectId), callback, new Channel() {
            void create() {
                callback.onCreate();
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    @Implementation
    protected static int enableSupportLog(long objectId, SupportLog.Param param,
            final SupportLog.ICallback callback) {
        return add(sEngines.get(objectId), callback, new Channel() {
            void create() {
                callback.onCreate();
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    @Implementation
    protected static int enableSysInfo(long objectId, SysInfo.IProvider provider,
            final SysInfo.ICallback callback) {
        return add(sEngines.get(objectId), callback, new Channel() {
            void create() {
                callback.onCreate();
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    @Implementation
    protected static int enableUrlPush(long objectId, int urlLength, final UrlPush.ICallback callback) {
        return add(sEngines.get(objectId), callback, new Channel() {
            void create() {
                callback.onCreate();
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
    protected static int enableInput(long objectId, boolean acceptAutomaticallyEnabled,
            boolean touchEnabled, final Input.ICallback callback) {
        final long handleId = SessionEngine.nextId();
        ShadowInput.enableAcceptAutomatically(handleId, acceptAutomaticallyEnabled);
        return add(sEngines.get(objectId), callback, new Channel() {
            void create() {
                callback.onCreate(newHandle(Input.class, handleId));
            }

            boolean takesInput() {
                return ShadowInput.acceptsAutomatically(handleId);
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    @Implementation
    protected static int enablePaint(long objectId, final Paint.ICallback callback) {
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
    protected static int enablePoint(long objectId, final Point.ICallback callback) {
        return add(sEngines.get(objectId), callback, new Channel() {
            void create() {
                callback.onCreate(newHandle(Point.class));
            }

            void point(int form, int x, int y) {
                callback.onStarted();
                callback.onShow(form, x, y);
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    @Implementation
    protected static int enableReboot(long objectId, final Reboot.ICallback callback) {
        return add(sEngines.get(objectId), callback, new Channel() {
            void create() {
                callback.onCreate(newHandle(Reboot.class));
            }

            void destroy() {
                callback.onDestroy();
            }
        });
    }

    @Implementation
    protected static int enableShell(long objectId, Shell.IShell shell, Shell.Param param,
            final Shell.ICallback callback) {
        return add(sEngines.get(objectId), callback, new Channel() {
            void create() {
                callback.onCreate();
            }

            void destroy() {
                callback.onDestroy();
            }
        });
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
    protected static int enableTlvx(long objectId, int receiveValueLengthMax, int sendValueLengthMax,
            int sendFragmentLengthMax, int sendQueueMax, final Tlvx.ICallback callback) {
        return add(sEngines.get(objectId), callback, SessionEngine.tlvx(callback));
    }

    private abstract static class Operator {
        abstract void act(Engine engine);
    }

    private static class Engine extends SessionEngine {
        private final Host.ICallback mCallback;
        private final List<Operator> mFromOperator = new ArrayList<Operator>();

        Engine(Host.ICallback callback, String sessionId) {
            super(sessionId);
            mCallback = callback;
        }

        synchronized void fromOperator(Operator operator) {
            mFromOperator.add(operator);
        }

        synchronized int progress() {
            step();
            return mState;
        }

        /** What the operator's side did reaches the connected session. */
        @Override
        void connected() {
            for (Operator operator : mFromOperator) {
                operator.act(this);
            }
            mFromOperator.clear();
        }

        void onCreate() {
            mCallback.onCreate();
        }

        void onScheme(int scheme) {
            mCallback.onScheme(scheme);
        }

        void onStateChanged(int oldState, int newState) {
            mCallback.onStateChanged(oldState, newState);
        }

        void onDestroy() {
            mCallback.onDestroy();
        }
    }
}
