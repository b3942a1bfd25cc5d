package jp.co.telvezo.ore1.host.service;

import android.content.Context;
import android.os.RemoteException;
import android.view.WindowManager;

import jp.co.telvezo.oda.IOdaContext;
import jp.co.telvezo.orcp1.common.Echo;
import jp.co.telvezo.orcp1.common.Filex;
import jp.co.telvezo.orcp1.common.Textchat;
import jp.co.telvezo.orcp1.host.Input;
import jp.co.telvezo.orcp1.host.SysInfo;
import jp.co.telvezo.orkit.ORE1HostRemoteConnection;
import jp.co.telvezo.orsip1.SessionDesc;

/**
 * Binder-facing session object that forwards queries to a HostSessionTaskBuilder and reports
 * shutdown through the app callback.
 */
public class HostSessionTaskForHandlerThread extends IHostSession.Stub {
    private static final String TAG = HostSessionTaskForHandlerThread.class.getSimpleName();

    private final HostSessionTaskBuilder mBuilder;

    /**
     * アプリからのコールバック.
     */
    private final ICallback mCallback;

    private final Object mLock = new Object();

    private ORE1HostRemoteConnection mConn;

    /**
     * @deprecated
     */
    @Deprecated
    public HostSessionTaskForHandlerThread(
            final Context context,
            final IOdaContext odaContext,
            int token,
            SessionDesc sessionDesc,
            ICallback callback,
            HostSessionStub.ICallback sessionCallback,
            HostInputStub.ICallback inputCallback,
            final WindowManager windowManager,
            HostPaintStub.ICallback paintCallback,
            HostPointStub.ICallback pointCallback,
            Textchat.TextchatParam textchatParam,
            HostTextchatStub.ICallback textchatCallback,
            Filex.Param filexParam,
            HostFilexStub.IBuilder filexCallback,
            Echo.EchoParam echoParam,
            HostEchoStub.ICallback echoCallback,
            HostRtcStub.ICallback rtcCallback,
            boolean enableCapture,
            final SysInfo.IProvider sysInfoProvider,
            final HostSysInfoStub.ICallback sysInfoCallback) {
        // Builds the task from the legacy argument list; features are enabled only when every
        // value they need is non-null.
        this(new HostSessionTaskBuilder(token, sessionDesc, context, odaContext, sessionCallback), callback);

        if (inputCallback != null) {
            // Input is always created with false as its first flag; only the capture flag comes
            // from the caller.
            this.mBuilder.enableInput(inputCallback, new Input.Param(false, enableCapture));
        }
        if (paintCallback != null) {
            this.mBuilder.enablePaint(paintCallback);
        }
        if (pointCallback != null) {
            this.mBuilder.enablePoint(pointCallback);
        }
        if (textchatParam != null && textchatCallback != null) {
            this.mBuilder.enableTextchat(textchatCallback, textchatParam);
        }
        if (filexParam != null && filexCallback != null) {
            this.mBuilder.enableFilex(filexCallback, filexParam);
        }
        if (echoParam != null && echoCallback != null) {
            this.mBuilder.enableEcho(echoCallback, echoParam);
        }
        if (sysInfoProvider != null && sysInfoCallback != null) {
            this.mBuilder.enableSysInfo(sysInfoCallback, sysInfoProvider);
        }
        if (rtcCallback != null) {
            this.mBuilder.enableRtc(rtcCallback);
        }
    }

    /**
     * コンストラクタ.
     */
    public HostSessionTaskForHandlerThread(final HostSessionTaskBuilder builder, final ICallback callback) {
        if (builder == null) {
            throw new NullPointerException("builder must be not null.");
        }

        if (callback == null) {
            throw new NullPointerException("callback must be not null.");
        }

        mBuilder = builder;
        mCallback = callback;
        // The connection is created once from the builder and kept for the life of this object.
        mConn = new ORE1HostRemoteConnection(builder.getBuilder());
    }

    public ORE1HostRemoteConnection getConn() {
        return mConn;
    }

    @Override
    public int getState() throws RemoteException {
        return mBuilder.getSession().getState();
    }

    @Override
    public boolean registerCallback(final IHostSessionCallback callback) throws RemoteException {
        return mBuilder.getSession().registerCallback(callback);
    }

    @Override
    public boolean unregisterCallback(IHostSessionCallback callback) throws RemoteException {
        return mBuilder.getSession().unregisterCallback(callback);
    }

    /**
     * Does not tear the session down itself; it only hands the token to the app callback and
     * always reports true.
     */
    @Override
    public boolean shutdown() throws RemoteException {
        // The lock serialises concurrent shutdown calls so onDestroy is never entered twice at
        // once.
        synchronized (mLock) {
            int token = mBuilder.getToken();
            mCallback.onDestroy(token);
            return true;
        }
    }

    @Override
    public IHostInput getInput() throws RemoteException {
        return mBuilder.getInput();
    }

    @Override
    public IHostReboot getReboot() throws RemoteException {
        return mBuilder.getReboot();
    }

    @Override
    public IHostFilex getFilex() throws RemoteException {
        return mBuilder.getFilex();
    }

    @Override
    public IHostTextchat getTextchat() throws RemoteException {
        return mBuilder.getTextchat();
    }

    @Override
    public IHostRtc getRtc() throws RemoteException {
        return mBuilder.getRtc();
    }

    /**
     * セッション毎のスレッドに登録するコールバック.
     */
    public interface ICallback {
        void onDestroy(int token);
    }
}
