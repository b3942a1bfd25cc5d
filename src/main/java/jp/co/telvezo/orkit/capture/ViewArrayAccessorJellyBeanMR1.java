/*
 * Uses reflection so that ViewEnumeratorForArray can read the view array a window manager keeps in
 * a shared global object. The constructor resolves, in order, the mGlobal object, that object's
 * mLock value and the mViews field. It throws IllegalStateException when either object is null.
 * Reflective errors are wrapped in RuntimeException.
 */
package jp.co.telvezo.orkit.capture;

import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * JELLY BEAN MR1用のViewArrayAccessor
 * 
 */
public class ViewArrayAccessorJellyBeanMR1 implements ViewArrayAccessor
{
	/**
	 * WindowManagerGlobal
	 */
	private final Object mGlobal;

	/**
	 * WindowManagerGlobal#mLock
	 */
	private final Object mLock;

	/**
	 * WindowManagerGlobal#mViews
	 */
	private final Field mViewsField;

	/**
	 * コンストラクタ
	 * 
	 * @param windowManager
	 */
	public ViewArrayAccessorJellyBeanMR1(WindowManager windowManager)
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
			// The lock object is read once here, and enumeration synchronizes on this same object
			// while it reads the views field.
			Object lock = mLockField.get(global);
			if (lock == null)
			{
				throw new IllegalStateException("mLock is null.");
			}
			
			// Only the field is kept, not its value, so each enumeration reads whatever array is
			// current at that moment.
			final Field mViewsField = globalClass.getDeclaredField("mViews");
			mViewsField.setAccessible(true);
			
			mGlobal = global;
			mLock = lock;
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
		return mGlobal;
	}

	@Override
	public Object getLock()
	{
		return mLock;
	}

	@Override
	public Field getViewsField()
	{
		return mViewsField;
	}
}
