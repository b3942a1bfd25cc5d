/*
 * Wraps an ORCoreEngine as a host-side remote connection. The constructor only validates and
 * stores its inputs. Each start calls createHostBuilder to assemble a new HostBuilder from the
 * IOREngineProtocolBuilderForHost factories, wraps it in an ORE1HostRemoteConnection and installs
 * that as the engine implementation. Textchat, Input, Filex, Rtc and Tlvx callbacks are routed
 * through proxy fields that outlive each start, and the getters return those proxies' handles. The
 * auto-scale flag is read while the builder sets desktop defaults, and progress adds the adaptor's
 * timeout check to the engine step.
 */
package jp.co.telvezo.orkit;

import android.content.Context;
import android.util.SparseIntArray;

import jp.co.telvezo.oda.IOdaContext;
import jp.co.telvezo.orb.host.PaintViewAdaptor;
import jp.co.telvezo.orb.host.PointViewAdaptor;
import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.FilexCallbackProxy;
import jp.co.telvezo.orcp1.common.Rtc;
import jp.co.telvezo.orcp1.common.RtcCallbackProxy;
import jp.co.telvezo.orcp1.common.Tlvx;
import jp.co.telvezo.orcp1.common.TlvxCallbackProxy;
import jp.co.telvezo.orcp1.host.Input;
import jp.co.telvezo.orcp1.host.InputCallbackProxy;
import jp.co.telvezo.orcp1.host.SupportLog;
import jp.co.telvezo.orcp1.host.SysInfo;
import jp.co.telvezo.orcp1.host.Textchat;
import jp.co.telvezo.orcp1.host.TextchatCallbackProxy;
import jp.co.telvezo.orcp1.host.Timer;
import jp.co.telvezo.orcp1.host.UrlPush;
import jp.co.telvezo.ore1.host.Host;
import jp.co.telvezo.ore1.host.HostBuilder;
import jp.co.telvezo.ore1.host.widget.IPaintView;
import jp.co.telvezo.ore1.host.widget.IPointView;
import jp.co.telvezo.orkit.app.IOREngineProtocolBuilderForHost;
import jp.co.telvezo.orsip1.SessionDesc;

/**
 * サービスエンジナブ＋リモート接続機能に対応したホスト用コネクション.
 *
 */
public class ORE1RemoteConnectionForHost implements IORCoreEngineThread {

    /**
     * Same as init(context, true), so the Rtc globals are set up too.
     */
    static public boolean init(Context context) {
        return init(context, true);
    }

