package jp.co.telvezo.orkit.ui;

import android.view.View;

/**
 * すべての View を取得するためのクラスです.
 */
public abstract class ViewEnumerator {
	/**
	 * 生成された View に対して特定のアクションを行うコールバックです.
	 */
	public interface ICallback {
		/**
		 * 列挙開始を通知します.
		 * @param count 列挙する view の個数
		 */
		void onFindViewBegin(int count);

		/**
		 * 列挙対象の View を通知します.
		 * @param index 列挙する view のインデックス
		 * @param view 列挙する view
		 */
		void onFindViewProgress(int index, View view);

		/**
		 * 列挙終了通知をします.
		 */
		void onFindViewEnd();
	}

	/**
	 * すべての View を取得し、ICallback を呼び出します.
	 * @param callback すべての View を取得するためのコールバック
	 */
	public abstract boolean enumerate(ICallback callback);
}
