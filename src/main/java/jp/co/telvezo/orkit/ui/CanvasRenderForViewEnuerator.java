/*
 * Draws each view a ViewEnumerator reports onto the given canvas, through an anonymous callback
 * that captures the canvas for one enumeration. The callback sleeps 10 ms before any view is
 * visited. An interrupt is only printed, and the enumeration continues.
 */
package jp.co.telvezo.orkit.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import jp.co.telvezo.orkit.capture.CanvasRenderer;
import jp.co.telvezo.orkit.capture.ViewEnumerator;

/**
 * ViewEnumeratorが返すViewをCanvasへ描画する
 * 
 */
public class CanvasRenderForViewEnuerator implements CanvasRenderer
{
	private final ViewEnumerator mViewEnumerator;
	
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
		mViewEnumerator.enumerate(new ViewEnumerator.ICallback()
		{
			@Override
			public void onFindViewBegin(int estimateMax)
			{
				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFindViewProgress(int index, View view)
			{
				Rect focusedRect = new Rect();
				view.getFocusedRect(focusedRect);

				// Views with an empty focused rectangle, such as zero width or height, are
				// skipped. The rest are drawn at their on-screen offset, and the translation is
				// undone afterwards.
				if (focusedRect.isEmpty())
				{
					return;
				}
				
				int[] clip = { 0, 0 };
				view.getLocationOnScreen(clip);
				
				canvas.translate(clip[0], clip[1]);
				view.draw(canvas);
				canvas.translate(-clip[0], -clip[1]);
			}
			
			@Override
			public void onFindViewEnd()
			{
			}
		});
	}
}
