package jp.co.telvezo.ore1.host;

import android.content.Context;
import android.util.Log;

import jp.co.telvezo.android.framebuffer.IFrameBuffer;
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
import jp.co.telvezo.orsip1.SessionDesc;

/**
 * ホスト側プロファイルのためのラッパークラスです。
 *
 * The session reads the screen and injects input through the given IOdaContext. Its state
 * (TlvEngine.Status) goes IDLE 0, REST 1, SIP 2, HALF 3 to FULL 4 (connected), then DONE 5, or
 * ERROR -1 when the session is not closed gracefully.
 */
public class Host {
    private static final String TAG = "Host";

    /**
     * ライブラリ側からの通知インターフェース
     */
    public interface ICallback {
        /**
         * 生成時に呼ばれる
         */
        public void onCreate();

        /**
         * 破棄時に呼ばれる
         */
        public void onDestroy();

        /**
         * Hostの状態が変化した
         * @param oldState 変化前の状態
         * @param newState 変化後の状態
         */
        public void onStateChanged(int oldState, int newState);

        /**
         * RCプロトコルのスキーマを通知
         * @param scheme スキーマ
         */
        public void onScheme(int scheme);

        public void onUpdateChunkThroughput(int total, int current, int num, int scheme);
    }

    /**
     * A Host callback that also implements this can replace the frame buffer the session reads.
     */
    public interface IWrappableFrameBufferCallback {
        public IFrameBuffer wrapFrameBuffer(IFrameBuffer frameBuffer);
    }

    // ライブラリが利用可能かのフラグ
    private static final boolean mIsAvailable;
    static {
        // As for Guest: trtc, crypto and ssl come before the profile library, which may be ore1 or
        // ore1_host. Any failure leaves isAvailable false.
        mIsAvailable = loadLibrary("trtc")
            && loadLibrary("crypto_jp_co_telvezo_ore1")
            && loadLibrary("ssl_jp_co_telvezo_ore1")
            && (loadLibrary("ore1") || loadLibrary("ore1_host"));
    }

    /**
     * Guards close so the native object is destroyed at most once, including the call from
     * finalize.
     */
    private boolean mClosed = false;

    /**
     * インスタンスIDです。
     */
    private final long mObjectId;

    /**
     * 指定SessionDescのセッションと連携したホストプロファイルを作成します。
     * @param desc 接続先セッション記述
     * @param context コンテキスト
     * @param odaContext 画面取得と入力に使う端末アクセス
     * @param callback ライブラリ側からの通知インターフェース
     */
    public Host(SessionDesc desc, Context context, IOdaContext odaContext, ICallback callback) {
        // Only desc and callback are checked here; context and odaContext are passed as given.
        if (desc == null) {
            throw new NullPointerException("desc is null.");
        }

        if (callback == null) {
            throw new NullPointerException("callback is null.");
        }

        // The native object keeps the callback. An id of 0 means creation failed, and no Host is
        // returned.
        mObjectId = create(desc, context, odaContext, callback);
        if (mObjectId == 0) {
            throw new RuntimeException("create failed.");
        }
    }

    /**
     * インスタンスを破棄します。
     */
    public void close() {
        // destroy runs once. Later calls, including the one from finalize, do nothing. The other
        // methods do not read mClosed.
        if (!mClosed) {
            destroy(mObjectId);
            mClosed = true;
        }
    }

    /**
     * プロファイルのポーリングを行います。
     * @return true 引き続き
     *         false セッション終了(DONE またはエラー)
     */
    public boolean progress(int recvEvtMillis) {
        // The native call returns the new state, and any negative value or 5 (DONE) ends polling.
        // For example, 4 (FULL) gives true, while 5 or -1 gives false.
        final int newState = progress(mObjectId, recvEvtMillis);

        return (newState >= 0) && (newState != 5);
    }

    /**
     * shutdownを呼びます。
     */
    public void shutdown() {
        // mClosed is not set, so close is still needed to destroy the native object.
        shutdown(mObjectId);
    }

    /**
     * デスクトップの既定パラメータ(uint32)を設定します。
     */
    public boolean setDesktopDefaultUint32Param(int key, int value) {
        // Zero from the native side means the value was set. HostBuilder applies these values
        // before enabling any feature.
        return setDesktopDefaultUint32Param(mObjectId, key, value) == 0;
    }

    public boolean enableEcho(Echo.EchoParam params, Echo.ICallback callback) {
        // Only params is checked; callback is passed as given, null included.
        if (params == null) {
            throw new IllegalArgumentException("param is null.");
        }

        // The three EchoParam values go in this order: interval, timeout and bye timeout, all in
        // milliseconds.
        return enableEcho(mObjectId, params.getIntervalMillis(), params.getTimeoutMillis(),
                params.getByeTimeoutMillis(), callback) == 0;
    }

    /**
     * updateSpanMillis is not checked here; TimerBuilderDefault supplies 1000.
     */
    public boolean enableTimer(Timer.ICallback callback, int updateSpanMillis) {
        return enableTimer(mObjectId, updateSpanMillis, callback) == 0;
    }

    public boolean enableSupportLog(SupportLog.ICallback callback, SupportLog.Param param) {
        return enableSupportLog(mObjectId, param, callback) == 0;
    }

