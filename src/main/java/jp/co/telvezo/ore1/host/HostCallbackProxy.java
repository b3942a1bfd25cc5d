/*
 * Forwards each Host.ICallback event to a target that setCallback can replace or clear at any
 * time, and drops events while no target is set. Setting the target and forwarding an event both
 * hold this object's monitor. A replacement therefore waits for any event already being delivered,
 * and once setCallback returns, later events go only to the new target.
 */
package jp.co.telvezo.ore1.host;

public class HostCallbackProxy implements Host.ICallback {

	private Host.ICallback mCallback = null;

	public HostCallbackProxy(Host.ICallback callback) {
		setCallback(callback);
	}
	/**
	 * Starts with no target, so events are discarded until setCallback supplies one.
	 */
	public HostCallbackProxy() {
		this(null);
	}

	public void setCallback(Host.ICallback callback) {
		synchronized (this) {
			mCallback = callback;
		}
	}

	@Override
	public void onCreate() {
		synchronized (this) {
			if (mCallback != null) {
				mCallback.onCreate();
			}
		}
	}

	@Override
	public void onDestroy() {
		synchronized (this) {
			if (mCallback != null) {
				mCallback.onDestroy();
			}
		}
	}

	@Override
	public void onStateChanged(int state, int error) {
		synchronized (this) {
			if (mCallback != null) {
				mCallback.onStateChanged(state, error);
			}
		}
	}

	@Override
	public void onScheme(int scheme) {
		synchronized (this) {
			if (mCallback != null) {
				mCallback.onScheme(scheme);
			}
		}
	}

	@Override
	public void onUpdateChunkThroughput(int total, int curr, int failed, int speed) {
		synchronized (this) {
			if (mCallback != null) {
				mCallback.onUpdateChunkThroughput(total, curr, failed, speed);
			}
		}
	}
}
