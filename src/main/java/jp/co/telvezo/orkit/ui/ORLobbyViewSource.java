package jp.co.telvezo.orkit.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * サンプルアプリのレスポンダーの UI が提供するインターフェースです.
 */
public interface ORLobbyViewSource extends ORCommonViewSource {
	/**
	 * リクエストを受付したことを通知するビューを作成して返します.
	 * @return リクエスト受付通知のビューを返します。
	 */
	View createReserveView();

	/**
	 * リクエストを受付したマッチング番号を表示するためのビューを作成して返します.
	 * @return マッチング番号を表示するためのビューを作成して返します。
	 */
	View createResolveView(String ticketNumber);

	/**
	 * ルーム接続の許可をしたことを通知するビューを作成して返します.
	 * @return 接続許可の通知ビュー
	 */
	View createConnectView();

	/**
	 * サーバーと通信を行うためのベースとなるフレームレイアウトを返します.
	 * @return 通信を行うベースのレイアウト
	 */
	FrameLayout getContentFrameLayout();

	/**
	 * リクエストをキャンセルするボタンを返します.
	 * @return リクエストをキャンセルするボタン
	 */
	Button getCancelButton();

	/**
	 * 接続許可をするか確認するダイアログを作成して返します.
	 * @param builder ダイアログ構築
	 * @param peerName 相手名
	 * @param acceptListener 接続許可ボタン
	 * @param declineListener 接続拒絶ボタン
	 * @return 接続許可確認ダイアログ
	 */
	AlertDialog createNeedConnectPermissionDialog(
			AlertDialog.Builder builder, String peerName,
			DialogInterface.OnClickListener acceptListener,
			DialogInterface.OnClickListener declineListener);

	/**
	 * 期限切れメッセージダイアログの作成
	 * @param builder ダイアログ構築
	 * @param giveUpListener 作成をあきらめるボタン
	 * @return 期限切れのダイアログ
	 */
	AlertDialog createExpiredDialog(
			AlertDialog.Builder builder,
			DialogInterface.OnClickListener giveUpListener);

	/**
	 * サーバーエラーメッセージダイアログの作成
	 * @param builder ダイアログ構築
	 * @param httpStatusCode HTTPステータスコード
	 * @param serverErrorCode サーバーから返ってきたエラーコード
	 * @param giveUpListener 作成とあきらめるボタン
	 * @return サーバーエラーダイアログ
	 */
	AlertDialog createServerErrorDialog(
			AlertDialog.Builder builder,
			int httpStatusCode,
			int serverErrorCode,
			DialogInterface.OnClickListener giveUpListener);

	/**
	 * 接続許可をしたメッセージ用のプログレスダイアログの作成
	 * @param dialog 設定するプログレスダイアログ
	 * @return 接続許可用プログレスダイアログ
	 */
	ProgressDialog createAcceptProgressDialog(ProgressDialog dialog);

	/**
	 * 接続拒絶をしたメッセージ用のプログレスダイアログの作成
	 * @param dialog 設定するプログレスダイアログ
	 * @return 接続拒絶プログレスダイアログ
	 */
	ProgressDialog createDeclineProgressDialog(ProgressDialog dialog);
}
