/*
 * Drives a native guest-side session profile. The static initializer loads the native libraries
 * once and records whether they are available, which isAvailable reports. Each constructor creates
 * the native object from a SessionDesc and a callback. Each enable method registers one feature's
 * callback with the native object. The caller then polls progress until it returns true, and calls
 * close, which finalize also tries. enableDesktop adds an adapter that owns an ARGB_8888 Bitmap as
 * the native render target and hands that bitmap to the caller's IDesktopCallback.
 */
package jp.co.telvezo.ore1.guest;

import android.graphics.Bitmap;
import android.util.Log;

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
import jp.co.telvezo.orsip.ListenerContext;
import jp.co.telvezo.orsip1.SessionDesc;

/**
 * ゲスト側プロファイルのためのラッパークラスです。
 *
 * 以下の共通機能が利用できます。
 *   Echo
 *   Filex
 *   RTC
 *   TLVX
 */
public class Guest {
    private static final String TAG = "Guest";

    /**
     * ライブラリ側からの通知インターフェース
     */
    public interface ICallback {
        /**
         * RCプロトコルのスキーマを通知
         * @param protocol スキーマ
         */
        public void onScheme(int protocol);

        /**
         * Guestの状態が変化した
         * @param stateAckValue 応答コード
         * @param states 状態定数
         */
        public void onStateChanged(int stateAckValue, int states);
    }

    /**
     * ライブラリ側からの通知インターフェース
     */
    public interface ICallback2 extends ICallback {
        /**
         * 生成時に呼ばれる
         */
        public void onCreate();

        /**
         * 破棄時に呼ばれる
         */
        public void onDestroy();
    }

    /**
     * ライブラリ側からの通知インターフェース
     */
    public interface IDesktopCallback {
        /**
         * Desktop通信プロファイル初期化通知
         * @param desktop Desktopオブジェクト
         */
        public void onCreate(Desktop desktop);

        /**
         * Desktop通信プロファイル破棄通知
         */
        public void onDestroy();

        public void onStateChanged(int newState, int reason);

        public void onOperationStateChanged();

        public void onStarted(Bitmap bitmap);

        public void onStopped();

        public void onUpdated(Bitmap bitmap);

        public void onUpdateChunkThroughput(int rowIndex, int offset, int length, int videoSize);
    }

    // ライブラリが利用可能かのフラグ
    private static final boolean mIsAvailable;
    static {
        // && short-circuits, so after the first failure the later libraries are not attempted. The
        // last step tries "ore1_guest" only when "ore1" fails to load. Each failure is logged by
        // loadLibrary.
        mIsAvailable = loadLibrary("trtc")
            && loadLibrary("crypto_jp_co_telvezo_ore1")
            && loadLibrary("ssl_jp_co_telvezo_ore1")
            && (loadLibrary("ore1") || loadLibrary("ore1_guest"));
    }

    /**
     * Makes close run destroy at most once, whether close is called directly or from finalize.
     */
    private boolean mClosed = false;

    /**
     * インスタンスIDです。
     */
    private final long mObjectId;
    /**
     * May be null when the two-argument constructor is used.
     */
    private final ListenerContext mListenerContext;

    /**
     * 指定SessionDescのセッションと連携したゲストプロファイルを作成します。
     * @param desc 接続先セッション記述
     * @param callback ライブラリ側からの通知インターフェース
     * @param context リスナーコンテキスト
     */
    public Guest(SessionDesc desc, ICallback callback, ListenerContext context) {
        // desc and callback are checked before any native call; context is not checked and may be
        // null.
        if (desc == null) {
            throw new NullPointerException("desc is null.");
        }

        if (callback == null) {
            throw new NullPointerException("callback is null.");
        }

        // The native create returns 0 on failure. A Guest is never built around a zero id.
        mObjectId = create(desc, context, callback);
        if (mObjectId == 0) {
            throw new RuntimeException("create failed.");
        }

        mListenerContext = context;
    }

    /**
     * Guestクラスのインスタンスを生成します。
     *
     * @param desc   セッション記述を渡します。
     * @param callback リスナーを登録します。
     */
    public Guest(SessionDesc desc, ICallback callback) {
        this(desc, callback, null);
    }

    /**
     * インスタンスを破棄します。
     */
    public void close() {
        // A second call does nothing. After the first call the id still holds its old value, but
        // the native object has been destroyed.
        if (!mClosed) {
            destroy(mObjectId);
            mClosed = true;
        }
    }

