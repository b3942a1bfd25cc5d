package jp.co.telvezo.orkit.capture;

import android.view.View;

/**
 * WindowManagerが保持するビューを列挙する
 * 
 */
public abstract class ViewEnumerator
{
	/**
	 * コールバック
	 * 
	 */
	public interface ICallback
	{
		/**
		 * ビューの列挙を開始する
		 * 
		 * @param estimateMax 見積もりの配列要素数、列挙数より大きい保証はしない
		 */
		void onFindViewBegin(int estimateMax);

		/**
		 * ビューが見つかった
		 * 
		 * @param index 見つかったインデックス
		 * @param view 見つかったビュー
		 */
		void onFindViewProgress(int index, View view);

		/**
		 * ビューの列挙を終了する
		 */
		void onFindViewEnd();
	}
	
	/**
	 * Calls onFindViewBegin, then onFindViewProgress once per view, then onFindViewEnd. Returns
	 * false when the views could not be read.
	 */
	public abstract boolean enumerate(ICallback callback);
}
