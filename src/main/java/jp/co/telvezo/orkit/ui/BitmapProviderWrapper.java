/*
 * Bitmap provider that leaves scheduling and state to BitmapProviderBase and delegates the actual
 * drawing to a CanvasRenderer.
 */
package jp.co.telvezo.orkit.ui;

import android.content.Context;
import android.graphics.Canvas;

import jp.co.telvezo.orkit.capture.CanvasRenderer;

/**
 * ビットマップの提供者
 * スレッドの多重起動等の処理は隠蔽するが、何を描画するかは外部へ委譲する
 * 
 */
public class BitmapProviderWrapper extends BitmapProviderBase
{
	/**
	 * レンダラー
	 */
	private final CanvasRenderer mRenderer;
	
	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param renderer
	 * @param intervalMillis 更新間隔
	 */
	public BitmapProviderWrapper(Context context, CanvasRenderer renderer, long intervalMillis)
	{
		super(context, intervalMillis);
		if (renderer == null)
		{
			throw new IllegalArgumentException("renderer must be not null.");
		}
		mRenderer = renderer;
	}

	@Override
	protected boolean onDraw(Canvas canvas)
	{
		// The renderer returns no result, so every draw counts as a success, and this class never
		// puts the base into its error state.
		mRenderer.draw(canvas);
		return true;
	}
}
