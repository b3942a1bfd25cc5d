/*
 * Reads the platform's window list through reflection. The given WindowManager is treated as a
 * WindowManagerImpl, and its private mGlobal field yields the WindowManagerGlobal instance. From
 * that instance it takes the mLock object and resolves the mViews field. The Field is kept so
 * callers can read the current array from getOwner while holding getLock. A null global or lock
 * stops construction with IllegalStateException, and reflection failures are rethrown wrapped in
 * RuntimeException.
 */
package jp.co.telvezo.orkit.ui;

import android.annotation.SuppressLint;
import android.view.WindowManager;

import java.lang.reflect.Field;

/** WindowManagerGlobal に対して表示中の画面をすべて含む配列へアクセスするためのクラスです. */
public class ViewArrayAccessorJellyBeanMR1 implements ViewArrayAccessor {
	/** WindowManagerGlobal の実装を保持します. */
	private final Object mGlobal;
	/** WindowManagerGlobal の配列アクセスのロックを保持します.  */
	private final Object mLock;
	/** WindowManagerGlobal が保持する、すべての画面が含まれる配列へのフィールドを保持します.  */
	private final Field mViewsField;

	/**
	 * 表示中の画面へアクセスするための WindowManager のインターフェース実装を作成します.
	 * @throws RuntimeException アクセスがブロックされている可能性があります
	 */
	@SuppressLint("PrivateApi")
	public ViewArrayAccessorJellyBeanMR1(WindowManager windowManager) {
		try {
			Class<?> windowManagerImpl = Class.forName("android.view.WindowManagerImpl");
			Field globalField = windowManagerImpl.getDeclaredField("mGlobal");
			globalField.setAccessible(true);

			// If windowManager is not a WindowManagerImpl, get throws IllegalArgumentException,
			// which is wrapped below.
			Object global = globalField.get(windowManager);
			if (global == null) {
				throw new IllegalStateException("mGlobal is null.");
			}

			Class<?> windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
			Field lockField = windowManagerGlobal.getDeclaredField("mLock");
			lockField.setAccessible(true);
			// The lock object is read once here, and later calls to getLock return this same
			// object.
			Object lock = lockField.get(global);
			if (lock == null) {
				throw new IllegalStateException("mLock is null.");
			}

			// mViews is resolved on the global class, not on WindowManagerImpl.
			Field viewsField = windowManagerGlobal.getDeclaredField("mViews");
			viewsField.setAccessible(true);

			mGlobal = global;
			mLock = lock;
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
	 * WindowManagerGlobal インターフェースの実装を返します.
	 * @return WindowManagerGlobal インターフェースの実装
	 */
	@Override
	public Object getOwner() {
		return mGlobal;
	}

	/**
	 * View の配列へのアクセス同期を取る同期オブジェクトを返します.
	 * @return View の配列へのアクセス同期を取る同期オブジェクト
	 */
	@Override
	public Object getLock() {
		// Unlike the other accessor, the lock is a separate object from the owner.
		return mLock;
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
