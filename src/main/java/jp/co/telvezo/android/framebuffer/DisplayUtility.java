package jp.co.telvezo.android.framebuffer;

import android.graphics.Point;
import android.view.Display;

/**
 * Display measurements the frame buffer is sized from.
 */
public class DisplayUtility {
    /**
     * The full size of the display in pixels, including system decorations.
     *
     * @param display 対象のディスプレイ
     * @return 幅と高さ
     */
    public Point getRealSize(Display display) {
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }
}
