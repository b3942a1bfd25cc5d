/*
 * Provides the connected-room view: disconnect and reconnect confirmation dialogs, a disconnect
 * progress dialog, and a reconnecting overlay added to the content frame. Each item is held in a
 * field. Show does nothing while the field is set, and dismiss or hide clears it. Every
 * confirmation button clears its dialog field before calling the handler, so a dialog closed by
 * its own button can be opened again. Handler calls are skipped while no handler is set.
 */
package jp.co.telvezo.orkit.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * サンプルの接続済みルームのビュー.
 */
public abstract class ORRoomView extends ORCommonView implements ORRoomViewSource {
	/**
	 * 接続中のルームにて表示される View が発行するイベントを受け取るハンドラのインターフェースです.
	 */
	public interface IHandler extends ORCommonView.IHandler {
		/**
		 * ルームから退出するイベントを通知します.
		 * @return 切断処理の結果
		 */
		boolean disconnect();
	}

	/** View が発行するイベントを通知するハンドラです. */
	private IHandler mHandler = null;

	/** 切断確認するためのダイアログです. */
	private AlertDialog mDisconnectDialog = null;
	/** 再接続確認するためのダイアログです. */
	private AlertDialog mReconnectDialog = null;
	/** ルーム切断要求中のダイアログの有無を示します.  */
	private ProgressDialog mDisconnectProgressDialog = null;

	/** ルーム再接続中のビューです. */
	private View mReconnectingView = null;

	/** アプリを構成するレイアウトを表します. */
	private final FrameLayout mContentLayout;

	/**
	 * 初期化します.
	 * @param context Context
	 */
	public ORRoomView(Context context) {
		super(context);
		// As in the lobby view, getContentFrameLayout runs from the constructor before subclass
		// field initializers.
		mContentLayout = getContentFrameLayout();
	}

	/**
	 * ハンドラを設定します.
	 * @param handler イベントを通知するハンドラ
	 */
	public void setViewHandler(IHandler handler) {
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
	 * ハンドラを設定します.
	 * @param handler イベントを通知するハンドラ
	 */
	public void setHandler(IHandler handler) {
		// Writes the same field as setViewHandler; either setter replaces the handler used by all
		// listeners.
		mHandler = handler;
	}

	/**
	 * ルームからの切断を確認するダイアログを表示します.
	 */
	public void showDisconnectDialog() {
		if(mDisconnectDialog == null) {
			DialogInterface.OnClickListener disconnectListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clearing the field before calling disconnect lets the handler reopen the
					// dialog if it needs to.
					mDisconnectDialog = null;
					if(mHandler != null) {
						mHandler.disconnect();
					}
				}
			};
			DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dismiss button only clears the field; the disconnect request is not
					// sent.
					mDisconnectDialog = null;
				}
			};
			AlertDialog.Builder builder = mFactory.createDialogBuilderBase();
			AlertDialog dialog = createDisconnectDialog(builder, disconnectListener, dismissListener);
			dialog.show();
			// Stored after show so later show calls are suppressed until a button or
			// dismissDisconnectDialog clears it.
			mDisconnectDialog = dialog;
		}
	}

	/**
	 * ルームに再接続を行うことの確認を促すダイアログを表示します.
	 */
	public void showReconnectDialog() {
		if(mReconnectDialog == null) {
			DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mReconnectDialog = null;
					if(mHandler != null) {
						mHandler.retry();
					}
				}
			};
			DialogInterface.OnClickListener giveUpListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both reconnect buttons clear the field first, then call retry or giveUp.
					mReconnectDialog = null;
					if(mHandler != null) {
						mHandler.giveUp();
					}
				}
			};
			AlertDialog.Builder builder = mFactory.createDialogBuilderBase();
			AlertDialog dialog = createReconnectDialog(builder, retryListener, giveUpListener);
			dialog.show();
			mReconnectDialog = dialog;
		}
	}

	/**
	 * ルームから切断要求を待っていることを通知するダイアログを表示します.
	 */
	public void showDisconnectProgressDialog() {
		if(mDisconnectProgressDialog == null) {
			ProgressDialog dialog = mFactory.createProgressDialog();
			// The subclass configures the factory's dialog, and the returned instance is the one
			// kept.
			dialog = createDisconnectProgressDialog(dialog);
			dialog.show();
			mDisconnectProgressDialog = dialog;
		}
	}

	/**
	 * 再接続中の表示を行います.
	 */
	public void showReconnectingView() {
		if(mReconnectingView == null) {
			IReconnectingView reconnectingView = createReconnectingView();
			// Cancel on the overlay opens the inherited cancel dialog instead of stopping the
			// reconnect directly.
			reconnectingView.getCancelButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCancelDialog();
				}
			});
			mReconnectingView = reconnectingView.getView();
			// The overlay is added as the frame's last child, on top of the content, and only its
			// View is kept for removal.
			mContentLayout.addView(mReconnectingView);
		}
	}

	/**
	 * 切断要求確認ダイアログを閉じます.
	 */
	public void dismissDisconnectDialog() {
		if(mDisconnectDialog != null) {
			mDisconnectDialog.dismiss();
			mDisconnectDialog = null;
		}
	}

	/**
	 * 再接続の確認ダイアログを閉じます.
	 */
	public void dismissReconnectDialog() {
		if(mReconnectDialog != null) {
			mReconnectDialog.dismiss();
			mReconnectDialog = null;
		}
	}

	/**
	 * 切断要求中表示のダイアログを閉じます.
	 */
	public void dismissDisconnectProgressDialog() {
		if(mDisconnectProgressDialog != null) {
			mDisconnectProgressDialog.dismiss();
			mDisconnectProgressDialog = null;
		}
	}

	/**
	 * 再接続中の表示を閉じます.
	 */
	public void hideReconnectingView() {
		if(mReconnectingView != null) {
			// The overlay is removed by reference, and the field is cleared so a later
			// showReconnectingView builds a new one.
			mContentLayout.removeView(mReconnectingView);
			mReconnectingView = null;
		}
	}
}
