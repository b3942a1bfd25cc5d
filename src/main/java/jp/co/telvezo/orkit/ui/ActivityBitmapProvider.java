/*
 * Bitmap provider that draws the activity's topmost view onto the canvas. onDraw runs on the main
 * thread through BitmapProviderBase: it finds the content view, climbs to its root view and draws
 * that. A false return marks the frame as an error.
 */
package jp.co.telvezo.orkit.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

/**
 * Activity#findViewById(android.R.id.content)したViewの内容をビットマップ化する
 * 
 */
public class ActivityBitmapProvider extends BitmapProviderBase
{
	/**
	 * タグ
	 */
	private static final String TAG = ActivityBitmapProvider.class.getSimpleName();
	
	/**
	 * アクティビティ
	 */
	private final Activity mActivity;
	
	/**
	 * コンストラクタ
	 * 
	 * @param activity
	 * @param intervalMillis 更新間隔
	 */
	public ActivityBitmapProvider(Activity activity, long intervalMillis)
	{
		super(activity, intervalMillis);
		mActivity = activity;
	}

	@Override
	protected boolean onDraw(Canvas canvas)
	{
		final View root = mActivity.findViewById(android.R.id.content);
		if (root == null)
		{
			Log.e(TAG, "findViewById(android.R.id.content) failed.");
			return false;
		}
		
		// The root is drawn, rather than the content view, so the whole hierarchy above the
		// content is captured.
		final View view = root.getRootView();
		if (view == null)
		{
			Log.e(TAG, "getRootView() failed.");
			return false;
		}
		view.draw(canvas);
		return true;
	}
}
