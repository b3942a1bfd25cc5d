/*
 * Passes each Host.ICallback event unchanged to one fixed target given at construction. A null
 * target is rejected at once with NullPointerException, so the forwarding methods need no null
 * check and take no lock.
 */
package jp.co.telvezo.ore1.host;

public class HostCallbackWrapper implements Host.ICallback {

	private final Host.ICallback mCallback;

	public HostCallbackWrapper(Host.ICallback callback) {
		if (callback == null) {
			throw new NullPointerException("callback is null.");
		}
		this.mCallback = callback;
	}

	@Override
	public void onCreate() {
		mCallback.onCreate();
	}

	@Override
	public void onDestroy() {
		mCallback.onDestroy();
	}

	@Override
	public void onStateChanged(int state, int error) {
		mCallback.onStateChanged(state, error);
	}

	@Override
	public void onScheme(int scheme) {
		mCallback.onScheme(scheme);
	}

	@Override
	public void onUpdateChunkThroughput(int total, int curr, int failed, int speed) {
		mCallback.onUpdateChunkThroughput(total, curr, failed, speed);
	}
}
