/*
 * Enumerates, by reflection, the views a window manager holds in a list. The constructor follows
 * mGlobal, reads that object's mLock and mViews values, and keeps the lock and the list itself.
 * enumerate holds that lock while it walks the list: begin with the list size, progress for each
 * view, then end. A missing class or field, or a null value, makes construction throw;
 * BitmapProviderFactory catches this to fall back to ActivityBitmapProvider.
 */
package jp.co.telvezo.orkit.capture;

import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * SDK 19 KITKAT以降のViewEnumerator
 * 
 */
public class ViewEnumeratorKitkat extends ViewEnumerator
{
	/**
	 * 同期用のロック
	 */
	private final Object mLock;

	/**
	 * ビューの配列
	 */
	private final ArrayList<View> mViews;

	/**
	 * コンストラクタ
	 * 
	 * @param windowManager
	 */
	public ViewEnumeratorKitkat(WindowManager windowManager)
	{
		try
		{
			final Field mGlobalField = Class.forName("android.view.WindowManagerImpl").getDeclaredField("mGlobal");
			mGlobalField.setAccessible(true);
			Object global = mGlobalField.get(windowManager);
			if (global == null)
			{
				throw new IllegalStateException("mGlobal is null.");
			}
			
			final Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal"); 
			final Field mLockField = globalClass.getDeclaredField("mLock");
			mLockField.setAccessible(true);
			Object lock = mLockField.get(global);
			if (lock == null)
			{
				throw new IllegalStateException("mLock is null.");
			}
			
			final Field mViewsField = globalClass.getDeclaredField("mViews");
			mViewsField.setAccessible(true);
			@SuppressWarnings("unchecked")
			ArrayList<View> views = (ArrayList<View>)mViewsField.get(global);
			if (views == null)
			{
				throw new IllegalStateException("mViews is null.");
			}
			
			mLock = lock;
			mViews = views;
		}
		catch (final ClassNotFoundException e)
		{
			throw new RuntimeException(e);
		}
		catch (final SecurityException e)
		{
			throw new RuntimeException(e);
		}
		catch (final NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
		catch (final IllegalArgumentException e)
		{
			throw new RuntimeException(e);
		}
		catch (final IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean enumerate(ICallback callback)
	{
		synchronized (mLock)
		{
			return enumerateLocked(callback);
		}
	}

	private boolean enumerateLocked(ICallback callback)
	{
		final ArrayList<View> views = mViews;

		callback.onFindViewBegin(views.size());

		{
			int index = 0;

			for (View view : views)
			{
				callback.onFindViewProgress(index++, view);
			}
			callback.onFindViewEnd();
		}
		// Always true: once construction has succeeded there is no failure path.
		return true;
	}
}
