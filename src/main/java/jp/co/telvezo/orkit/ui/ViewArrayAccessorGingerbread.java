/*
 * Reads the platform's window list through reflection. The given WindowManager is treated as a
 * Window$LocalWindowManager, and its private mWindowManager field yields the WindowManagerImpl
 * instance that owns the views. The private mViews field of WindowManagerImpl is resolved and made
 * accessible but not read here; callers read it from getOwner. The impl object also serves as the
 * lock. Checked reflection failures are rethrown wrapped in RuntimeException.
 */
package jp.co.telvezo.orkit.ui;

import android.annotation.SuppressLint;
import android.view.WindowManager;

import java.lang.reflect.Field;

/** WindowManagerImpl に対して表示中の画面をすべて含む配列へアクセスするためのクラスです. */
public class ViewArrayAccessorGingerbread implements ViewArrayAccessor {
	/** WindowManagerImpl の実装を保持します. */
	private final Object mImpl;
	/** WindowManagerImpl が保持する、すべての画面を含む配列へのフィールドを保持します.  */
	private final Field mViewsField;

	/**
	 * 表示中の画面へアクセスするための WindowManager のインターフェース実装を作成します.
	 * @throws RuntimeException アクセスがブロックされている可能性があります
	 */
	@SuppressLint("PrivateApi")
	public ViewArrayAccessorGingerbread(WindowManager windowManager) {
		try {
			Class<?> localWindowManager = Class.forName("android.view.Window$LocalWindowManager");
			Field windowManagerField = localWindowManager.getDeclaredField("mWindowManager");
			// setAccessible is needed because the field is private.
			windowManagerField.setAccessible(true);

			// If windowManager is not a Window$LocalWindowManager, get throws
			// IllegalArgumentException, which is wrapped below.
			Object impl = windowManagerField.get(windowManager);
			if (impl == null) {
				// IllegalStateException is not in the catch list, so it leaves the constructor
				// unwrapped.
				throw new IllegalStateException("mWindowManager is null.");
			}

			Class<?> windowManagerImpl = Class.forName("android.view.WindowManagerImpl");
			Field viewsField = windowManagerImpl.getDeclaredField("mViews");
			// Only the Field is kept, so each read of it sees the array current at that moment.
			viewsField.setAccessible(true);

			mImpl = impl;
			mViewsField = viewsField;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * WindowManagerImpl インターフェースの実装を返します.
	 * @return WindowManagerImpl インターフェースの実装
	 */
	@Override
	public Object getOwner() {
		return mImpl;
	}

	/**
	 * View の配列へのアクセス同期を取る同期オブジェクトを返します.
	 * @return View の配列へのアクセス同期を取る同期オブジェクト
	 */
	@Override
	public Object getLock() {
		// This variant has no separate lock object, so the owner itself is returned as the lock.
		return mImpl;
	}

	/**
	 * View の配列へアクセスするためのフィールドを返します.
	 * @return View の配列へアクセスするためのフィールド
	 */
	@Override
	public Field getViewsField() {
		return mViewsField;
	}
}
