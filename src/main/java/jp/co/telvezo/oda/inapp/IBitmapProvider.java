package jp.co.telvezo.oda.inapp;

import android.graphics.Canvas;
import android.graphics.Point;

/**
 * Supplies the in-app screen image: the app draws its own views onto the canvas the capture hands
 * it.
 */
public interface IBitmapProvider {
    /**
     * @return width and height of the image in pixels
     */
    Point getSize();

    /**
     * Draws the image onto canvas. The drawing may finish later: the caller keeps calling with the
     * same canvas until this returns true.
     */
    boolean draw(Canvas canvas);

    /**
     * @return true when the image may have changed since the last finished draw
     */
    boolean isDirty();
}
