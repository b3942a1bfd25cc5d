package jp.co.telvezo.orcp1.guest;

/**
 * デスクトップのGuest側機能に対応したクラス<br>
 * The viewer's end of the remote screen. The engine creates the handle and hands it to the app
 * through onCreate; the frames themselves reach the app through the callbacks.
 */
public class Desktop {
    /**
     * ハンドルに対する作成・削除・状態変化・画面更新コールバック
     */
    public interface ICallback {
        /**
         * ハンドル作成
         * @param desktop デスクトップのハンドル
         */
        public void onCreate(Desktop desktop);
        /**
         * ハンドル削除
         */
        public void onDestroy();
        /**
         * 状態変化
         */
        public void onStateChanged(int oldState, int newState);
        /**
         * 操作可否の変化
         */
        public void onOperationStateChanged();
        /**
         * 画面受信開始(ホスト画面のサイズ)
         */
        public void onStarted(int width, int height);
        /**
         * 画面受信停止
         */
        public void onStopped();
        /**
         * 画面更新
         */
        public void onUpdated();
        /**
         * 受信スループット
         */
        public void onUpdateChunkThroughput(int width, int height, int rectangleCount, int elapsedMSec);
    }

    private final long mObjectId;

    /**
     * An id of 0 is rejected; instances reach the app only through onCreate.
     */
    private Desktop(long objectId) {
        if (0 == objectId) {
            throw new IllegalArgumentException("objectId is 0.");
        }
        mObjectId = objectId;
    }
}