    public boolean enableSysInfo(SysInfo.ICallback callback, SysInfo.IProvider provider) {
        return enableSysInfo(mObjectId, provider, callback) == 0;
    }

    public boolean enableUrlPush(UrlPush.ICallback callback, UrlPush.Param param) {
        // A null param throws NullPointerException when urlLength is read.
        return enableUrlPush(mObjectId, param.urlLength, callback) == 0;
    }

    public boolean enableTextchat(Textchat.ICallback callback, jp.co.telvezo.orcp1.common.Textchat.TextchatParam param) {
        // A null param returns false without touching the native side.
        if (param == null) return false;
        return enableTextchat(mObjectId,
                param.getSendMessageBytexMax(),
                param.getRecvMessageBytexMax(),
                callback) == 0;
    }

    public boolean enableInput(Input.ICallback callback, Input.Param param) {
        // A null param throws NullPointerException here, before the native side is reached.
        return enableInput(mObjectId, param.acceptAutomaticallyEnabled, param.touchEnabled,
                callback) == 0;
    }

    public boolean enablePaint(Paint.ICallback callback) {
        return enablePaint(mObjectId, callback) == 0;
    }

    public boolean enablePoint(Point.ICallback callback) {
        return enablePoint(mObjectId, callback) == 0;
    }

    public boolean enableReboot(Reboot.ICallback callback) {
        return enableReboot(mObjectId, callback) == 0;
    }

    public boolean enableShell(Shell.ICallback callback, Shell.IShell shell, Shell.Param param) {
        return enableShell(mObjectId, shell, param, callback) == 0;
    }

    public boolean enableFilex(Filex.Param param, Filex.IReaderWriterFactory factory, Filex.ICallback callback) {
        return enableFilex(mObjectId, param, factory, callback) == 0;
    }

    public boolean enableRtc(Rtc.ICallback callback) {
        return enableRtc(mObjectId, callback) == 0;
    }

    public boolean enableTlvx(Tlvx.Param params, Tlvx.ICallback callback) {
        // The four limits go in this order: receive value length, send value length, send fragment
        // length and send queue size.
        return enableTlvx(mObjectId, params.receiveValueLengthMax, params.sendValueLengthMax,
                params.sendFragmentLengthMax, params.sendQueueMax, callback) == 0;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // A Host that is never closed still destroys its native object when collected;
            // super.finalize runs even if close throws.
            close();
        } finally {
            super.finalize();
        }
    }

    /**
     * ライブラリが利用可能かどうかを取得します。
     * @return true 利用可能
     *         false 利用不可
     */
    public static boolean isAvailable() {
        // This is false when any library failed to load; any native call then throws
        // UnsatisfiedLinkError, so check it before creating a Host.
        return mIsAvailable;
    }

    /**
     * Turns a load failure into a logged false so the static initializer never throws.
     */
    private static boolean loadLibrary(String libname) {
        try {
            // Android adds the lib prefix and the .so suffix, so "trtc" loads libtrtc.so.
            System.loadLibrary(libname);
            return true;
        } catch (UnsatisfiedLinkError e) {
            // Only UnsatisfiedLinkError is caught; other errors still propagate from the static
            // initializer.
            Log.e(TAG, String.format("cannot use %s.", libname), e);
        }

        return false;
    }

    /**
     * ネイティブインターフェース
     */
    private static native long create(SessionDesc desc, Context context, IOdaContext odaContext, ICallback callback);
    private static native int destroy(long objectId);
    private static native int progress(long objectId, int recvEvtMillis);
    private static native int shutdown(long objectId);
    private static native int setDesktopDefaultUint32Param(long objectId, int key, int value);
    private static native int enableEcho(long objectId, int intervalMillis, int timeoutMillis, int byeTimeoutMillis, Echo.ICallback callback);
    private static native int enableTimer(long objectId, int updateSpanMillis, Timer.ICallback callback);
    private static native int enableSupportLog(long objectId, SupportLog.Param param, SupportLog.ICallback callback);
    private static native int enableSysInfo(long objectId, SysInfo.IProvider provider, SysInfo.ICallback callback);
    private static native int enableUrlPush(long objectId, int urlLength, UrlPush.ICallback callback);
    private static native int enableTextchat(long objectId, int sendMessageBytexMax, int recvMessageBytexMax, Textchat.ICallback callback);
    private static native int enableInput(long objectId, boolean acceptAutomaticallyEnabled, boolean touchEnabled, Input.ICallback callback);
    private static native int enablePaint(long objectId, Paint.ICallback callback);
    private static native int enablePoint(long objectId, Point.ICallback callback);
    private static native int enableReboot(long objectId, Reboot.ICallback callback);
    private static native int enableShell(long objectId, Shell.IShell shell, Shell.Param param, Shell.ICallback callback);
    private static native int enableFilex(long objectId, Filex.Param param, Filex.IReaderWriterFactory factory, Filex.ICallback callback);
    private static native int enableRtc(long objectId, Rtc.ICallback callback);
    private static native int enableTlvx(long objectId, int receiveValueLengthMax, int sendValueLengthMax, int sendFragmentLengthMax, int sendQueueMax, Tlvx.ICallback callback);
}
