package jp.co.telvezo.orkit.ui;

import android.content.Context;
import android.view.WindowManager;

/**
 * Builds a ViewEnumerator from the platform WindowManager.
 */
public class ViewEnumeratorFactory {
	/**
	 * すべての View を検索するためのクラスのインスタンスを作成して返します.
	 * @param context アプリの Context
	 * @return View を検索するためのクラスのインスタンス
	 * @throws RuntimeException View の検索を行う方法が見つからない
	 */
	public static ViewEnumerator create(Context context) throws RuntimeException {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return create(windowManager);
	}

	/**
	 * すべての View を検索するためのクラスのインスタンスを作成して返します.
	 * @param windowManager 使用する WindowManager
	 * @return View を検索するためのクラスのインスタンス
	 * @throws RuntimeException View の検索を行う方法が見つからない
	 */
	public static ViewEnumerator create(WindowManager windowManager)
			throws RuntimeException {
		// Always builds the same implementation whatever the platform level; any failure comes out
		// as RuntimeException.
		return new ViewEnumeratorKitkat(windowManager);
	}
}