    /**
     * Returns false without touching Rtc when Host is unavailable. With isWithRtc true, any
     * nonzero result from Rtc.initAndroidGlobals also gives false.
     */
    static public boolean init(Context context, boolean isWithRtc) {
        if (!Host.isAvailable()) {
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
     * All five arguments are required, and an unavailable Host throws RuntimeException. Unlike the
     * guest side, no builder is made here; the stored values are reused by every start to build a
     * new one.
     */
    public ORE1RemoteConnectionForHost(Context context,
                                       SessionDesc desc,
                                       ORCoreEngine engine,
                                       IOdaContext odaContext,
                                       IOREngineProtocolBuilderForHost builder)
    {
        if (context == null) {
            throw new IllegalArgumentException("context must be not null.");
        }
        if (desc == null) {
            throw new IllegalArgumentException("desc must be not null.");
        }
        if (engine == null) {
            throw new IllegalArgumentException("engine must be not null.");
        }
        if (odaContext == null) {
            throw new IllegalArgumentException("odaContext must be not null.");
        }
        if (builder == null) {
            throw new IllegalArgumentException("builder must be not null.");
        }

        if (!Host.isAvailable()) {
            throw new RuntimeException("Host is not available.");
        }

        mContext = context;
        mDesc = desc;
        mEngine = engine;
        mOdaContext = odaContext;
        mBuilder = builder;
    }

    public void setCallback(ORE1RemoteConnectionCallback callback) {
        mHostCallback.setCallback(callback);
    }

    /**
     * Kept on the adaptor and checked through handleTimeout, which this class calls only from
     * progress.
     */
    public void setConnectionTimeoutMillis(int timeoutMillis) {
        mHostCallback.setConnectionTimeoutMillis(timeoutMillis);
    }

    /**
     * リモートのFrameBufferの大きさに対するリモート操作座標の自動補正を有効にするかどうか.
     *
     * @param enabled 有効にするかどうか
     */
    public void setFrameBufferAutoScaleEnabled(boolean enabled) {
        // The HostBuilder hook reads this field at the moment it runs, so a change applies to
        // builders that set up their desktop defaults afterwards.
        mFrameBufferAutoScaleEnabled = enabled;
    }

    public Textchat getTextchat() {
        return mTextchatCallback.getHandle();
    }

    public Input getInput() {
        return mInputCallback.getHandle();
    }

    public Filex getFilex() {
        return mFilexCallback.getHandle();
    }

    public Rtc getRtc() {
        return mRtcCallback.getHandle();
    }

    public Tlvx getTlvx() {
        return mTlvxCallback.getHandle();
    }

    /**
     * Returns false while the engine is already running. Each call builds a fresh HostBuilder and
     * connection. If engine.start fails, the implementation is reset to null so the engine does
     * not keep the failed connection.
     */
    @Override
    public boolean start() {
        if (isRunning()) {
            return false;
        }
        ORE1HostRemoteConnection connection = new ORE1HostRemoteConnection(createHostBuilder());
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
        // mDesc stays open: a later start() builds the next host on it.
        return mEngine.cancel();
    }

    /**
     * The && short-circuits: handleTimeout runs only when the engine step returns true, and the
     * result is true only when both return true.
     */
    @Override
    public boolean progress(long timedelta_ms) {
        return mEngine.progress(timedelta_ms)
                && mHostCallback.handleTimeout()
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

    @Override
    public boolean isRunning() {
        return mEngine.isRunning();
    }

    /**
     * Each factory method of mBuilder is queried once per call, and a null result skips that
     * feature's enable call. Echo, Timer, SupportLog, SysInfo and UrlPush callbacks go to the
     * builder directly, and the paint and point views are wrapped in adaptors. Textchat, Input,
     * Filex, Rtc and Tlvx first have their callbacks stored in proxies so the getters can reach
     * their handles.
     */
    private HostBuilder createHostBuilder() {
        HostBuilder builder = new HostBuilder(mDesc, mContext, mOdaContext, mHostCallback) {
            @Override
            protected void setupDesktopDefaultUint32Params(SparseIntArray params) {
                super.setupDesktopDefaultUint32Params(params);
                // super runs first so the entry for key 4 added below replaces any default the
                // base class set there. SparseIntArray.append falls back to put when the key is
                // not larger than the last key.
                if (!mFrameBufferAutoScaleEnabled) {
                    // 自動補正を無効にする場合はパラメータ4に65535を設定する
                    params.append(4, 0xffff);
                }
            }
        };

        Echo.IBuilder echoBuilder = mBuilder.createEchoBuilder();
        if (echoBuilder != null) {
            builder.enableEcho(echoBuilder.getCallback(), echoBuilder.getParam());
        }

        Timer.IBuilder timerBuilder = mBuilder.createTimerBuilder();
        if (timerBuilder != null) {
            builder.enableTimer(timerBuilder.getCallback(), timerBuilder.getUpdateSpanMillis());
        }

        SupportLog.IBuilder supportLogBuilder = mBuilder.createSupportLogBuilder();
        if (supportLogBuilder != null) {
            builder.enableSupportLog(supportLogBuilder.getCallback(), supportLogBuilder.getParam());
        }

        SysInfo.IBuilder sysInfoBuilder = mBuilder.createSysInfoBuilder();
        if (sysInfoBuilder != null) {
            builder.enableSysInfo(sysInfoBuilder.getCallback(), sysInfoBuilder.getProvider());
        }

        UrlPush.IBuilder urlPushBuilder = mBuilder.createUrlPushBuilder();
        if (urlPushBuilder != null) {
            builder.enableUrlPush(urlPushBuilder.getCallback(), urlPushBuilder.getParam());
        }

        Textchat.IBuilder textchatBuilder = mBuilder.createTextchatBuilder();
        if (textchatBuilder != null) {
            // The caller's callback is fetched once here. A proxy is only updated when its factory
            // returns non-null, so otherwise it keeps the callback from an earlier start.
            mTextchatCallback.setCallback(textchatBuilder.getCallback());
            builder.enableTextchat(mTextchatCallback, textchatBuilder.getParam());
        }

        Input.IBuilder inputBuilder = mBuilder.createInputBuilder();
        if (inputBuilder != null) {
            mInputCallback.setCallback(inputBuilder.getCallback());
            builder.enableInput(mInputCallback, inputBuilder.getParam());
        }

        IPaintView paintView = mBuilder.createPaintView();
        if (paintView != null) {
            builder.enablePaint(new PaintViewAdaptor(paintView));
        }

        IPointView pointView = mBuilder.createPointView();
        if (pointView != null) {
            builder.enablePoint(new PointViewAdaptor(pointView));
        }

        Filex.IBuilder filexBuilder = mBuilder.createFilexBuilder();
        if (filexBuilder != null) {
            mFilexCallback.setCallback(filexBuilder.getCallback());
            builder.enableFilex(filexBuilder.getParam(), filexBuilder.getFactory(), mFilexCallback);
        }

        Rtc.ICallback rtcCallback = mBuilder.createRtcCallback();
        if (rtcCallback != null) {
            mRtcCallback.setCallback(rtcCallback);
            builder.enableRtc(mRtcCallback);
        }

        final Tlvx.IBuilder tlvxBuilder = mBuilder.createTlvxBuilder();
        if (tlvxBuilder != null) {
            mTlvxCallback.setCallback(tlvxBuilder.getCallback());
            // Wraps the caller's builder so that HostBuilder gets the proxy from getCallback while
            // the Param still comes from the caller.
            builder.enableTlvx(new Tlvx.IBuilder() {
                @Override
                public Tlvx.Param getParam() {
                    return tlvxBuilder.getParam();
                }

                @Override
                public Tlvx.ICallback getCallback() {
                    return mTlvxCallback;
                }
            });
        }

        return builder;
    }

    private final Context mContext;
    private final SessionDesc mDesc;
    private final ORCoreEngine mEngine;
    private final IOdaContext mOdaContext;
    private final IOREngineProtocolBuilderForHost mBuilder;

    /**
     * Starts true, so the desktop defaults get no extra entry unless auto-scale is turned off.
     */
    private boolean mFrameBufferAutoScaleEnabled = true;

    private final ORE1RemoteConnectionCallbackAdaptorForHost mHostCallback = new ORE1RemoteConnectionCallbackAdaptorForHost();
    private final TextchatCallbackProxy mTextchatCallback = new TextchatCallbackProxy();
    private final InputCallbackProxy mInputCallback = new InputCallbackProxy();
    private final FilexCallbackProxy mFilexCallback = new FilexCallbackProxy();
    private final RtcCallbackProxy mRtcCallback = new RtcCallbackProxy();
    private final TlvxCallbackProxy mTlvxCallback = new TlvxCallbackProxy();
}
