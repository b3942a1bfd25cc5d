/*
 * Java side of a native HTTP client. The constructor wraps the given backend and passes it to
 * native create, which returns an id used by every later native call. Public methods forward to
 * native functions with that id and turn a result of 0 into true. ResponseHandler turns onOpen,
 * onData and onClose into native notify calls for the same id. close releases the native object
 * once, and finalize calls close as a fallback.
 */
package jp.co.telvezo.base.http;

public class HttpClient {

	/**
	 * HTTP/1.1 defaults, used by the four-argument setRequest and by its GET and POST shortcuts.
	 */
	public static final int VERSION_MAJOR_DEFAULT = 1;
	public static final int VERSION_MINOR_DEFAULT = 1;

	/**
	 * A non-static inner class with a private constructor, so it is created only from inside
	 * HttpClient, here by createHandler.
	 */
	public class ResponseHandler {
		private final HttpClient mClient;

		private ResponseHandler(final HttpClient client) {
			mClient = client;
		}

		public void onOpen(long len) {
			mClient.notifyResponseOpen(len);
		}

		public void onData(long offset, byte[] data) {
			mClient.notifyResponseData(offset, data);
		}

		public void onClose() {
			mClient.notifyResponseClose();
		}
	}

	/**
	 * Passes each interface call unchanged to the wrapped backend, and adds createHandler to build
	 * handlers bound to the owning client.
	 */
	private class ClientImplWrapper implements IHttpClientImpl {
		final private IHttpClientImpl mImpl;
		private final HttpClient mClient;

		private ClientImplWrapper(final IHttpClientImpl impl, final HttpClient client) {
			mImpl = impl;
			mClient = client;
		}

		@Override
		public boolean create() {
			return mImpl.create();
		}

		@Override
		public boolean destroy() {
			return mImpl.destroy();
		}

		@Override
		public boolean setRequest(int major, int minor, int method,
				String uri, String proxyHost, int proxyPort) {
			return mImpl.setRequest(major, minor, method, uri, proxyHost, proxyPort);
		}

		@Override
		public boolean addRequestHeader(String key, String value) {
			return mImpl.addRequestHeader(key, value);
		}

		@Override
		public boolean start(ResponseHandler handler) {
			return mImpl.start(handler);
		}

		@Override
		public int progress() {
			return mImpl.progress();
		}

		@Override
		public int getStatusCode() {
			return mImpl.getStatusCode();
		}

		@Override
		public boolean setProxyAuthentication(String userName, String userPassword) {
			return mImpl.setProxyAuthentication(userName, userPassword);
		}

		@Override
		public String getResponseHeader(String key) {
			return mImpl.getResponseHeader(key);
		}

		private ResponseHandler createHandler() {
			return new ResponseHandler(mClient);
		}
	}

	private final long mObjectId;
	private final long mInternalId;
	private final ClientImplWrapper mImpl;
	/**
	 * Stops the native object from being destroyed twice when both close and finalize run.
	 */
	private boolean mClosed = false;

	public HttpClient(final IHttpClientImpl impl) {
		// The wrapper takes this before any field is set, so it must not use the client during
		// construction.
		final ClientImplWrapper wrapper = new ClientImplWrapper(impl, this);
		mObjectId = create(wrapper);
		mInternalId = getInternalId(mObjectId);
		mImpl = wrapper;
	}

	public void close() {
		if(!mClosed) {
			destroy(mObjectId);
			mClosed = true;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// Releases the native object if close was never called; close is idempotent, so an
			// earlier close is harmless.
			close();
		} finally {
			super.finalize();
		}
	}

	public boolean setRequest(int versionMajor, int versionMinor, int method, String uri,
	            String proxyHost, int proxyPort) {
		// A native result of 0 means success; every other code becomes false.
		return setRequest(mObjectId, versionMajor, versionMinor, method, uri, proxyHost, proxyPort) == 0;
	}

	/**
	 *  \brief \~english set UserAgent.<br>
	 *
	 *	\return \~japanese 正常に設定された場合はtrue
	 *	\retval #true success
	 *	\retval #false failed
	 */
	public boolean setUserAgent(final String userAgent) {
		return setUserAgent(mObjectId, userAgent) == 0;
	}

	public boolean setRequest(final int method, final String uri,
            final String proxyHost, final int proxyPort) {
		return setRequest(VERSION_MAJOR_DEFAULT, VERSION_MINOR_DEFAULT, method, uri,
				proxyHost, proxyPort);
	}

	public boolean setGetRequest(final String uri,
            final String proxyHost, final int proxyPort) {
		return setRequest(HttpMethod.GET, uri, proxyHost, proxyPort);
	}

	public boolean setGetRequest(final String uri) {
		// A null host and port -1 pass no proxy.
		return setGetRequest(uri, null, -1);
	}

	public boolean setPostRequest(final String uri,
            final String proxyHost, final int proxyPort) {
		return setRequest(HttpMethod.POST, uri, proxyHost, proxyPort);
	}

	public boolean setPostRequest(final String uri) {
		return setPostRequest(uri, null, -1);
	}

	public boolean addRequestHeader(final String key, final String value) {
		return addRequestHeader(mObjectId, key, value) == 0;
	}

	public boolean start() {
		return start(mObjectId) == 0;
	}

	public boolean progress() {
		// Any non-zero native result, including one for a request still running, gives false, so
		// false alone cannot tell waiting from failure.
		return progress(mObjectId) == 0;
	}

	public int getStatusCode() {
		// Returns the native result unchanged, so any sentinel value it uses reaches the caller.
		return getStatusCode(mObjectId);
	}

	public boolean setProxyAuthentication(final String userName, final String userPassword) {
		return setProxyAuthentication(mObjectId, userName, userPassword) == 0;
	}

	public String getResponseHeader(final String key) {
		return getResponseHeader(mObjectId, key);
	}

	/**
	 * Called only by ResponseHandler; each forwards a response event for this client's id to
	 * native code.
	 */
	private boolean notifyResponseOpen(long len) {
	    return notifyResponseOpen(mObjectId, len) == 0;
	}

	private boolean notifyResponseData(long offset, byte[] data) {
		return notifyResponseData(mObjectId, offset, data) == 0;
	}

	private boolean notifyResponseClose() {
		return notifyResponseClose(mObjectId) == 0;
	}

	/**
	 * Each native call below except create takes the id returned by create.
	 */
	private static native long create(ClientImplWrapper impl);
	private static native int destroy(long id);
	private static native long getInternalId(long id);
	private static native int setRequest(long id, int major, int minor, int methodArg, String uri,
	                                String proxyHost, int proxyPort);
	private static native int setUserAgent(long id, String userAgent);
	private static native int addRequestHeader(long id, String key, String value);
	private static native int start(long id);
	private static native int progress(long id);
	private static native int getStatusCode(long id);
	private static native int setProxyAuthentication(long id, String userName, String userPassword);
	private static native String getResponseHeader(long id, String key);
	private static native int notifyResponseOpen(long id, long len);
	private static native int notifyResponseData(long id, long offset, byte[] data);
	private static native int notifyResponseClose(long id);
}
