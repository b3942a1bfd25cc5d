/*
 * Draws every window view that a ViewEnumerator reports onto one Canvas, each at its on-screen
 * position. draw keeps the canvas in a field, runs the enumeration with this object as the
 * callback, then clears the field. The callback methods therefore have a canvas only while draw is
 * running.
 */
package jp.co.telvezo.orkit.capture;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * ViewEnumeratorが返すViewをCanvasへ描画する
 * 
 */
public class CanvasRenderForViewEnuerator implements CanvasRenderer, ViewEnumerator.ICallback
{
	private final ViewEnumerator mViewEnumerator;
	
	/**
	 * Viewの描画先
	 */
	private Canvas mCanvas;

	/**
	 * コンストラクタ
	 * 
	 * @param viewEnumerator
	 */
	public CanvasRenderForViewEnuerator(ViewEnumerator viewEnumerator)
	{
		if (viewEnumerator == null)
		{
			throw new IllegalArgumentException("viewEnumerator must be not null.");
		}
		mViewEnumerator = viewEnumerator;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		mCanvas = canvas;
		mViewEnumerator.enumerate(this);
		mCanvas = null;
	}

	@Override
	public void onFindViewBegin(int estimateMax)
	{
	}
	
	@Override
	public void onFindViewProgress(int index, View view)
	{
		Rect focusedRect = new Rect();
		view.getFocusedRect(focusedRect);

		if (focusedRect.isEmpty())
		{
			return;
		}
		
		int[] clip = { 0, 0 };
		view.getLocationOnScreen(clip);
		
		// Shift by the view's screen offset, draw, then shift back so the next view starts from
		// the same canvas origin.
		mCanvas.translate(clip[0], clip[1]);
		view.draw(mCanvas);
		mCanvas.translate(-clip[0], -clip[1]);
	}

	@Override
	public void onFindViewEnd()
	{
	}
}
