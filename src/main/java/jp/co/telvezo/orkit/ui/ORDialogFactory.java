package jp.co.telvezo.orkit.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * DialogとProgressDialogを生成するFactoryクラス
 * Dialog表示中は検索キー(SEARCH Key)を無視する
 */
public class ORDialogFactory
{
	/**
	 * キーイベントリスナー
	 */
	private DialogInterface.OnKeyListener mKeyListener;

	/**
	 * コンテキスト
	 */
	private final Context mContext;

	public ORDialogFactory(Context context)
	{
		// All dialogs from this factory share one listener.
		mKeyListener = new IgnoreSearchKeyDialogKeyListener();
		mContext = context;
	}

	/**
	 * ベースとなる AlertDialog Builder を生成する
	 * 
	 * @param id メッセージ ID
	 * @return AlertDialogのビルダー
	 */
	public AlertDialog.Builder createDialogBuilderBase(int id)
	{
		// id is a string resource id.
		return createDialogBuilderBase().setMessage(id);
	}

	/**
	 * ベースとなる AlertDialog Builder を生成する
	 * 
	 * @param message メッセージ
	 * @return AlertDialogのビルダー
	 */
	public AlertDialog.Builder createDialogBuilderBase(String message)
	{
		return createDialogBuilderBase().setMessage(message);
	}

	/**
	 * ベースとなる AlertDialog Builder を生成する
	 * @return AlertDialogのビルダー
	 */
	public AlertDialog.Builder createDialogBuilderBase()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Non-cancelable: neither the back key nor an outside touch dismisses it. The dialog
		// closes only through its buttons or a dismiss call.
		builder.setCancelable(false);
		builder.setOnKeyListener(mKeyListener);
		return builder;
	}

	/**
	 * 基本情報となる ProgressDialog を生成する
	 * 
	 * @param id メッセージ ID
	 * @return ProgressDialog
	 */
	public ProgressDialog createProgressDialog(int id)
	{
		// The resource is resolved here through this factory's context.
		return createProgressDialog(mContext.getString(id));
	}

	/**
	 * 基本情報となる ProgressDialog を生成する
	 * 
	 * @param message メッセージ
	 * @return ProgressDialog
	 */
	public ProgressDialog createProgressDialog(String message)
	{
		ProgressDialog dialog = createProgressDialog();
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * 基本情報となる ProgressDialog を生成する
	 * 
	 * @return ProgressDialog
	 */
	public ProgressDialog createProgressDialog()
	{
		ProgressDialog dialog = new ProgressDialog(mContext);
		// Same settings as the AlertDialog builder, so progress dialogs also ignore search and
		// back.
		dialog.setOnKeyListener(mKeyListener);
		dialog.setCancelable(false);
		return dialog;
	}
}
