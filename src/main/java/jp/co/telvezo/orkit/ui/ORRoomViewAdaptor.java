package jp.co.telvezo.orkit.ui;

import android.os.Handler;
import android.os.Looper;

import jp.co.telvezo.orkit.ORRoom;

/**
 * サンプルの接続済みルームに関連する ORRoom と ORRoomView を関連付けするアダプタです。
 */
public class ORRoomViewAdaptor {

	/** 対応付けされた View を示します. */
	private final ORRoomView mView;

	/** 対応付けされたルームを制御するコントローラーを示します. */
	private final ORRoom.IController mController;

	/** フローの結果通知を受け取る Callback. */
	private final ICallback mCallback;

	/** View が発行するイベントを受け取るリスナ. */
	private final ORRoomView.IHandler mViewHandler = new ORRoomView.IHandler() {
		@Override
		public void pause() {
			mController.pause();
		}

		@Override
		public void resume() {
			mController.resume();
		}

		@Override
		public void cancel() {
			mController.cancel();
		}

		@Override
		public void retry() {
			// The reconnecting overlay goes up before reconnect so a quick onDidConnect can remove
			// it.
			mView.showReconnectingView();
			mController.reconnect();
		}

		@Override
		public void giveUp() {
			mController.giveUp();
		}

		@Override
		public boolean disconnect() {
			// The progress dialog is shown before disconnect; onDidClose dismisses it.
			mView.showDisconnectProgressDialog();
			return mController.disconnect();
		}
	};

	/** ORRoom からのイベントを受け取るリスナです. */
	private final ORRoom.IListener mListener = new ORRoom.IListener() {
		@Override
		public void onDidExpired() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Every room event first hides the reconnecting overlay, since each ends any
					// reconnect attempt.
					mView.hideReconnectingView();
					mView.showConnectionErrorDialog();
					mCallback.onDidExpireToConnect();
				}
			});
		}

		@Override
		public void onDidDisconnect() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mView.hideReconnectingView();
					// The reconnect dialog is not shown twice; ORRoomView ignores the call while
					// one is open.
					mView.showReconnectDialog();
					mCallback.onDidDisconnect();
				}
			});
		}

		@Override
		public void onDidConnect() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mView.hideReconnectingView();
					mCallback.onDidReconnect();
				}
			});
		}

		@Override
		public void onDidClose() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mView.hideReconnectingView();
					// Closes the progress dialog opened by disconnect before reporting closure.
					mView.dismissDisconnectProgressDialog();
					mCallback.onDidClose();
				}
			});
		}
	};

	/**
	 * 唯一のコンストラクタです.
	 * @param view 対応づけするルームビューを示します。
	 * @param controller 対応づけするルームコントローラーを示します。
	 * @param callback フローの結果通知を受け取るコールバックを示します。
	 * @see #getRoomListener()
	 */
	public ORRoomViewAdaptor(ORRoomView view, ORRoom.IController controller, ICallback callback) {
		mView = view;
		mController = controller;
		mCallback = callback;

		// View からのイベントを受け取りできるようにする
		view.setHandler(mViewHandler);
	}

	/**
	 * このアダプタが担当するルームのリスナを返します.
	 * @return アダプタに関連づいたルームのリスナ
	 */
	public ORRoom.IListener getRoomListener() {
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
		// Same threading rule as the lobby adaptor: inline on the view's looper thread, posted
		// otherwise; a detached view falls back to the main looper.
		if(Thread.currentThread() == handler.getLooper().getThread()) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}

	/**
	 * ORRoom からのコールバックを受け取るコールバックを定義します.
	 */
	public interface ICallback {
		/** ルームから切断されたことの検知を通知します. */
		void onDidDisconnect();

		/** ルームに再接続できたことを通知します. */
		void onDidReconnect();

		/** ルームの接続有効期限切れを通知します. */
		void onDidExpireToConnect();

		/** ルームが閉じられたことを通知します. */
		void onDidClose();
	}
}
