/*
 * Enumerates the views in an array field exposed by a ViewArrayAccessor. enumerate holds the
 * accessor's lock while it reads the field. It passes each element to the callback between a begin
 * call and an end call.
 */
package jp.co.telvezo.orkit.capture;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 配列型のmViewsにアクセスするViewEnumerator
 * 
 */
public class ViewEnumeratorForArray extends ViewEnumerator
{
	/**
	 * アクセサ
	 */
	private final ViewArrayAccessor mAccessor;

	/**
	 * コンストラクタ
	 * 
	 * @param accessor
	 */
	public ViewEnumeratorForArray(ViewArrayAccessor accessor)
	{
		if (accessor == null)
		{
			throw new IllegalArgumentException("accessor must be not null.");
		}
		mAccessor = accessor;
	}

	@Override
	public boolean enumerate(ICallback callback)
	{
		synchronized (mAccessor.getLock())
		{
			return enumerateLocked(callback);
		}
	}

	private boolean enumerateLocked(ICallback callback)
	{
		try
		{
			final Field field = mAccessor.getViewsField();
			// A null array is reported as an empty enumeration: begin with 0, then end, and the
			// result is still true. Only reflective access errors print a stack trace and return
			// false.
			final View[] views = (View[]) field.get(mAccessor.getOwner());
			if (views != null)
			{
				callback.onFindViewBegin(views.length);

				int index = 0;

				for (View view : views)
				{
					callback.onFindViewProgress(index++, view);
				}

				callback.onFindViewEnd();
			}
			else
			{
				callback.onFindViewBegin(0);
				callback.onFindViewEnd();
			}
			return true;
		}
		catch (final IllegalArgumentException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (final IllegalAccessException e)
		{
			e.printStackTrace();
			return false;
		}		
	}
}
