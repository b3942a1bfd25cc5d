package jp.co.telvezo.orcp1.host;

/**
 * 再起動のHost側機能に対応したクラス<br>
 * The operator asks the device to reboot; the host accepts or denies the request.
 */
public class Reboot {
    /**
     * onRequested asks for a decision, and the handle from onCreate answers it through accept or
     * deny.
     */
    public interface ICallback {
        /**
         * ハンドル作成
         * @param reboot 再起動のハンドル
         */
        public void onCreate(Reboot reboot);

        /**
         * ハンドル削除
         */
        public void onDestroy();

        public void onStateChanged(int pastState, int currState);

        /**
         * 再起動要求
         */
        public void onRequested(boolean force, int target);

        /**
         * 再起動可能
         */
        public void onReadyToReboot(boolean force, int target);
    }

    /**
     * 再起動要求の許可
     */
    public boolean accept() {
        // Zero from the native call means success; any other value gives false.
        return accept(mObjectId) == 0;
    }

    /**
     * 再起動要求の拒否
     */
    public boolean deny() {
        return deny(mObjectId) == 0;
    }

    private final long mObjectId;

    /**
     * Instances come only from the native side, through ICallback.onCreate.
     */
    private Reboot(long objectId) {
        // A zero id is refused, so accept and deny never pass zero to the native side.
        if (0 == objectId) {
            throw new IllegalArgumentException("objectId is 0.");
        }
        mObjectId = objectId;
    }

    private static native int accept(long objectId);
    private static native int deny(long objectId);
}
