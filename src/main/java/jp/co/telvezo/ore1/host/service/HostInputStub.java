/*
 * Bridges an Input session to a local owner and to remote Binder clients. onCreate stores the
 * handle and applies the Input.Param settings to it; onDestroy clears it. While the handle is set,
 * Binder calls for accept, deny, abort, resume and auto-accept reach it; otherwise they return
 * false. The last state is cached in mState and broadcast to listeners before it reaches the local
 * callback. Mouse and touch events go only to the local callback, and keyboard, wheel, clipboard
 * and Ctrl-Alt-Del events are ignored.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import android.view.WindowManager;

import jp.co.telvezo.orcp1.host.Input;

public class HostInputStub extends IHostInput.Stub implements Input.ICallback {

	private static final String TAG = "HostInputStub";

	public static interface ICallback {
		public void onCreate(int token);
		public void onStateChanged(int token, int state);
		public void onDestroy(int token);
		public void onMouseEvent(int token, int x, int y, int flags);
		public void onTouchEventStarted(int token, int x, int y, int flags);
		public void onTouchEventProgress(int token, int x, int y, int flags);
		public void onTouchEventFinished(int token);
	}

	private final Object mLock = new Object();

	private final Input.Param mParam;
	private final int mToken;
	private final ICallback mCallback;

	private final RemoteCallbackList<IHostInputCallback> mCallbacks;
	/**
	 * -1 means no state has been reported yet; it is reset to -1 on both create and destroy, and
	 * getState returns it to Binder clients.
	 */
	private int mState = -1;
	private Input mHandle = null;

	/**
	 * Uses a default Input.Param.
	 */
	public HostInputStub(int token, ICallback callback, WindowManager wm) {
		this(token, callback, wm, new Input.Param());
	}

	public HostInputStub(int token, ICallback callback, WindowManager wm, Input.Param param) {
		super();

		if (callback == null) {
			throw new NullPointerException("callback must be not null.");
		}
		if (wm == null) {
			throw new NullPointerException("windowManager must be not null.");
		}
		if (param == null) {
			throw new NullPointerException("param must be not null.");
		}

		this.mToken = token;
		this.mCallback = callback;
		this.mCallbacks = new RemoteCallbackList<IHostInputCallback>();

		this.mParam = param;
	}

	@Override
	public int getState() throws RemoteException {
		synchronized (mLock) {
			return mState;
		}
	}

	@Override
	public boolean registerCallback(IHostInputCallback callback) throws RemoteException {
		synchronized (mLock) {
			return mCallbacks.register(callback);
		}
	}

	@Override
	public boolean unregisterCallback(IHostInputCallback callback) throws RemoteException {
		synchronized (mLock) {
			return mCallbacks.unregister(callback);
		}
	}

	@Override
	public boolean enableAcceptAutomatically(boolean enabled) throws RemoteException {
		synchronized (mLock) {
			if (mHandle == null) {
				return false;
			}
			return mHandle.enableAcceptAutomatically(enabled);
		}
	}

	@Override
	public boolean accept() throws RemoteException {
		synchronized (mLock) {
			if (mHandle == null) {
				return false;
			}
			return mHandle.accept();
		}
	}

	@Override
	public boolean deny() throws RemoteException {
		synchronized (mLock) {
			if (mHandle == null) {
				return false;
			}
			return mHandle.deny();
		}
	}

	@Override
	public boolean abort() throws RemoteException {
		synchronized (mLock) {
			if (mHandle == null) {
				return false;
			}
			return mHandle.abort();
		}
	}

	@Override
	public boolean resume() throws RemoteException {
		synchronized (mLock) {
			if (mHandle == null) {
				return false;
			}
			return mHandle.resume();
		}
	}

	@Override
	public void onCreate(Input handle) {
		Log.d(TAG, "onCreate(Input)");

		synchronized (mLock) {
			mHandle = handle;
			mState = -1;
			// Applied on every onCreate, so each new handle starts with the configured auto-accept
			// and touch settings.
			mHandle.enableAcceptAutomatically(mParam.acceptAutomaticallyEnabled);
			mHandle.enableTouch(mParam.touchEnabled);

			mCallback.onCreate(mToken);
			final int n = mCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mCallbacks.getBroadcastItem(i).onCreate(mToken);
				} catch (RemoteException ex) {
					Log.e(TAG, String.format("onCreate(Input, #%d) failed(%s).", i, ex.toString()));
				}
			}
			mCallbacks.finishBroadcast();

			// Announces the reset state -1 after the create broadcast. onStateChanged takes mLock
			// again on this thread, which the monitor allows, and it starts its own broadcast only
			// after finishBroadcast above.
			onStateChanged(mState);
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy(Input)");

		synchronized (mLock) {
			mHandle = null;
			mState = -1;

			// Listeners see state -1 before onDestroy, the reverse of the order used in onCreate.
			onStateChanged(mState);

			mCallback.onDestroy(mToken);
			final int n = mCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mCallbacks.getBroadcastItem(i).onDestroy(mToken);
				} catch (RemoteException ex) {
					Log.e(TAG, String.format("onDestroy(Input, #%d) failed(%s).", i, ex.toString()));
				}
			}
			mCallbacks.finishBroadcast();
		}
	}

	@Override
	public void onStateChanged(int state) {
		synchronized (mLock) {
			// Cached first, so getState already returns the new value while listeners and the
			// local callback are being told.
			mState = state;
			final int n = mCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mCallbacks.getBroadcastItem(i).onStateChanged(mToken, state);
				} catch (RemoteException ex) {
					Log.e(TAG, String.format("onStateChanged(Input, #%d) failed(%s).", i, ex.toString()));
				}
			}
			mCallbacks.finishBroadcast();
			mCallback.onStateChanged(mToken, state);
		}
	}

	@Override
	public void onKeyboardEvent(boolean pressed, int scanCode) {
	}

	@Override
	public void onMouseEvent(int event, int x, int y, int button) {
		// The event code is dropped; only the coordinates and the button reach the local callback,
		// with the button passed as flags.
		mCallback.onMouseEvent(mToken, x, y, button);
	}

	@Override
	public void onWheelEvent(int wheel) {
	}

	@Override
	public void onTouchEventStarted(int x, int y, int curr) {
		mCallback.onTouchEventStarted(mToken, x, y, curr);
	}

	@Override
	public void onTouchEventProgress(int x, int y, int state) {
		mCallback.onTouchEventProgress(mToken, x, y, state);
	}

	@Override
	public void onTouchEventFinished() {
		mCallback.onTouchEventFinished(mToken);
	}

	@Override
	public void onClipboardTextEvent(int offset, byte[] data) {
	}
	@Override
	public void onCtrlAltDelEvent() {
	}
}
