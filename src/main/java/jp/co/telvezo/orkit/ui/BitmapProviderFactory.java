/*
 * Builds the bitmap provider for an activity, preferring one that draws every window view found
 * through ViewEnumeratorFactory. If any RuntimeException occurs while building the enumerator,
 * renderer or wrapper, such as a failed reflective lookup, it returns an ActivityBitmapProvider
 * with the same interval instead.
 */
package jp.co.telvezo.orkit.ui;

import android.app.Activity;

import jp.co.telvezo.orkit.capture.ViewEnumerator;
import jp.co.telvezo.orkit.capture.ViewEnumeratorFactory;
import jp.co.telvezo.oda.inapp.IBitmapProvider;

/**
 * ビットマップの提供者のファクトリ
 * 
 */
public class BitmapProviderFactory
{
	/**
	 * ビットマップの提供者を作る
	 * 
	 * @param activity
	 * @param intervalMillis 更新間隔
	 * @return IBitmapProvider ViewEnumeratorを作成できない場合はActivityBitmapProviderを作る
	 */
	public static IBitmapProvider create(Activity activity, long intervalMillis)
	{
		try
		{
			final ViewEnumerator viewEnumerator = ViewEnumeratorFactory.create(activity);
			final CanvasRenderForViewEnuerator renderer = new CanvasRenderForViewEnuerator(viewEnumerator);
			return new BitmapProviderWrapper(activity, renderer, intervalMillis);
		}
		catch (RuntimeException e)
		{
			return new ActivityBitmapProvider(activity, intervalMillis);
		}
	}
}
