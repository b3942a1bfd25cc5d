package jp.co.telvezo.orcp1.guest;

import android.view.MotionEvent;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

/**
 * ペイントのGuest側機能に対応したクラス<br>
 * <!-- Intent Object Name="PAINT" -->
 */
public class Paint {
    private static final String TAG = "Paint";
    
    /**
     * ペイントのGuest側機能に対応したインタフェース
     * <!-- Intent interface Name="PAINT" Type="GUEST" -->
     */
    public interface IBuilder {
        /**
         * インスタンス生成パラメータ
         * @return 生成パラメータ
         */
        public Param getParam();
        /**
         * コールバック<br>
         * nullの場合はコールバックなしの扱い
         * @return コールバック
         */
        public ICallback getCallback();
    }

    /**
     * ハンドルに対する作成・削除・状態変化コールバック<br>
     * <!-- Intent interface Name="PAINT" Type="GUEST" -->
     */
    public interface ICallback {
        /**
         * ハンドル作成
         * @param paint ペイントのハンドル
         */
        public void onCreate(Paint paint);
        /**
         * ハンドル削除
         */
        public void onDestroy();
        /**
         * 状態変化<br>
         * スレッドセーフ<br>
         * 状態変化単位で呼び出される<br>
         * 例) A → B → Cの状態遷移
         * ↓　A → Bの処理(B → Aの処理も含む)と B → Cの処理(C → Bの処理も含む)に分けて呼び出される
         * @param status 状態(Paint.Status)
         * @param operation 操作
         */
        public void onStateChanged(int status, int operation);
    }
    
    /**
     * インスタンス生成パラメータ<br>
     * <!-- Intent Class Name="PAINT" Type="GUEST" -->
     */
    public static class Param {
        /**
         * 描画情報Queueサイズのデフォルト値
         */
        public static final int MOVE_QUEUE_DEFAULT = 32;
        /**
         * 描画情報Queueサイズの最大値
         */
        public static final int MOVE_QUEUE_MAX     = 64;
        
        /**
         * 描画情報Queueサイズ
         */
        public final int moveQueueMax;
        
        /**
         * コンストラクタ
         * @param moveQueueMax 描画情報Queueサイズ
         */
        public Param(int moveQueueMax) {
            // Sizes at or below zero are rejected, so every Param holds a size from 1 to
            // MOVE_QUEUE_MAX, for example 1 or 64 but never 0 or 65.
            if (moveQueueMax <= 0) {
                throw new IllegalArgumentException("moveQueueMax is too small.");
            }
            if (moveQueueMax > MOVE_QUEUE_MAX) {
                throw new IllegalArgumentException("moveQueueMax is too big.");
            }
            this.moveQueueMax = moveQueueMax;
        }
        
        /**
         * コンストラクタ（デフォルトパラメータ）
         */
        public Param() {
            // With no argument, the size is MOVE_QUEUE_DEFAULT, which is 32 and within the 1 to 64
            // range.
            this(MOVE_QUEUE_DEFAULT);
        }
    }

    /**
     * ペイントの状態
     * <!-- Intent Class Name="PAINT" Type="GUEST" -->
     */
    public class Status {
        public static final int INIT            = 0;
        public static final int IDLE            = 1;
        public static final int START_SENDING   = 2;
        public static final int READY_RECVING   = 3;
        public static final int READY           = 4;
        public static final int STOP_SENDING    = 5;
        public static final int ERROR           = 6;
        
        public static final int INVALID         = -1;
    }
    
    /**
     * ペイントの操作
     * <!-- Intent Class Name="PAINT" Type="GUEST" -->
     */
    public class Operation {
        public static final int START = 0;  //!< 開始
        public static final int STOP  = 1;  //!< 停止
        public static final int PRESS = 2;  //!< 描画開始
        public static final int MOVE  = 3;  //!< 描画更新
        public static final int RELEASE = 4;  //!< 描画終了
        public static final int CLEAR   = 5;  //!< クリア
    }
    
    /**
     * 準備完了チェック<br>
     * 
     * @param timeout 待ち時間
     * @return 準備が完了したらtrueすぐにpopしたい場合は0を指定すること
     */
    public static boolean ready(int timeout) {
        // The timeout goes to native code unchanged; passing 0 checks readiness without waiting.
        return isReady(timeout);
    }
    
