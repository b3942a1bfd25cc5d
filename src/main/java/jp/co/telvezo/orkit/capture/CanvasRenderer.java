package jp.co.telvezo.orkit.capture;

import android.graphics.Canvas;

/**
 * Canvasへ描画する
 * 
 */
public interface CanvasRenderer
{
	/**
	 * Draws onto the given canvas, in screen coordinates.
	 */
	void draw(Canvas canvas);
}
