package jp.co.telvezo.orkit.ui;

import java.lang.reflect.Field;

/** 表示中の画面をすべて含む配列へアクセスするためのインターフェースです. */
public interface ViewArrayAccessor {
	/**
	 * WindowManagerGlobal や WindowManagerImpl などの実装を返します.
	 * @return WindowManagerGlobal や WindowManagerImpl の実装
	 */
	Object getOwner();

	/**
	 * 配列にアクセスする同期オブジェクトを返します.
	 * @return 同期オブジェクト
	 */
	Object getLock();

	/**
	 * View の配列へアクセスするためのフィールドを返します.
	 * @return View の配列へアクセスするためのフィールド
	 */
	Field getViewsField();
}
