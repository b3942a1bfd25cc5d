/*
 * Hosts the lobby screens inside a content frame and shows the lobby dialogs. The screens are
 * ticket reserve, ticket number and connecting, and each is built by the subclass through the
 * ORLobbyViewSource methods. Dialogs start from a builder or progress dialog made by the inherited
 * mFactory, the subclass fills them in, and this class shows them. Button clicks are forwarded to
 * whatever handler setViewHandler last stored. The accept and decline progress dialogs are kept in
 * fields so that showing one twice opens one dialog and dismissing closes the one that is open.
 */
package jp.co.telvezo.orkit.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * サンプルアプリのリクエストルームで表示されるビュー.
 */
public abstract class ORLobbyView extends ORCommonView implements ORLobbyViewSource {

	/**
	 * View が発行するイベントを受け取るハンドラのインターフェースです.
	 */
	public interface IHandler extends ORCommonView.IHandler {
		/** 接続が許可されたことを通知します。  */
		void accept();
		/** 接続が拒否されたことを通知します。  */
		void decline();
	}

	/** View が発行するイベントを通知するハンドラです. */
	private IHandler mHandler = null;

	/** 接続許可中に表示するダイアログを保持します. */
	private ProgressDialog mAcceptProgressDialog = null;
	/** 接続拒絶中に表示するダイアログを保持します. */
	private ProgressDialog mDeclineProgressDialog = null;

	/**
	 * アプリのレイアウトが配置されるレイアウトです. このフレームにアプリのレイアウトを配置します.
	 */
	private final FrameLayout mContentLayout;

	/**
	 * 唯一のコンストラクタです.
	 * @param context Context
	 */
	public ORLobbyView(Context context) {
		super(context);

		// getContentFrameLayout is a subclass method called from this constructor, so it runs
		// before the subclass's own field initializers and must not rely on them.
		mContentLayout = getContentFrameLayout();

		// キャンセルボタン
		Button button = getCancelButton();
		// The cancel button does not cancel directly; it opens the inherited cancel dialog, whose
		// choice reaches the handler.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ORLobbyView.this.showCancelDialog();
			}
		});
	}

	/**
	 * 使用するハンドラを対応付けします.
	 * @param handler 使用するハンドラ
	 */
	public void setViewHandler(IHandler handler) {
		// Listeners read mHandler at click time, so a handler set after a dialog opens still
		// receives its clicks.
		mHandler = handler;
	}

	@Override
	public ORCommonView.IHandler getViewHandler() {
		return mHandler;
	}

	@Override
	protected ViewGroup getContentViewGroup() {
		return mContentLayout;
	}

	/**
	 * チケット発券を待つビューへ遷移します。
	 */
	public void transitionToReserve() {
		// A new view is created on every transition.
		View view = createReserveView();
		transition(view);
	}

	/**
	 * チケット番号を表示するビューへ遷移します。
	 * @param ticketNumber チケット番号
	 */
	public void transitionToResolve(String ticketNumber) {
		View view = createResolveView(ticketNumber);
		transition(view);
	}

	/**
	 * 接続を待つビューへ遷移します。
	 */
	public void transitionToConnect() {
		View view = createConnectView();
		transition(view);
	}

	/**
	 * このビューが 接続許可要求のダイアログを表示します。
	 * @param peerName 接続先アプリの名称
	 */
	public void showNeedConnectPermissionDialog(final String peerName) {
		DialogInterface.OnClickListener acceptListener = new  DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no handler set, the click closes the dialog and nothing else happens.
				if(mHandler != null) {
					mHandler.accept();
				}
			}
		};
		DialogInterface.OnClickListener declineListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mHandler != null) {
					mHandler.decline();
				}
			}
		};
		// The permission dialog is shown without keeping a reference, so this class has no way to
		// dismiss it later.
		AlertDialog.Builder builder = mFactory.createDialogBuilderBase();
		AlertDialog dialog = createNeedConnectPermissionDialog(
				builder, peerName, acceptListener, declineListener);
		dialog.show();
	}

	/**
	 * このビューがチケットの有効期限切れのダイアログを表示します。
	 */
	public void showExpiredDialog() {
		DialogInterface.OnClickListener giveUpListener = new  DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mHandler != null) {
					// giveUp comes from the inherited ORCommonView.IHandler, not from the two
					// lobby-specific methods.
					mHandler.giveUp();
				}
			}
		};
		AlertDialog.Builder builder = mFactory.createDialogBuilderBase();
		AlertDialog dialog = createExpiredDialog(builder, giveUpListener);
		dialog.show();
	}

	/**
	 * サーバーエラーを表示します.
	 * @param httpStatusCode HTTPステータスコード
	 * @param serverErrorCode サーバーから返ってきたエラーコード
	 */
	public void showServerErrorDialog(final int httpStatusCode, final int serverErrorCode) {
		DialogInterface.OnClickListener giveUpListener = new  DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mHandler != null) {
					mHandler.giveUp();
				}
			}
		};
		AlertDialog.Builder builder = mFactory.createDialogBuilderBase();
		// Both codes are passed through untouched for the subclass to format.
		AlertDialog dialog = createServerErrorDialog(builder, httpStatusCode, serverErrorCode, giveUpListener);
		dialog.show();
	}

	/**
	 * 接続許可が送信されたことを通知するダイアログを表示します.
	 */
	public void showAcceptProgressDialog() {
		// A call while the dialog is already held does nothing; dismissAcceptProgressDialog resets
		// the field so the next call builds a new dialog.
		if(mAcceptProgressDialog == null) {
			ProgressDialog dialog = mFactory.createProgressDialog();
			// The subclass gets the factory's dialog to configure, and whatever it returns is what
			// is shown and stored.
			dialog = createAcceptProgressDialog(dialog);
			dialog.show();
			mAcceptProgressDialog = dialog;
		}
	}

	/**
	 * 接続許可が送信されたことを通知するダイアログを閉じます.
	 */
	public void dismissAcceptProgressDialog() {
		if(mAcceptProgressDialog != null) {
			mAcceptProgressDialog.dismiss();
			// Cleared after dismissing, so a second dismiss call is a no-op.
			mAcceptProgressDialog = null;
		}
	}

	/**
	 * 接続拒絶が送信されたことを通知するダイアログを表示します.
	 */
	public void showDeclineProgressDialog() {
		if(mDeclineProgressDialog == null) {
			ProgressDialog dialog = mFactory.createProgressDialog();
			// The decline dialog follows the same null-guarded show and dismiss rule as the accept
			// dialog.
			dialog = createDeclineProgressDialog(dialog);
			dialog.show();
			mDeclineProgressDialog = dialog;
		}
	}

	/**
	 * 接続拒絶が送信されたことを通知するダイアログを閉じます.
	 */
	public void dismissDeclineProgressDialog() {
		if(mDeclineProgressDialog != null) {
			mDeclineProgressDialog.dismiss();
			mDeclineProgressDialog = null;
		}
	}
}
