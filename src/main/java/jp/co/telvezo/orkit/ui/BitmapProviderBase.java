/*
 * Base for bitmap providers whose drawing runs on the main thread while a caller polls draw
 * repeatedly. draw acts as a small state machine under mLock. The first call posts the canvas to a
 * main-looper handler, later calls return false until onDraw finishes, and then one call returns
 * true and the state returns to idle. isDirty reports whether the interval since the last finished
 * draw has passed. getSize re-reads the display's real size on each call.
 */
package jp.co.telvezo.orkit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import jp.co.telvezo.android.framebuffer.DisplayUtility;
import jp.co.telvezo.base.StopWatch;
import jp.co.telvezo.oda.inapp.IBitmapProvider;

/**
 * ビットマップの提供基底クラス
 * 
 * 一定間隔おきにビットマップを更新する
 * 
 */
public abstract class BitmapProviderBase implements IBitmapProvider
{
	/**
	 * 待機状態
	 */
	private static final int STATE_IDLE = 0;
	
	/**
	 * 処理中
	 */
	private static final int STATE_WORKING = 1;
	
	/**
	 * 完了
	 */
	private static final int STATE_DONE = 2;
	
	/**
	 * エラー
	 */
	private static final int STATE_ERROR = -1;
	
	/**
	 * スレッド間同期用オブジェクト
	 */
	private final Object mLock = new Object();
	
	/**
	 * ハンドラ
	 */
	private final Handler mHandler;
	
	/**
	 * ウインドウマネージャ
	 */
	private final WindowManager mWindowManager;
	
	/**
	 * ディスプレイユーティリティ
	 */
	private final DisplayUtility mDisplayUtility;
	
	/**
	 * 大きさ
	 */
	private final Point mSize = new Point(0, 0);

	/**
	 * 状態
	 */
	private int mState = STATE_IDLE;
	
	/**
	 * 経過時間を計測するためのストップウォッチ
	 */
	private final StopWatch mStopWatch;
	
	/**
	 * 更新間隔
	 */
	private long mIntervalMillis = 0L;
	
	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param intervalMillis 更新間隔 0以下の場合は常に更新する
	 */
	public BitmapProviderBase(Context context, long intervalMillis)
	{
		if (context == null)
		{
			throw new IllegalArgumentException("context must be not null.");
		}
		
		// Binding the handler to the main looper makes onDraw always run on the main thread,
		// whichever thread calls draw.
		mHandler = new MyHandler(context.getMainLooper());
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mDisplayUtility = new DisplayUtility();
		updateSize();
		mStopWatch = new StopWatch();
		mIntervalMillis = intervalMillis;
	}
	
	/**
	 * 更新間隔を設定する
	 * 
	 * @param millis ミリ秒単位の更新間隔
	 */
	public void setInterval(long millis)
	{
		synchronized(mLock)
		{
			mIntervalMillis = millis;
		}
	}
	
	@Override
	public Point getSize()
	{
		updateSize();
		return mSize;
	}

	@Override
	public boolean draw(final Canvas canvas)
	{
		synchronized(mLock)
		{
			switch (mState)
			{
			case STATE_IDLE:
				final Message msg = Message.obtain();
				msg.obj = canvas;
				mHandler.sendMessage(msg);
				// Example sequence: call 1 posts and sets WORKING; calls while the handler is
				// pending return false; after onDraw succeeds, the next call returns true and
				// resets to IDLE, so the call after that posts a new draw. The canvas must stay
				// usable until then.
				mState = STATE_WORKING;
				return false;
				
			case STATE_WORKING:
				return false;
			case STATE_DONE:
				mState = STATE_IDLE;
				return true;
			case STATE_ERROR:
				// A failed onDraw is reported as false once, and the next call starts a new
				// attempt from IDLE.
				mState = STATE_IDLE;
				return false;
			default:
				return false;
			}
		}
	}
	
	@Override
	public boolean isDirty()
	{
		if (mIntervalMillis <= 0L)
		{
			return true;
		}
		else
		{
			return (mStopWatch.elapsed() > mIntervalMillis);
		}
	}
	
	/**
	 * 大きさを更新する
	 */
	private void updateSize()
	{
		final Point result = mDisplayUtility.getRealSize(mWindowManager.getDefaultDisplay());
		mSize.x = result.x;
		mSize.y = result.y;	
	}
	
	/**
	 * Canvasへ描画する
	 */
	protected abstract boolean onDraw(Canvas canvas);
	
	/**
	 * ハンドラ
	 * 
	 */
	private class MyHandler extends Handler
	{
		/**
		 * コンストラクタ
		 * 
		 * @param looper メインループ
		 */
		public MyHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(final Message msg)
		{
			if (msg.obj instanceof Canvas)
			{
				synchronized(mLock)
				{
					boolean result = onDraw((Canvas)msg.obj);
					// The stopwatch restarts after every finished attempt, success or failure.
					// With a 1000 ms interval, isDirty turns true once more than 1000 ms have
					// passed since this point.
					mStopWatch.reset();
					mState = (result) ? STATE_DONE : STATE_ERROR;
				}
			}
		}
	}
}
