package jp.co.telvezo.ore1.host.service;

import android.content.Context;

import jp.co.telvezo.oda.IOdaContext;
import jp.co.telvezo.oda.OdaContextWrappter;
import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.Textchat;
import jp.co.telvezo.orcp1.host.Input;
import jp.co.telvezo.orcp1.host.Shell;
import jp.co.telvezo.orcp1.host.SysInfo;
import jp.co.telvezo.orcp1.host.UrlPush;
import jp.co.telvezo.orsip1.SessionDesc;

/**
 * Collects feature settings once and stamps them onto a fresh HostSessionTaskBuilder for each
 * session; the enable methods only record values and take effect on the next build call.
 */
public class HostSessionTaskBuilderManager implements IHostSessionTaskBuilder {
    private final Context mContext;
    private final IOdaContext[] mOdaContexts;
    private final HostSessionStub.ICallback mSessionCallback;
    private HostInputStub.ICallback mInputCallback = null;
    private Input.Param mInputParam = null;
    private HostPaintStub.ICallback mPaintCallback = null;
    private HostPointStub.ICallback mPointCallback = null;
    private HostRebootStub.ICallback mRebootCallback = null;
    private HostFilexStub.IBuilder mFilexBuilder = null;
    private Filex.Param mFilexParam = null;
    private HostTextchatStub.ICallback mTextchatCallback = null;
    private Textchat.TextchatParam mTextchatParam = null;
    private HostEchoStub.ICallback mEchoCallback = null;
    private Echo.EchoParam mEchoParam = null;
    private HostSysInfoStub.ICallback mSysInfoCallback = null;
    private SysInfo.IProvider mSysInfoProvider = null;
    private HostTimerStub.ICallback mTimerCallback = null;
    private int mTimerUpdateSpanMillis = -1;
    private HostShellStub.ICallback mShellCallback = null;
    private Shell.IShell mShellShell = null;
    private Shell.Param mShellParam = null;
    private HostUrlPushStub.ICallback mUrlPushCallback = null;
    private UrlPush.Param mUrlPushParam = null;
    private HostRtcStub.ICallback mRtcCallback = null;

    public HostSessionTaskBuilderManager(final Context context, final IOdaContext[] odaContexts,
            final HostSessionStub.ICallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }

        // Rejects an array with no available ODA context up front, so build can later pick one
        // without a null check.
        if (!OdaContextWrappter.hasAvailable(odaContexts)) {
            throw new IllegalArgumentException("odaContexts is invalid.");
        }

        if (callback == null) {
            throw new IllegalArgumentException("callback is null.");
        }

        mContext = context;
        mOdaContexts = odaContexts;
        mSessionCallback = callback;
    }

    /**
     * Each call creates a new builder; settings recorded so far are copied in, and later enable
     * calls do not reach builders already returned.
     */
    public HostSessionTaskBuilder build(final int token, final SessionDesc desc) {
        // Picks the first context available at build time, which may differ between sessions if
        // availability changes.
        final IOdaContext odaContext = OdaContextWrappter.findFirstAvailable(mOdaContexts);
        final HostSessionTaskBuilder builder = new HostSessionTaskBuilder(token, desc, mContext, odaContext,
                mSessionCallback);

        if (mInputCallback != null) {
            builder.enableInput(mInputCallback, mInputParam);
        }
        if (mPaintCallback != null) {
            builder.enablePaint(mPaintCallback);
        }
        if (mPointCallback != null) {
            builder.enablePoint(mPointCallback);
        }
        if (mRebootCallback != null) {
            builder.enableReboot(mRebootCallback);
        }
        // Filex and Textchat are gated on their param rather than their callback, so a non-null
        // param with a null builder or callback is still passed on.
        if (mFilexParam != null) {
            builder.enableFilex(mFilexBuilder, mFilexParam);
        }
        if (mTextchatParam != null) {
            builder.enableTextchat(mTextchatCallback, mTextchatParam);
        }
        // Echo, SysInfo, Shell and UrlPush are gated on the callback only; their params or
        // providers may be passed on as null.
        if (mEchoCallback != null) {
            builder.enableEcho(mEchoCallback, mEchoParam);
        }
        if (mSysInfoCallback != null) {
            builder.enableSysInfo(mSysInfoCallback, mSysInfoProvider);
        }
        // If enableTimer was never called the span stays at its initial -1, but the timer is also
        // not enabled then.
        if (mTimerCallback != null) {
            builder.enableTimer(mTimerCallback, mTimerUpdateSpanMillis);
        }
        if (mShellCallback != null) {
            builder.enableShell(mShellCallback, mShellShell, mShellParam);
        }
        if (mUrlPushCallback != null) {
            builder.enableUrlPush(mUrlPushCallback, mUrlPushParam);
        }
        if (mRtcCallback != null) {
            builder.enableRtc(mRtcCallback);
        }

        return builder;
    }

    /**
     * Calling an enable method again replaces the earlier values; passing a null callback turns
     * the feature off for later builds.
     */
    @Override
    public void enableInput(final HostInputStub.ICallback callback, final Input.Param param) {
        mInputCallback = callback;
        mInputParam = param;
    }

    @Override
    public void enablePaint(final HostPaintStub.ICallback callback) {
        mPaintCallback = callback;
    }

    @Override
    public void enablePoint(final HostPointStub.ICallback callback) {
        mPointCallback = callback;
    }

    @Override
    public void enableReboot(final HostRebootStub.ICallback callback) {
        mRebootCallback = callback;
    }

    @Override
    public void enableFilex(final HostFilexStub.IBuilder builder, final Filex.Param param) {
        mFilexBuilder = builder;
        mFilexParam = param;
    }

    @Override
    public void enableTextchat(final HostTextchatStub.ICallback callback, final Textchat.TextchatParam param) {
        mTextchatCallback = callback;
        mTextchatParam = param;
    }

    @Override
    public void enableEcho(final HostEchoStub.ICallback callback, final Echo.EchoParam param) {
        mEchoCallback = callback;
        mEchoParam = param;
    }

    @Override
    public void enableSysInfo(final HostSysInfoStub.ICallback callback, final SysInfo.IProvider provider) {
        mSysInfoCallback = callback;
        mSysInfoProvider = provider;
    }

    @Override
    public void enableTimer(final HostTimerStub.ICallback callback, final int timerUpdateSpanMillis) {
        mTimerCallback = callback;
        mTimerUpdateSpanMillis = timerUpdateSpanMillis;
    }

    @Override
    public void enableShell(final HostShellStub.ICallback callback, final Shell.IShell shell, final Shell
            .Param param) {
        mShellCallback = callback;
        mShellShell = shell;
        mShellParam = param;
    }

    @Override
    public void enableUrlPush(final HostUrlPushStub.ICallback callback, final UrlPush.Param param) {
        mUrlPushCallback = callback;
        mUrlPushParam = param;
    }

    @Override
    public void enableRtc(final HostRtcStub.ICallback callback) {
        mRtcCallback = callback;
    }
}
