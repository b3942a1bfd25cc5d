package jp.co.telvezo.orcp1.host;

/**
 * ペイントのHost側機能に対応したクラス<br>
 * Receives the operator's pen strokes; coordinates are screen pixels.
 */
public class Paint {
    public interface ICallback {
        public void onCreate(Paint session);

        public void onDestroy();

        public void onStarted();

        public void onStopped();

        public void onPress(int x, int y);

        public void onMove(int x, int y);

        public void onRelease(int x, int y);

        public void onClear();

        public void onStateChanged(int state, int code);
    }

    private final long mObjectId;

    /**
     * Instances come only from the native side, through ICallback.onCreate.
     */
    private Paint(long objectId) {
        if (objectId == 0) {
            throw new IllegalArgumentException("objectId is 0.");
        }

        mObjectId = objectId;
    }
}
