/*
 * Exposes an echo session over Binder. Remote clients register IHostEchoCallback listeners. Each
 * echo or completion reported through Echo.ICallback goes first to the local callback, then to
 * every registered listener, tagged with this stub's token.
 */
package jp.co.telvezo.ore1.host.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import jp.co.telvezo.orcp1.common.Echo;

public class HostEchoStub extends IHostEcho.Stub implements Echo.ICallback {

	private static final String TAG = "HostEchoStub";

	/**
	 * Serializes registration and broadcasts, because a RemoteCallbackList broadcast cannot begin
	 * while another one is still open.
	 */
	private final Object mLock = new Object();
	private final int mToken;
	private final ICallback mCallback;
	private final RemoteCallbackList<IHostEchoCallback> mCallbacks;

	public static interface ICallback {
		public void onEcho(int token);
		public void onDone(int token, int error);
	}

	public HostEchoStub(int token, ICallback callback) {
		super();

		if (callback == null) {
			throw new NullPointerException("callback must be not null.");
		}

		this.mToken = token;
		this.mCallback = callback;
		this.mCallbacks = new RemoteCallbackList<IHostEchoCallback>();
	}

	@Override
	public boolean registerCallback(IHostEchoCallback callback) throws RemoteException {
		synchronized (mLock) {
			return mCallbacks.register(callback);
		}
	}

	@Override
	public boolean unregisterCallback(IHostEchoCallback callback) throws RemoteException {
		synchronized (mLock) {
			return mCallbacks.unregister(callback);
		}
	}

	@Override
	public void onEcho() {
		synchronized (mLock) {
			mCallback.onEcho(mToken);
			final int n = mCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mCallbacks.getBroadcastItem(i).onEcho(mToken);
				} catch (RemoteException ex) {
					Log.e(TAG, String.format("onEcho(Echo, #%d) failed(%s).", i, ex.toString()));
				}
			}
			// Must pair with beginBroadcast above, or the next broadcast on this list fails.
			mCallbacks.finishBroadcast();
		}
	}

	@Override
	public void onDone(int error) {
		synchronized (mLock) {
			mCallback.onDone(mToken, error);
			final int n = mCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mCallbacks.getBroadcastItem(i).onDone(mToken, error);
				} catch (RemoteException ex) {
					Log.e(TAG, String.format("onDone(Echo, #%d) failed(%s).", i, ex.toString()));
				}
			}
			mCallbacks.finishBroadcast();
		}
	}
}
