package jp.co.telvezo.orcp1.host;

/**
 * ポイントのHost側機能に対応したクラス<br>
 * Receives the operator's pointer; form selects the pointer image, coordinates are screen pixels.
 */
public class Point {
    /**
     * The native side calls these; onCreate hands over the Point for the session.
     */
    public interface ICallback {
        public void onCreate(Point session);

        public void onDestroy();

        public void onStateChanged(int state, int code);

        public void onStarted();

        public void onStopped();

        public void onShow(int form, int x, int y);

        public void onHide();

        public void onMove(int x, int y);
    }

    private final long mObjectId;

    /**
     * Instances come only from the native side, through ICallback.onCreate.
     */
    private Point(long objectId) {
        // Zero is refused, so every Point holds a nonzero native id.
        if (objectId == 0) {
            throw new IllegalArgumentException("objectId is 0.");
        }

        mObjectId = objectId;
    }
}
