/*
 * Links a lobby controller and a lobby view in both directions. The constructor installs
 * mViewHandler on the view, so user actions become controller calls, with a progress dialog shown
 * first where a reply is awaited. The caller must register getLobbyListener with the lobby, so
 * that lobby events are moved onto the view's UI thread and turned into screen changes and
 * ICallback results. A typical path is: enter leads to the ticket number screen, a match opens the
 * permission dialog, accept or decline shows progress until onDidAccept or onDidDecline,
 * onWillConnect switches to the connecting screen, and onDidConnect ends with onDidSuccess.
 */
package jp.co.telvezo.orkit.ui;

import android.os.Handler;
import android.os.Looper;

import jp.co.telvezo.orkit.ORLobby;
import jp.co.telvezo.orsdp1.host.Orsdp1HostReserveResult;
import jp.co.telvezo.orsdp1.host.Orsdp1HostResolveResult;

/**
 * サンプルのルームエントラントとレスポンダーに関連する ORLobby と ORLobbyView を関連付けするアダプタです.
 */
public class ORLobbyViewAdaptor {
	/** View が発行するイベントを受け取るリスナ. */
	private ORLobbyView.IHandler mViewHandler = new ORLobbyView.IHandler() {
		@Override
		public void pause() {
			mController.pause();
		}

		@Override
		public void cancel() {
			// The cancel progress dialog stays up until onDidLeaveBySelf dismisses it.
			mView.showCancelProgressDialog();
			mController.leave();
		}

		@Override
		public void resume() {
			mController.resume();
		}

		@Override
		public void giveUp() {
			// The callback is told before the controller acts on the give-up.
			mCallback.onDidGiveUp();
			mController.giveUp();
		}

		@Override
		public void accept() {
			// The dialog is shown before accept. If the controller reports onDidAccept
			// synchronously on the UI thread, the dismiss then runs inline after the show rather
			// than before it.
			mView.showAcceptProgressDialog();
			mController.accept();
		}

		@Override
		public void decline() {
			mView.showDeclineProgressDialog();
			mController.decline();
		}

		@Override
		public void retry() {
			// The view switches back to the connecting screen before the controller starts the
			// retry.
			mView.transitionToConnect();
			mController.retry();
		}
	};

	/** 対応付けされた View を示します. */
	private final ORLobbyView mView;

	/** 対応付けされたエントラントまたはレスポンダーを制御するコントローラーを示します. */
	private final ORLobby.IController mController;

	/** フローの結果通知を受け取る Callback. */
	private final ICallback mCallback;

	/**
	 * 唯一のコンストラクタです.
	 * @param view 対応づけするエントラントまたはレスポンダーのビューを示します。
	 * @param controller 対応づけするエントラントまたはレスポンダーのコントローラーを示します。
	 * @param callback フローの結果通知を受け取るコールバックを示します。
	 * @see #getLobbyListener()
	 */
	public ORLobbyViewAdaptor(ORLobbyView view, ORLobby.IController controller, ICallback callback) {
		mView = view;
		mController = controller;
		mCallback = callback;

		// View からのイベントを受け取りできるようにする
		view.setViewHandler(mViewHandler);
	}

	/**
	 * このアダプタが担当するエントラントまたはインレスポンダーのリスナを返します.
	 * @return アダプタに関連づいたエントラントまたはインレスポンダーのリスナ
	 */
	public ORLobby.IListener getLobbyListener() {
		return mListener;
	}

	/**
	 * 引数の Runnable をこのビューのある UI スレッドで実行します.
	 * @param runnable 実行する Runnable
	 */
	private void runOnUiThread(Runnable runnable) {
		Handler handler = mView.getHandler();
		if(handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		// Runs inline when already on the view's looper thread, keeping the order of UI updates;
		// otherwise posts to it. A detached view falls back to the main looper.
		if(Thread.currentThread() == handler.getLooper().getThread()) {
			// Running inline on the view's thread means a lobby event raised on that thread
			// updates the view before the controller call that raised it returns.
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}

	/** ORLobby からのイベントを受け取りするリスナです. */
	private ORLobby.IListener mListener = new ORLobby.IListener() {
		@Override
		public void onDidEnter(final Orsdp1HostReserveResult ticket) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The reservation's receipt number is what the ticket number screen displays.
					mView.transitionToResolve(ticket.receiptNumber);
				}
			});
		}

		@Override
		public void onDidMatch(final String peerName) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mView.showNeedConnectPermissionDialog(peerName);
				}
			});
		}

		@Override
		public void onWillConnect(Orsdp1HostResolveResult ticket) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The resolve result is not used; only the screen changes.
					mView.transitionToConnect();
				}
			});
		}

		@Override
		public void onDidConnect() {
			// pause is called directly on the listener's thread, while the success callback is
			// deferred to the UI thread.
			mController.pause();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mCallback.onDidSuccess();
				}
			});
		}

		@Override
		public void onDidLeaveBySelf() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This closes the progress dialog opened by cancel.
					mView.dismissCancelProgressDialog();
					mCallback.onDidFail();
				}
			});
		}

		@Override
		public void onDidLeaveByTicketExpired() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mView.showExpiredDialog();
				}
			});
		}

		@Override
		public void onDidLeaveByServerError(final ORLobby.ServerError serverError) {
			// Non-fatal server errors produce no UI change here.
			if(serverError.isFatal) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mView.showServerErrorDialog(serverError.httpStatusCode, serverError.serverErrorCode);
					}
				});
			}
		}

		@Override
		public void onDidLeaveByConnectionError() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mView.showConnectionErrorDialog();
				}
			});
		}

		@Override
		public void onDidAccept() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This closes the dialog opened in accept; the decline case below mirrors it.
					mView.dismissAcceptProgressDialog();
				}
			});
		}

		@Override
		public void onDidDecline() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mView.dismissDeclineProgressDialog();
				}
			});
		}
	};

	/**
	 * ORLobby からのコールバックを受け取るコールバックを定義します.
	 */
	public interface ICallback {
		/**
		 * ルームへの接続が完了したときに呼び出されます.
		 */
		void onDidSuccess();

		/**
		 * 自ら退出してルームに入れなかったときに呼び出されます.
		 */
		void onDidFail();

		/**
		 * ルーム作成をあきらめたときに呼び出されます.
		 */
		void onDidGiveUp();
	}
}
