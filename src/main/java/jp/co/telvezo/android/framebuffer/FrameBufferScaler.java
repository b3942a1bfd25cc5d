package jp.co.telvezo.android.framebuffer;

import android.graphics.Point;
import android.view.WindowManager;

/**
 * Chooses how much the frame buffer is shrunk before it is sent.
 */
public class FrameBufferScaler {
    /**
     * The longest side of a sent frame, in pixels.
     */
    public static final int FRAME_LENGTH_MAX = 1280;

    /**
     * Frames are never shrunk below this scale.
     */
    public static final float SCALE_MIN = 0.1f;

    /**
     * The native engine takes a scale as a 16-bit fraction, where 0xffff is the full size.
     */
    public static final int SCALE_UNIT = 0xffff;

    /**
     * The scale that brings the display's longest side down to FRAME_LENGTH_MAX; a smaller
     * display keeps its size. For example, 1920x1080 gives 0.6667 and 800x480 gives 1.
     *
     * @param wm 画面の WindowManager
     * @return 0.1 ～ 1.0 の縮尺
     */
    public static float getReasonableScale(WindowManager wm) {
        Point size = new DisplayUtility().getRealSize(wm.getDefaultDisplay());
        int length = Math.max(size.x, size.y);
        if (length <= FRAME_LENGTH_MAX) {
            return 1.0f;
        }
        return Math.max(SCALE_MIN, (float) FRAME_LENGTH_MAX / length);
    }

    /**
     * getReasonableScale in the engine's fixed-point unit, so 1.0 becomes 0xffff.
     */
    public static float getScaledReasonableScale(WindowManager wm) {
        return getReasonableScale(wm) * SCALE_UNIT;
    }
}
