package jp.co.telvezo.orcp1.guest;

import android.view.MotionEvent;

import jp.co.telvezo.android.userinput.SimpleMotionEvent;

/**
 * ポインタのGuest側機能に対応したクラス<br>
 * <!-- Intent Object Name="PAINT" -->
 */
public class Point {
    private static final String TAG = "Point";
    
    /**
     * ポインタのGuest側機能に対応したインタフェース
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
         * @param paint ポインタのハンドル
         */
        public void onCreate(Point paint);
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
         * @param status 状態(Point.Status)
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
         * 移動情報Queueサイズのデフォルト値
         */
        public static final int MOVE_QUEUE_DEFAULT = 32;
        /**
         * 移動情報Queueサイズの最大値
         */
        public static final int MOVE_QUEUE_MAX     = 64;
        
        /**
         * 移動情報Queueサイズ
         */
        public final int moveQueueMax;
        
        /**
         * コンストラクタ
         * @param moveQueueMax 移動情報Queueサイズ
         */
        public Param(int moveQueueMax) {
            // Sizes at or below zero are rejected, so every Param holds a size from 1 to
            // MOVE_QUEUE_MAX, 64.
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
            // The default size of 32 lies within the accepted range.
            this(MOVE_QUEUE_DEFAULT);
        }
    }

    /**
     * ポインタの状態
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
     * ポインタの操作
     * <!-- Intent Class Name="PAINT" Type="GUEST" -->
     */
    public class Operation {
        public static final int START = 0;  //!< 開始
        public static final int STOP  = 1;  //!< 停止
        public static final int SHOW  = 2;  //!< 表示
        public static final int HIDE  = 3;  //!< 非表示
        public static final int MOVE  = 4;  //!< 移動
        
        public static final int CHANGE = 5;  //!< ポインタタイプの変更
    }
    
    /**
     * 準備完了チェック
     * 
     * @param timeout 待ち時間
     * @return 準備が完了したらtrueすぐにpopしたい場合は0を指定すること
     */
    public static boolean ready(int timeout) {
        return isReady(timeout);
    }
    
    /**
     * 操作が出来るかどうかの確認
     * IBuilderから通知された後に呼び出せば常にtrueになるが、操作できない状態になった時を通知できる
     * 
     * @param operation 操作 初期状態の場合は常にOK
     * @return 操作可能ならtrue、不可能ならfalse
     */
    public boolean canOperate(int operation) {
        // Native calls return 0 on success; any other value is reported as false.
        return canOperate(mObjectId, operation) == 0;
    }
    
    /**
     * 開始
     * 
     * @return 操作を実行した場合はtrue。ステータスコールバックを待つこと。
     */
    public boolean start() {
        // True only means the request was accepted; wait for onStateChanged to see the result.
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
     * 表示
     * 
     * @return 成功時はtrue
     */
    public boolean show() {
        return show(mObjectId) == 0;
    }
    
    /**
     * 非表示
     * 
     * @return 成功時はtrue
     */
    public boolean hide() {
        return hide(mObjectId) == 0;
    }
    
    /**
     * イベント送信
     * 
     * @param event ユーザ入力情報 nullの場合はfalse
     * @return 成功時はtrue
     */
    public boolean invoke(SimpleMotionEvent event) {
        // A null event returns false without calling native code.
        if (null == event) {
            return false;
        }
        int x = (int)event.getX();
        int y = (int)event.getY();
        // Every action except ACTION_UP, including down, is sent as a move; an up event sends
        // nothing and returns false.
        if (MotionEvent.ACTION_UP != event.getAction()) {
            return move(x, y);
        }
        return false;
    }
    
    /**
     * イベント送信
     * 
     * @param event ユーザ入力情報 nullの場合はfalse
     * @return 成功時はtrue
     * @deprecated  Android API専用Util#invoke()を使用すること。
     *              MotionEventは描画モードの違いの影響を受けるため１本指描画に対応していない。
     */
    @Deprecated
    public boolean invoke(MotionEvent event) {
        if (null == event) {
            return false;
        }
        return invoke(new SimpleMotionEvent(event));
    }
    
    /**
     * 移動
     * 
     * @param x X座標(pixel)
     * @param y Y座標(pixel)
     * @return 成功時はtrue
     */
    public boolean move(int x, int y) {
        return move(mObjectId, x, y) == 0;
    }
    
    /**
     * ポインタタイプの変更
     * 
     * @param type タイプ
     * @return 成功時はtrue
     */
    public boolean change(int type) {
        return change(mObjectId, type) == 0;
    }
    
    private final long mObjectId;
    
    /**
     * The constructor is private, so handles reach the app only through onCreate.
     */
    private Point(long objectId) {
        // An id of 0 is rejected, so every call uses a non-zero handle.
        if (0 == objectId) {
            throw new IllegalArgumentException("objectId is 0.");
        }
        mObjectId = objectId;
    }
    
    private static native boolean isReady(int timeout);
    private static native int canOperate(long objectId, int operation);
    private static native int start(long objectId);
    private static native int stop(long objectId);
    private static native int show(long objectId);
    private static native int hide(long objectId);
    private static native int move(long objectId, int x, int y);
    private static native int change(long objectId, int type);
}