    /**
     * 操作が出来るかどうかの確認<br>
     * IBuilderから通知された後に呼び出せば常にtrueになるが、操作できない状態になった時を通知できる<br>
     * 
     * @param operation 操作 初期状態の場合は常にOK
     * @return 操作可能ならtrue、不可能ならfalse
     */
    public boolean canOperate(int operation) {
        // Every native call returns 0 on success, and any other value is reported as false.
        return canOperate(mObjectId, operation) == 0;
    }
    
    /**
     * 開始
     * 
     * @return 操作を実行した場合はtrue。ステータスコールバックを待つこと。
     */
    public boolean start() {
        // True only means the request was accepted; the real result arrives later through
        // onStateChanged.
        return start(mObjectId) == 0;
    }
    
    /**
     * 停止
     * 
     * @return 操作を実行した場合はtrue。ステータスコールバックを待つこと。
     */
    public boolean stop() {
        return stop(mObjectId) == 0;
    }
    
    /**
     * イベント送信
     * 
     * @param event ユーザ入力情報 nullの場合は常にbad request
     * @return 成功時はtrue
     */
    public boolean invoke(SimpleMotionEvent event) {
        // A null event is refused before anything reaches native code.
        if (null == event) {
            return false;
        }
        // Fractional coordinates are truncated toward zero, so 10.9 becomes 10 and -0.5 becomes 0.
        int x = (int)event.getX();
        int y = (int)event.getY();
        // ACTION_DOWN maps to press and ACTION_UP to release; every other action, including
        // cancel, is sent as move.
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            return press(x, y);
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            return release(x, y);
        } else {
            return move(x, y);
        }
    }
    
    /**
     * イベント送信
     * 
     * @param event ユーザ入力情報 nullの場合は常にbad request
     * @return 成功時はtrue
     * @deprecated  Android API専用Util#invoke()を使用すること。
     *              MotionEventは描画モードの違いの影響を受けるため１本指描画に対応していない。
     */
    @Deprecated
    public boolean invoke(MotionEvent event) {
        if (null == event) {
            return false;
        }
        // The event is wrapped so that both overloads go through the same down, up or move
        // mapping.
        return invoke(new SimpleMotionEvent(event));
    }
    
    /**
     * 描画開始
     * 
     * @param x X座標(pixel)
     * @param y Y座標(pixel)
     * @return 成功時はtrue
     */
    public boolean press(int x, int y) {
        return press(mObjectId, x, y) == 0;
    }
    
    /**
     * 描画更新
     * 
     * @param x X座標(pixel)
     * @param y Y座標(pixel)
     * @return 成功時はtrue
     */
    public boolean move(int x, int y) {
        return move(mObjectId, x, y) == 0;
    }
    
    /**
     * 描画終了
     * 
     * @param x X座標(pixel)
     * @param y Y座標(pixel)
     * @return 成功時はtrue
     */
    public boolean release(int x, int y) {
        return release(mObjectId, x, y) == 0;
    }
    
    /**
     * 描画内容クリア
     * 
     * @return 成功時はtrue
     */
    public boolean clear() {
        return clear(mObjectId) == 0;
    }
    
    /**
     * This id identifies the handle in every native call; the constructor guarantees it is never
     * 0.
     */
    private final long mObjectId;
    
    /**
     * The constructor is private, so instances only come from outside normal Java construction,
     * such as native code, and reach the app through onCreate.
     */
    private Paint(long objectId) {
        // An id of 0 is rejected, so an instance never holds an empty handle.
        if (0 == objectId) {
            throw new IllegalArgumentException("objectId is 0.");
        }
        mObjectId = objectId;
    }

    private static native boolean isReady(int timeout);
    private static native int canOperate(long objectId, int operation);
    private static native int start(long objectId);
    private static native int stop(long objectId);
    private static native int press(long objectId, int x, int y);
    private static native int move(long objectId, int x, int y);
    private static native int release(long objectId, int x, int y);
    private static native int clear(long objectId);
}
