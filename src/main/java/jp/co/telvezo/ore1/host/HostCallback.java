package jp.co.telvezo.ore1.host;

/**
 * No-op ICallback; subclass it and override only the events you need.
 */
public class HostCallback implements Host.ICallback {
	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * Override this to follow the session; a newState of 4 means connected and 5 means done.
	 */
	@Override
	public void onStateChanged(int oldState, int newState) {
	}

	@Override
	public void onScheme(int scheme) {
	}

	@Override
	public void onUpdateChunkThroughput(int total, int current, int num, int scheme) {
	}
}
