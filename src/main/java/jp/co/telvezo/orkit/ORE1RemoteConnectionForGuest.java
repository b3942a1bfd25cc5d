/*
 * Wraps an ORCoreEngine as a guest-side remote connection. init checks that the guest library is
 * available and, by default, sets up the Rtc globals for Android. The constructor builds one
 * GuestBuilder, and every start hands it to a new ORE1GuestRemoteConnection, which is installed as
 * the engine's implementation. The builder gets a wrapped copy of the caller's
 * GuestBuilder.ICallback that routes feature callbacks through proxy fields, and getFilex, getRtc,
 * getDesktop and the other getters read their handles from those proxies. Lifecycle and posting
 * calls forward to the engine, and progress also lets the callback adaptor check the connection
 * timeout.
 */
package jp.co.telvezo.orkit;

import android.content.Context;

import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.FilexCallbackProxy;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.orcp1.common.RtcCallbackProxy;
import jp.co.telvezo.orcp1.common.Tlvx;
import jp.co.telvezo.orcp1.common.TlvxCallbackProxy;
import jp.co.telvezo.orcp1.guest.Desktop;
import jp.co.telvezo.orcp1.guest.Input;
import jp.co.telvezo.orcp1.guest.InputCallbackProxy;
import jp.co.telvezo.orcp1.guest.Paint;
import jp.co.telvezo.orcp1.guest.PaintCallbackProxy;
import jp.co.telvezo.orcp1.guest.Point;
import jp.co.telvezo.orcp1.guest.PointCallbackProxy;
import jp.co.telvezo.orcp1.guest.Textchat;
import jp.co.telvezo.orcp1.guest.TextchatCallbackProxy;
import jp.co.telvezo.orcp1.guest.UrlPush;
import jp.co.telvezo.orcp1.guest.UrlPushCallbackProxy;
import jp.co.telvezo.ore1.guest.Guest;
import jp.co.telvezo.ore1.guest.GuestBuilder;
import jp.co.telvezo.ore1.guest.GuestDesktopCallbackProxy;
import jp.co.telvezo.orsip.ListenerContext;
import jp.co.telvezo.orsip1.SessionDesc;

/**
 * サービスエンジナブ＋リモート接続機能に対応したゲスト用コネクション.
 *
 */
public class ORE1RemoteConnectionForGuest implements IORCoreEngineThread {

    /**
     * Same as init(context, true), so the Rtc globals are set up too.
     */
    static public boolean init(Context context) {
        return init(context, true);
    }

