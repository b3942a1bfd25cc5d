package jp.co.telvezo.orkit.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

/**
 * サンプルアプリの接続済みルームの View が提供するインターフェースです.
 */
public interface ORRoomViewSource extends ORCommonViewSource {
	/**
	 * 再接続中の表示をするビューです.
	 */
	public interface IReconnectingView {
		/**
		 * 作成したビューを返します.
		 * @return 作成したビュー
		 */
		View getView();

		/**
		 * 再接続中をキャンセルするボタンを返します.
		 * @return キャンセルするボタン
		 */
		View getCancelButton();
	}

	/**
	 * サーバーと通信を行うためのベースとなるビューを返します.
	 * @return サーバーと通信を行うためのベースとなるビュー
	 */
	FrameLayout getContentFrameLayout();

	/**
	 * 切断確認ダイアログを作成して返します.
	 * @param builder ダイアログ構築
	 * @param disconnectListter 切断のリスナ
	 * @param dismissListener 切断要求の消去リスナ
	 * @return 切断要求のダイアログ
	 */
	AlertDialog createDisconnectDialog(AlertDialog.Builder builder,
			DialogInterface.OnClickListener disconnectListter,
			DialogInterface.OnClickListener dismissListener);

	/**
	 * 再接続確認ダイアログを作成して返します.
	 * @param builder ダイアログ構築
	 * @param retryListener 再接続のリスナ
	 * @param giveUpListener 作成をあきらめるリスナ
	 * @return 再接続確認のダイアログ
	 */
	AlertDialog createReconnectDialog(AlertDialog.Builder builder,
			DialogInterface.OnClickListener retryListener,
			DialogInterface.OnClickListener giveUpListener);

	/**
	 * コネクター切断要求に対する応答を待っていることを通知するプログレスダイアログを作成して返します.
	 * @param dialog ダイアログ
	 * @return コネクター切断要求を待つプログレスダイアログ
	 */
	ProgressDialog createDisconnectProgressDialog(ProgressDialog dialog);

	/**
	 * 再接続中の表示のビューを作成して返します.
	 * @return 再接続中の表示をするビュー
	 */
	IReconnectingView createReconnectingView();
}