    /**
     * プロファイルのポーリングを行います。
     * @return true セッション完了
     *         false 引き続き
     */
    public boolean progress(int recvEvtMillis) {
        // Only native states 2 and 3 end the session. For example, a return of 1 gives false and
        // the caller keeps polling, while 3 gives true.
        final int newState = progress(mObjectId, recvEvtMillis);

        return (newState == 2) || (newState == 3);
    }

    /**
     * shutdownを呼びます。
     */
    public void shutdown() {
        shutdown(mObjectId);
    }

    /**
     * セッションオブジェクトのenableDesktop関数をラップして提供します。
     */
    public void enableDesktop(final IDesktopCallback callback) {
        // The native side reports frame size and updates without pixels. This adapter turns them
        // into a Bitmap that it owns.
        enableDesktop(mObjectId, new Desktop.ICallback() {
            // Exists from onStarted until the next onStopped, onDestroy or onStarted.
            private Bitmap mBitmap = null;

            @Override
            public void onCreate(Desktop desktop) {
                callback.onCreate(desktop);
            }

            @Override
            public void onDestroy() {
                // The listener is told first, while the bitmap is still valid, and it is recycled
                // afterwards. The listener should drop its references during this call. onStopped
                // uses the same order.
                callback.onDestroy();
                recycle();
            }

            @Override
            public void onStateChanged(int newState, int reason) {
                callback.onStateChanged(newState, reason);
            }

            @Override
            public void onOperationStateChanged() {
                callback.onOperationStateChanged();
            }

            @Override
            public void onStarted(int width, int height) {
                // Frees any earlier frame before allocating. For example, onStarted(1280, 720)
                // followed by onStarted(1920, 1080) keeps only the second bitmap.
                recycle();

                // ARGB_8888 uses 4 bytes per pixel, so a 1280x720 frame takes 1280*720*4 =
                // 3,686,400 bytes.
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // mObjectId is the enclosing Guest's id. The bitmap becomes the render target
                // before the listener receives it.
                setRenderTarget(mObjectId, mBitmap);
                callback.onStarted(mBitmap);
            }

            @Override
            public void onStopped() {
                callback.onStopped();
                recycle();
            }

            @Override
            public void onUpdated() {
                // An update before onStarted, or after onStopped or onDestroy, is logged and
                // dropped.
                if (mBitmap == null) {
                    Log.e("Guest", "bitmap is null. cannot update bitmap.");
                    return;
                }

                callback.onUpdated(mBitmap);
            }

            @Override
            public void onUpdateChunkThroughput(int rowIndex, int offset, int length, int videoSize) {
                callback.onUpdateChunkThroughput(rowIndex, offset, length, videoSize);
            }

            // Safe to call repeatedly; it does nothing when no bitmap is held.
            private void recycle() {
                if (mBitmap == null) {
                    return;
                }

                Log.d("Guest", "recycle bitmap...");
                mBitmap.recycle();
                mBitmap = null;
            }
        });
    }

    /**
     * セッションオブジェクトのenableInput関数をラップして提供します。
     */
    public void enableInput(Input.ICallback callback) {
        // The native return code is discarded, as it also is in enableDesktop and enablePaint.
        enableInput(mObjectId, callback);
    }

    /**
     * セッションオブジェクトのenablePaint関数をラップして提供します。
     */
    public void enablePaint(Paint.Param banner, final Paint.ICallback callback) {
        // Only moveQueueMax is read from the Param; a null banner throws NullPointerException.
        enablePaint(banner.moveQueueMax, callback);
    }

    /**
     * セッションオブジェクトのenablePaint関数をラップして提供します。
     */
    public void enablePaint(int moveQueueMax, Paint.ICallback callback) {
        enablePaint(mObjectId, moveQueueMax, callback);
    }

    /**
     * セッションオブジェクトのenablePoint関数をラップして提供します。
     */
    public void enablePoint(Point.Param banner, final Point.ICallback callback) {
        enablePoint(banner.moveQueueMax, callback);
    }

    /**
     * セッションオブジェクトのenablePoint関数をラップして提供します。
     */
    public void enablePoint(int moveQueueMax, Point.ICallback callback) {
        enablePoint(mObjectId, moveQueueMax, callback);
    }

    /**
     * セッションオブジェクトのenableTextchat関数をラップして提供します。
     */
    public boolean enableTextchat(Textchat.ICallback callback, jp.co.telvezo.orcp1.common.Textchat.TextchatParam param) {
        // A null param returns false without any native call. Otherwise a native result of 0 gives
        // true.
        if(param == null) return false;
        /* @param sendMessageBytexMax チャットバッファ上限
         * @param recvMessageBytexMax 受信文字列上限
         */
        return enableTextchat(mObjectId,
                param.getSendMessageBytexMax(),
                param.getRecvMessageBytexMax(),
                callback) == 0;
    }

