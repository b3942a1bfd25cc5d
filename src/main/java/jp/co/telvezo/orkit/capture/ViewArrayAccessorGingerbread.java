/*
 * Uses reflection to reach the internal view array of a window manager, for ViewEnumeratorForArray
 * to read. The constructor reads the manager's mWindowManager object, then resolves the mViews
 * field on the implementation class. That one object serves as both owner and lock. Every
 * reflective failure is rethrown wrapped in RuntimeException.
 */
package jp.co.telvezo.orkit.capture;

import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Gingerbread用のViewArrayAccessor
 * 
 */
public class ViewArrayAccessorGingerbread implements ViewArrayAccessor
{
	/**
	 * WindowManagerImpl
	 */
	private final Object mImpl;

	/**
	 * WindowManagerImpl.mViews
	 */
	private final Field mViewsField;

	/**
	 * コンストラクタ
	 * 
	 * @param windowManager
	 */
	public ViewArrayAccessorGingerbread(WindowManager windowManager)
	{
		try
		{
			final Field mWindowManagerField = Class
					.forName("android.view.Window$LocalWindowManager").getDeclaredField("mWindowManager");
			mWindowManagerField.setAccessible(true);
			// The given manager must be an instance of the declaring class; otherwise Field.get
			// throws IllegalArgumentException, which ends up wrapped in RuntimeException.
			Object impl = mWindowManagerField.get(windowManager);
			if (impl == null)
			{
				throw new IllegalStateException("mWindowManager is null.");
			}
			final Field mViewsField = Class.forName("android.view.WindowManagerImpl").getDeclaredField("mViews");
			mViewsField.setAccessible(true);
			
			mImpl = impl;
			this.mViewsField = mViewsField;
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
	public Object getOwner()
	{
		return mImpl;
	}

	@Override
	public Object getLock()
	{
		return mImpl;
	}

	@Override
	public Field getViewsField()
	{
		return mViewsField;
	}
}