    /**
     * Returns false without touching Rtc when Guest is unavailable. With isWithRtc true, any
     * nonzero result from Rtc.initAndroidGlobals also gives false. With it false, only
     * availability is checked.
     */
    static public boolean init(Context context, boolean isWithRtc) {
        if (!Guest.isAvailable()) {
            return false;
        }

        if (isWithRtc) {
            if (Rtc.initAndroidGlobals(context) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Passes a null ListenerContext to the full constructor.
     */
    public ORE1RemoteConnectionForGuest(SessionDesc srcSessionDesc, ORCoreEngine engine, GuestBuilder.ICallback builderCallback) {
        this(srcSessionDesc, engine, builderCallback, null);
    }

    /**
     * A null desc, engine or builderCallback throws IllegalArgumentException, and an unavailable
     * Guest throws RuntimeException, all before any field is assigned. listenerContext alone may
     * be null and is handed straight to GuestBuilder.
     */
    public ORE1RemoteConnectionForGuest(SessionDesc srcSessionDesc, ORCoreEngine engine, GuestBuilder.ICallback builderCallback, ListenerContext listenerContext) {
        if (srcSessionDesc == null) {
            throw new IllegalArgumentException("desc must be not null.");
        }
        if (engine == null) {
            throw new IllegalArgumentException("engine must be not null.");
        }
        if (builderCallback == null) {
            throw new IllegalArgumentException("builderCallback must be not null.");
        }
        if (!Guest.isAvailable()) {
            throw new RuntimeException("Guest is not available.");
        }

        mEngine = engine;
        // mGuestCallback and the proxies are field initializers, which run before this constructor
        // body, so they already exist when passed here. The builder is made once and reused by
        // every start.
        mBuilder = new GuestBuilder(srcSessionDesc, mGuestCallback, wrapBuilderCallback(builderCallback), listenerContext);
    }

    /**
     * Updates the same adaptor instance that GuestBuilder was given at construction.
     */
    public void setCallback(ORE1RemoteConnectionCallback callback) {
        mGuestCallback.setCallback(callback);
    }

    /**
     * Kept on the adaptor and checked through handleTimeout, which this class calls only from
     * progress.
     */
    public void setConnectionTimeoutMillis(int timeoutMillis) {
        mGuestCallback.setConnectionTimeoutMillis(timeoutMillis);
    }


    /**
     * Each getter reads the handle of its proxy. A proxy is only given a caller callback when the
     * wrapped builder callback for that feature gets a non-null result from the caller.
     */
    public Filex getFilex() {
        return mFilexCallbackProxy.getHandle();
    }

    public Rtc getRtc() {
        return mRtcCallbackProxy.getHandle();
    }

    public Tlvx getTlvx() {
        return mTlvxCallbackProxy.getHandle();
    }

    public Desktop getDesktop() {
        return mDesktopCallbackProxy.getHandle();
    }

    public Input getInput() {
        return mInputCallbackProxy.getHandle();
    }

    public Paint getPaint() {
        return mPaintCallbackProxy.getHandle();
    }

    public Point getPoint() {
        return mPointCallbackProxy.getHandle();
    }

    public Textchat getTextchat() {
        return mTextchatCallbackProxy.getHandle();
    }

    public UrlPush getUrlPush() {
        return mUrlPushCallbackProxy.getHandle();
    }

    /**
     * Returns false while the engine is already running. Each call wraps the shared mBuilder in a
     * fresh ORE1GuestRemoteConnection. If engine.start fails, the implementation is reset to null
     * so the engine does not keep the failed connection.
     */
    @Override
    public boolean start() {
        if (isRunning()) {
            return false;
        }
        ORE1GuestRemoteConnection connection = new ORE1GuestRemoteConnection(mBuilder);
        mEngine.setImpl(new ORCoreConnectionEngine(connection));
        if (!mEngine.start()) {
            mEngine.setImpl(null);
            return false;
        }
        return true;
    }

    @Override
    public boolean stop() {
        return mEngine.stop();
    }

    @Override
    public boolean cancel() {
        return mEngine.cancel();
    }

    /**
     * The && short-circuits: handleTimeout runs only when the engine step returns true, and the
     * result is true only when both return true.
     */
    @Override
    public boolean progress(long timedelta_ms) {
        return mEngine.progress(timedelta_ms)
                && mGuestCallback.handleTimeout()
                ;
    }

    @Override
    public void pause() {
        mEngine.pause();
    }

    @Override
    public void resume() {
        mEngine.resume();
    }

    @Override
    public boolean isRunning() {
        return mEngine.isRunning();
    }

    @Override
    public boolean runOnEngineThread(Runnable runnable) {
        return mEngine.runOnEngineThread(runnable);
    }

    @Override
    public boolean post(Runnable runnable) {
        return mEngine.post(runnable);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return mEngine.postDelayed(runnable, delayMillis);
    }


    private final ORCoreEngine mEngine;
    private final GuestBuilder mBuilder;

    private final ORE1RemoteConnectionCallbackAdaptorForGuest mGuestCallback = new ORE1RemoteConnectionCallbackAdaptorForGuest();
    private final FilexCallbackProxy mFilexCallbackProxy = new FilexCallbackProxy();
    private final RtcCallbackProxy mRtcCallbackProxy = new RtcCallbackProxy();
    private final TlvxCallbackProxy mTlvxCallbackProxy = new TlvxCallbackProxy();
    private final GuestDesktopCallbackProxy mDesktopCallbackProxy = new GuestDesktopCallbackProxy();
    private final InputCallbackProxy mInputCallbackProxy = new InputCallbackProxy();
    private final PaintCallbackProxy mPaintCallbackProxy = new PaintCallbackProxy();
    private final PointCallbackProxy mPointCallbackProxy = new PointCallbackProxy();
    private final TextchatCallbackProxy mTextchatCallbackProxy = new TextchatCallbackProxy();
    private final UrlPushCallbackProxy mUrlPushCallbackProxy = new UrlPushCallbackProxy();

    /**
     * Returns a callback that forwards each factory call to builderCallback, and a null from the
     * caller is passed on as null. Echo goes through unchanged. Rtc, Desktop and Input callbacks
     * are put into their proxy at once, and the proxy is returned. For Filex, Tlvx, Paint, Point,
     * Textchat and UrlPush, a wrapping IBuilder is returned whose getCallback installs the
     * caller's callback into the proxy, while getParam and getFactory delegate.
     */
    private GuestBuilder.ICallback wrapBuilderCallback(final GuestBuilder.ICallback builderCallback) {
        return new GuestBuilder.ICallback() {
            @Override
            public Echo.IBuilder createEchoBuilder() {
                return builderCallback.createEchoBuilder();
            }

            @Override
            public Filex.IBuilder createFilexBuilder() {
                final Filex.IBuilder builder = builderCallback.createFilexBuilder();
                if (builder == null) {
                    return null;
                }

                return new Filex.IBuilder() {
                    @Override
                    public Filex.ICallback getCallback() {
                        // The caller's builder is asked again on every getCallback call, so the
                        // proxy holds the latest callback it returns, and GuestBuilder only ever
                        // sees the proxy.
                        mFilexCallbackProxy.setCallback(builder.getCallback());
                        return mFilexCallbackProxy;
                    }

                    @Override
                    public Filex.IReaderWriterFactory getFactory() {
                        return builder.getFactory();
                    }

                    @Override
                    public Filex.Param getParam() {
                        return builder.getParam();
                    }
                };
            }

            @Override
            public Rtc.ICallback createRtcCallback() {
                final Rtc.ICallback callback = builderCallback.createRtcCallback();
                if (callback == null) {
                    return null;
                }

                // Installed as soon as the factory is called, unlike the builder-based features,
                // whose callbacks are set only when getCallback is called.
                mRtcCallbackProxy.setCallback(callback);
                return mRtcCallbackProxy;
            }

            @Override
            public Tlvx.IBuilder createTlvxBuilder() {
                final Tlvx.IBuilder builder = builderCallback.createTlvxBuilder();
                if (builder == null) {
                    return null;
                }

                return new Tlvx.IBuilder() {
                    @Override
                    public Tlvx.ICallback getCallback() {
                        mTlvxCallbackProxy.setCallback(builder.getCallback());
                        return mTlvxCallbackProxy;
                    }

                    @Override
                    public Tlvx.Param getParam() {
                        return builder.getParam();
                    }
                };
            }

            @Override
            public Guest.IDesktopCallback createDesktopCallback() {
                final Guest.IDesktopCallback callback = builderCallback.createDesktopCallback();
                if (callback == null) {
                    return null;
                }

                // GuestDesktopCallbackProxy backs getDesktop, so the desktop handle comes from
                // this proxy.
                mDesktopCallbackProxy.setCallback(callback);
                return mDesktopCallbackProxy;
            }

            @Override
            public Input.ICallback createInputCallback() {
                final Input.ICallback callback = builderCallback.createInputCallback();
                if (callback == null) {
                    return null;
                }

                mInputCallbackProxy.setCallback(callback);
                return mInputCallbackProxy;
            }

            @Override
            public Paint.IBuilder createPaintBuilder() {
                final Paint.IBuilder builder = builderCallback.createPaintBuilder();
                if (builder == null) {
                    return null;
                }

                return new Paint.IBuilder() {
                    @Override
                    public Paint.ICallback getCallback() {
                        mPaintCallbackProxy.setCallback(builder.getCallback());
                        return mPaintCallbackProxy;
                    }

                    @Override
                    public Paint.Param getParam() {
                        return builder.getParam();
                    }
                };
            }

            @Override
            public Point.IBuilder createPointBuilder() {
                final Point.IBuilder builder = builderCallback.createPointBuilder();
                if (builder == null) {
                    return null;
                }

                return new Point.IBuilder() {
                    @Override
                    public Point.ICallback getCallback() {
                        mPointCallbackProxy.setCallback(builder.getCallback());
                        return mPointCallbackProxy;
                    }

                    @Override
                    public Point.Param getParam() {
                        return builder.getParam();
                    }
                };
            }

            @Override
            public Textchat.IBuilder createTextchatBuilder() {
                final Textchat.IBuilder builder = builderCallback.createTextchatBuilder();
                if (builder == null) {
                    return null;
                }

                return new Textchat.IBuilder() {
                    @Override
                    public Textchat.ICallback getCallback() {
                        mTextchatCallbackProxy.setCallback(builder.getCallback());
                        return mTextchatCallbackProxy;
                    }

                    @Override
                    public jp.co.telvezo.orcp1.common.Textchat.TextchatParam getParam() {
                        return builder.getParam();
                    }
                };
            }

            @Override
            public UrlPush.IBuilder createUrlPushBuilder() {
                final UrlPush.IBuilder builder = builderCallback.createUrlPushBuilder();
                if (builder == null) {
                    return null;
                }

                return new UrlPush.IBuilder() {
                    @Override
                    public UrlPush.ICallback getCallback() {
                        mUrlPushCallbackProxy.setCallback(builder.getCallback());
                        return mUrlPushCallbackProxy;
                    }

                    @Override
                    public UrlPush.Param getParam() {
                        return builder.getParam();
                    }
                };
            }
        };
    }
}