    /**
     * セッションオブジェクトのenableTlvx関数をラップして提供します。
     */
    public boolean enableTlvx(Tlvx.Param params, Tlvx.ICallback callback) {
        // Unpacks the four limits into the int overload; a null params throws
        // NullPointerException.
        return enableTlvx(params.receiveValueLengthMax,
                params.sendValueLengthMax,
                params.sendFragmentLengthMax,
                params.sendQueueMax,
                callback);
    }

    /**
     *  セッションオブジェクトのenableTlvx関数をラップして提供します。
     */
    public boolean enableTlvx(int receiveValueLengthMax, int sendValueLengthMax,
                              int sendFragmentLengthMax, int sendQueueMax, Tlvx.ICallback callback) {
        return enableTlvx(mObjectId, receiveValueLengthMax, sendValueLengthMax,
                sendFragmentLengthMax, sendQueueMax, callback) == 0;
    }

    /**
     *  セッションオブジェクトのenableEcho関数をラップして提供します。
     */
    public boolean enableEcho(Echo.EchoParam params, Echo.ICallback callback) {
        // A null param throws here, whereas enableTextchat returns false for a null param.
        if (params == null) {
            throw new IllegalArgumentException("param is null.");
        }

        return enableEcho(mObjectId, params.getIntervalMillis(), params.getTimeoutMillis(),
                params.getByeTimeoutMillis(), callback) == 0;
    }

    /**
     * セッションオブジェクトのenableFilex関数をラップして提供します。
     */
    public boolean enableFilex(Filex.Param param, Filex.IReaderWriterFactory factory, Filex.ICallback callback) {
        // The Param object itself goes to native code, unlike the other features, whose fields are
        // unpacked first.
        return enableFilex(mObjectId, param, factory, callback) == 0;
    }

    /**
     * セッションオブジェクトのenableRtc関数をラップして提供します。
     */
    public boolean enableRtc(Rtc.ICallback callback) {
        return enableRtc(mObjectId, callback) == 0;
    }

    /**
     * セッションオブジェクトのenableUrlPush関数をラップして提供します。
     */
    public boolean enableUrlPush(UrlPush.IBuilder builder) {
        // Only the URL length is read from the builder's Param; its callback is passed to native
        // code.
        return enableUrlPush(mObjectId, builder.getParam().urlLength, builder.getCallback()) == 0;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Releases the native object if close was never called. Because of mClosed, an
            // explicit close followed by finalization destroys it only once.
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
        return mIsAvailable;
    }

    /**
     * Only UnsatisfiedLinkError is caught and turned into false; any other error propagates out of
     * the static initializer.
     */
    private static boolean loadLibrary(String libname) {
        try {
            System.loadLibrary(libname);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.e("Guest", String.format("cannot use %s.", libname), e);
        }

        return false;
    }

    /**
     * ネイティブインターフェース
     */
    private static native long create(SessionDesc desc, ListenerContext context, ICallback callback);
    private static native int destroy(long objectId);
    /**
     * Returns the native state code that the public progress method maps to a boolean.
     */
    private static native int progress(long objectId, int recvEvtMillis);
    private static native int shutdown(long objectId);
    private static native int enableDesktop(long objectId, Desktop.ICallback callback);
    private static native int enableInput(long objectId, Input.ICallback callback);
    private static native int enablePaint(long objectId, int moveQueueMax, Paint.ICallback callback);
    private static native int enablePoint(long objectId, int moveQueueMax, Point.ICallback callback);
    private static native int enableTextchat(long objectId, int sendMessageBytexMax, int recvMessageBytexMax, Textchat.ICallback callback);
    private static native int enableTlvx(long objectId, int receiveValueLengthMax, int sendValueLengthMax, int sendFragmentLengthMax, int sendQueueMax, Tlvx.ICallback callback);
    private static native int enableEcho(long objectId, int intervalMillis, int timeoutMillis, int byeTimeoutMillis, Echo.ICallback callback);
    private static native int enableFilex(long objectId, Filex.Param param, Filex.IReaderWriterFactory factory, Filex.ICallback callback);
    private static native int enableRtc(long objectId, Rtc.ICallback callback);
    private static native int enableUrlPush(long objectId, int urlLength, UrlPush.ICallback callback);

    // Bitmapの更新先を設定します。
    private static native int setRenderTarget(long objectId, Bitmap bitmap);
}
