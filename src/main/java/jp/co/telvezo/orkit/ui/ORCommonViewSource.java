package jp.co.telvezo.orkit.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Implemented by subclasses to supply dialog contents. The builders passed in are already
 * non-cancelable with the search key ignored, and the caller shows the returned dialog.
 */
public interface ORCommonViewSource
{
	/**
	 * キャンセルダイアログを生成する
	 * 
	 * @param baseBuilder ベースビルダー
	 * @param onCancelClick キャンセル時イベント
	 * @param onContinueClick 継続時イベント
	 * @return AlertDialog キャンセルダイアログ
	 */
	AlertDialog createCancelDialog(AlertDialog.Builder baseBuilder, DialogInterface.OnClickListener onCancelClick, DialogInterface.OnClickListener onContinueClick);

	/**
	 * 通信エラーダイアログを生成する
	 * 
	 * @param baseBuilder ベースビルダー
	 * @param onRebootClick 再試行時イベント
	 * @param onCancelClick 断念時イベント
	 * @return AlertDialog 通信エラーダイアログ
	 */
	AlertDialog createConnectionErrorDialog(AlertDialog.Builder baseBuilder, DialogInterface.OnClickListener onRebootClick,
			DialogInterface.OnClickListener onCancelClick);

	/**
	 * プログレスダイアログ(キャンセル)を生成する
	 * 
	 * @param base プログレスダイアログ
	 * @return ProgressDialog プログレスダイアログ
	 */
	ProgressDialog createCancelProgressDialog(ProgressDialog base);
}
