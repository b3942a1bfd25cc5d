package jp.co.telvezo.ore1.host.service;

import android.content.Context;
import android.view.WindowManager;

import jp.co.telvezo.oda.IOdaContext;
import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.Textchat;
import jp.co.telvezo.orcp1.host.Input;
import jp.co.telvezo.orcp1.host.Shell;
import jp.co.telvezo.orcp1.host.SysInfo;
import jp.co.telvezo.orcp1.host.UrlPush;
import jp.co.telvezo.ore1.host.HostBuilder;
import jp.co.telvezo.orsip1.SessionDesc;

/**
 * Builds one host session: the session stub is the Host callback, and each enabled feature gets
 * its Host*Stub, which is enabled on the HostBuilder and relays the feature's events with the
 * token. The stubs the session hands out over IPC are kept.
 */
public class HostSessionTaskBuilder implements IHostSessionTaskBuilder {
    /**
     * The token tags every stub built here, so all events of one session carry the same value.
     */
    private final int mToken;
    private final Context mContext;
    private final HostSessionStub mSession;
    private final HostBuilder mBuilder;
    /**
     * Each of these stays null until its enable* method runs, and its getter returns null until
     * then. Calling the same enable* twice replaces the kept stub.
     */
    private HostInputStub mInput = null;
    private HostRebootStub mReboot = null;
    private HostFilexStub mFilex = null;
    private HostTextchatStub mTextchat = null;
    private HostRtcStub mRtc = null;

    /**
     * A callback that also implements IWrappableFrameBufferCallback gets a session that lets it
     * wrap the frame buffer.
     */
    public HostSessionTaskBuilder(final int token, final SessionDesc desc, final Context context,
            final IOdaContext odaContext, final HostSessionStub.ICallback callback) {
        mToken = token;
        mContext = context;
        // Picks the session stub type by what the callback implements. Either way, mSession is the
        // Host callback handed to the builder below.
        if (callback instanceof HostSessionWrappableFrameBufferStub.IWrappableFrameBufferCallback) {
            mSession = new HostSessionWrappableFrameBufferStub(token,
                    (HostSessionWrappableFrameBufferStub.IWrappableFrameBufferCallback) callback);
        } else {
            mSession = new HostSessionStub(token, callback);
        }
        // The builder receives mSession as its Host callback, so all session-level events pass
        // through the stub's lock and broadcast.
        mBuilder = new HostBuilder(desc, context, odaContext, mSession);
    }

    public HostBuilder getBuilder() {
        return mBuilder;
    }

    public HostSessionStub getSession() {
        return mSession;
    }

    public int getToken() {
        return mToken;
    }

    public IHostInput getInput() {
        return mInput;
    }

    public IHostReboot getReboot() {
        return mReboot;
    }

    public IHostFilex getFilex() {
        return mFilex;
    }

    public IHostTextchat getTextchat() {
        return mTextchat;
    }

    public IHostRtc getRtc() {
        return mRtc;
    }

    @Override
    public void enableInput(final HostInputStub.ICallback callback, final Input.Param param) {
        final WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mInput = new HostInputStub(mToken, callback, wm, param);
        // The same param configures both the stub and the builder.
        mBuilder.enableInput(mInput, param);
    }

    @Override
    public void enablePaint(final HostPaintStub.ICallback callback) {
        // Paint, Point, Echo, SysInfo, Timer, Shell and UrlPush stubs are not kept, so no getter
        // exists for them.
        mBuilder.enablePaint(new HostPaintStub(mToken, callback));
    }

    @Override
    public void enablePoint(final HostPointStub.ICallback callback) {
        mBuilder.enablePoint(new HostPointStub(mToken, callback));
    }

    @Override
    public void enableReboot(final HostRebootStub.ICallback callback) {
        mReboot = new HostRebootStub(mToken, callback);
        mBuilder.enableReboot(mReboot);
    }

    @Override
    public void enableFilex(final HostFilexStub.IBuilder builder, final Filex.Param param) {
        // The Filex builder supplies both the callback and the factory the stub is made with.
        mFilex = new HostFilexStub(mToken, builder.getCallback(), builder.getFactory());
        // The one Filex stub fills two parameters of enableFilex.
        mBuilder.enableFilex(param, mFilex, mFilex);
    }

    @Override
    public void enableTextchat(final HostTextchatStub.ICallback callback, final Textchat.TextchatParam param) {
        mTextchat = new HostTextchatStub(mToken, callback);
        mBuilder.enableTextchat(mTextchat, param);
    }

    @Override
    public void enableEcho(final HostEchoStub.ICallback callback, final Echo.EchoParam param) {
        mBuilder.enableEcho(new HostEchoStub(mToken, callback), param);
    }

    @Override
    public void enableSysInfo(final HostSysInfoStub.ICallback callback, final SysInfo.IProvider provider) {
        mBuilder.enableSysInfo(new HostSysInfoStub(mToken, callback), provider);
    }

    @Override
    public void enableTimer(final HostTimerStub.ICallback callback, final int timerUpdateSpanMillis) {
        mBuilder.enableTimer(new HostTimerStub(mToken, callback), timerUpdateSpanMillis);
    }

    @Override
    public void enableShell(final HostShellStub.ICallback callback, final Shell.IShell shell, final Shell.Param param) {
        mBuilder.enableShell(new HostShellStub(mToken, callback), shell, param);
    }

    @Override
    public void enableUrlPush(final HostUrlPushStub.ICallback callback, final UrlPush.Param param) {
        mBuilder.enableUrlPush(new HostUrlPushStub(mToken, callback), param);
    }

    @Override
    public void enableRtc(final HostRtcStub.ICallback callback) {
        mRtc = new HostRtcStub(mToken, callback);
        mBuilder.enableRtc(mRtc);
    }
}
