/*
 * Wraps a native input-control object that is identified by a nonzero long id. Each public method
 * passes that id to a matching static native method and returns true only when the native code
 * returns 0. Any other return code gives false. The constructor is private, so outside code cannot
 * create a handle with new; ICallback.onCreate is the method that receives an Input handle. Param,
 * Operation and Status hold plain values only; none of the methods here reads them.
 */
package jp.co.telvezo.orcp1.host;

public class Input {
    private static final String TAG = "Input";

    /**
     * Same value as Operation.ACCEPT; OP_DENY and OP_ABORT below likewise equal Operation.DENY (1)
     * and Operation.ABORT (2).
     */
    @Deprecated
    public static final int OP_ACCEPT = 0;

    @Deprecated
    public static final int OP_DENY = 1;

    @Deprecated
    public static final int OP_ABORT = 2;


    public static final class Operation {
        public static final int ACCEPT = 0;
        public static final int DENY = 1;
        public static final int ABORT = 2;
    }

    /**
     * Holds constants only, so Input.Status.STARTED and the others are read without creating an
     * instance. INVALID is -1, outside the 0 to 4 range of the other codes.
     */
    public class Status {
        /**
         * 許可中
         */
        public static final int REQUESTED_PERM = 0;
        /**
         * リモート操作が必要な状態
         */
        public static final int REQUESTED_TEMP = 1;
        /**
         * リモート操作状態
         */
        public static final int STARTED = 2;
        /**
         * 正常終了
         */
        public static final int FINISHED = 3;
        /**
         * 中断
         */
        public static final int CANCELED = 4;
        /**
         * 他状態
         */
        public static final int INVALID = -1;
    }

    public interface IBuilder {
        public Param getParam();

        public ICallback getCallback();
    }

    public static class Param {
        public final boolean acceptAutomaticallyEnabled;
        public final boolean touchEnabled;

        public Param(boolean acceptAutomaticallyEnabled, boolean touchEnabled) {
            this.acceptAutomaticallyEnabled = acceptAutomaticallyEnabled;
            this.touchEnabled = touchEnabled;
        }

        /**
         * Defaults to automatic acceptance off and touch on.
         */
        public Param() {
            this(false, true);
        }
    }

    /**
     * ライブラリ側からの通知インターフェース
     */
    public interface ICallback {
        /**
         * 初期化時に呼ばれる
         */
        public void onCreate(Input handle);

        /**
         * 破棄時に呼ばれる
         */
        public void onDestroy();

        public void onStateChanged(int newState);

        public void onMouseEvent(int event, int x, int y, int button);

        public void onKeyboardEvent(boolean ctrl, int vkey);

        public void onWheelEvent(int value);

        public void onCtrlAltDelEvent();

        public void onClipboardTextEvent(int byteLength, byte[] utf8Text);

        public void onTouchEventStarted(int touching, int x, int y);

        public void onTouchEventProgress(int touching, int x, int y);

        public void onTouchEventFinished();
    }

    /**
     * Always nonzero, because the constructor rejects 0. It is the first argument to every native
     * call.
     */
    private final long mObjectId;

    private Input(long objectId) {
        if (objectId == 0) {
            throw new IllegalArgumentException("objectId is 0.");
        }

        mObjectId = objectId;
    }

    /**
     * A native result of 0 gives true. Any other result, for example -1, gives false. The other
     * wrappers below follow the same rule.
     */
    public boolean enableAcceptAutomatically(boolean p) {
        return enableAcceptAutomatically(mObjectId, p) == 0;
    }

    public boolean canOperate(int state) {
        return canOperate(mObjectId, state) == 0;
    }

    public boolean accept() {
        return accept(mObjectId) == 0;
    }

    public boolean deny() {
        return deny(mObjectId) == 0;
    }

    public boolean abort() {
        return abort(mObjectId) == 0;
    }

    public boolean resume() {
        return resume(mObjectId) == 0;
    }

    public boolean enableTouch(boolean p) {
        return enableTouch(mObjectId, p) == 0;
    }

    /**
     * ネイティブインターフェース
     */
    private static native int enableAcceptAutomatically(long objectId, boolean p);
    /**
     * Each native returns an int status, which the wrappers above compare with 0.
     */
    private static native int canOperate(long objectId, int state);
    private static native int accept(long objectId);
    private static native int deny(long objectId);
    private static native int abort(long objectId);
    private static native int resume(long objectId);
    private static native int enableTouch(long objectId, boolean p);
}
