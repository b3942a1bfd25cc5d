/*
 * Runs one GET or POST at a time on a background thread through a shared Apache DefaultHttpClient.
 * Callers first call setRequest, which builds a pending request and records any proxy;
 * addRequestHeader then adds headers to it, and start hands it to a new worker and clears it.
 * progress, getStatusCode and getResponseHeader poll the worker's response, which is set only
 * after the whole body has gone to the handler. Calling start again, or destroy, aborts the
 * running worker and waits for it.
 */
package jp.co.telvezo.base.http;

import android.util.Log;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DefaultHttpClientImpl implements IHttpClientImpl {
	private static final String TAG = DefaultHttpClientImpl.class.getSimpleName();

	/**
	 * Shared by every request. The proxy set in setRequest and the credentials applied by the
	 * worker stay on this client's parameters and credentials provider.
	 */
	private final DefaultHttpClient mClient = new DefaultHttpClient();

	/**
	 * Both this scope and the credentials below must be non-null before the worker applies them.
	 * They may be set in either order, as long as both are set before the worker runs.
	 */
	private AuthScope mProxyAuthScope = null;
	private UsernamePasswordCredentials mProxyCredentials = null;

	/**
	 * Built by setRequest and taken over by start, so headers can only be added between those two
	 * calls.
	 */
	private HttpRequestBase mPendingRequest = null;
	private HttpExecuteThread mThread = null;

	@Override
	public boolean create() {
		return true;
	}

	@Override
	public boolean destroy() {
		// Aborting and joining the worker first keeps it from using the connection manager after
		// shutdown.
		if(mThread != null) {
			mThread.terminate();
		}
		mClient.getConnectionManager().shutdown();
		return true;
	}

	@Override
	public boolean setRequest(final int versionMajor,
            final int versionMinor,
            final int method,
			final String uri,
            final String proxyHost,
            final int proxyPort) {
		// Only GET and POST are built, so for example HttpMethod.PUT (3) returns false and leaves
		// any earlier pending request in place.
		final HttpRequestBase request = createRequest(method, uri);
		if(request == null) {
			return false;
		}

		if(proxyHost != null) {
			final HttpHost proxy = new HttpHost(proxyHost, proxyPort);
			mClient.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY,
					proxy);

			mProxyAuthScope = new AuthScope(proxyHost, proxyPort);
		}

		// Replaces any earlier pending request, together with the headers added to it.
		mPendingRequest = request;
		return true;
	}

	@Override
	public boolean addRequestHeader(final String key, final String value) {
		if(mPendingRequest == null) {
			Log.d(TAG, "request is not ready.");
			return false;
		}

		mPendingRequest.addHeader(key, value);

		return true;
	}

	@Override
	public boolean start(final HttpClient.ResponseHandler handler) {
		if(mPendingRequest == null) {
			Log.d(TAG, "request is not set.");
			return false;
		}

		// terminate aborts the request in flight and blocks until that worker has ended.
		if(mThread != null) {
			mThread.terminate();
			mThread = null;
		}

		mThread = new HttpExecuteThread(mPendingRequest, handler);
		// Each start consumes the pending request, so a second start with no new setRequest
		// returns false.
		mPendingRequest = null;

		return true;
	}

	@Override
	public int progress() {
		if(mThread == null) {
			return ErrorCode.INPROGRESS;
		}

		if(mThread.isAlive()) {
			return ErrorCode.INPROGRESS;
		}

		// The worker finished without setting a response, which happens after an I/O error or an
		// abort.
		if(mThread.getResponse() == null) {
			Log.d(TAG, "response is not ready.");
			return ErrorCode.ILLSTAT;
		}

		return ErrorCode.OK;
	}

	@Override
	public int getStatusCode() {
		if(mThread == null) {
			Log.d(TAG, "thread is not ready.");
			// -1 cannot be a real HTTP status, so callers can tell it from a response code.
			return -1;
		}

		final HttpResponse response = mThread.getResponse();
		if(response == null) {
			Log.d(TAG, "response is not ready.");
			return -1;
		}

		return response.getStatusLine().getStatusCode();
	}

	@Override
	public boolean setProxyAuthentication(final String userName, final String userPassword) {
		// If either value is null, earlier credentials are kept; the call still returns true.
		if(userName != null && userPassword != null) {
			mProxyCredentials = new UsernamePasswordCredentials(userName, userPassword);
		}
		return true;
	}

	@Override
	public String getResponseHeader(final String key) {
		if(mThread == null) {
			Log.d(TAG, "thread is not ready.");
			return null;
		}

		final HttpResponse response = mThread.getResponse();
		if(response == null) {
			Log.d(TAG, "response is not ready.");
			return null;
		}

		return getHeaderValue(response, key);
	}

	private HttpRequestBase createRequest(final int method, final String uri) {
		switch(method) {
		case HttpMethod.GET:
			return new HttpGet(uri);
		case HttpMethod.POST:
			return new HttpPost(uri);
		default:
			return null;
		}
	}

	private String getHeaderValue(final HttpResponse response, final String name) {
		// When a header is repeated, only its first value is returned.
		final Header header = response.getFirstHeader(name);
		if(header == null) {
			Log.d(TAG, String.format("'%s' not found on header.", name));
			return null;
		}
		return header.getValue();
	}

	/**
	 * Wraps a Thread instead of extending it; the constructor starts that thread at once.
	 */
	private class HttpExecuteThread {
		private final HttpRequestBase mRequest;
		private final HttpClient.ResponseHandler mHandler;
		private final Thread mThread;
		private HttpResponse mResponse = null;

		public HttpExecuteThread(final HttpRequestBase request,
				final HttpClient.ResponseHandler handler) {
			mRequest = request;
			mHandler = handler;
			mThread = new Thread(mTask);
			mThread.start();
		}

		/**
		 * Does nothing once the thread has ended, so it is harmless to call twice.
		 */
		public void terminate() {
			if(!isAlive()) {
				return;
			}
			abort();
			join();
		}

		public void abort() {
			Log.d(TAG, "abort...");
			mRequest.abort();
		}

		public void join() {
			try {
				Log.d(TAG, "join...");
				mThread.join();
				Log.d(TAG, "join done.");
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}

		public boolean isAlive() {
			return mThread.isAlive();
		}

		public synchronized HttpResponse getResponse() {
			return mResponse;
		}

		private final Runnable mTask = new Runnable(){
			@Override
			public void run() {
				try {
					runImpl();
				} finally {
					// Runs even after an exception, but is skipped after an abort, so a terminated
					// request never reports onClose.
					if(!mRequest.isAborted() && mHandler != null) {
						mHandler.onClose();
					}
				}
				Log.d(TAG, "thread done.");
			}

			private void runImpl() {
				try {
					if(mProxyAuthScope != null && mProxyCredentials != null) {
						mClient.getCredentialsProvider().setCredentials(mProxyAuthScope, mProxyCredentials);
					}

					// Checking between each step lets an abort from another thread stop the work
					// with an IOException; this is caught below and leaves mResponse null.
					verifyRequestIsNotAborted();
					final HttpResponse response = mClient.execute(mRequest);

					Log.d(TAG, "getContent..");
					verifyRequestIsNotAborted();
					final HttpEntity responseEntity = response.getEntity();

					verifyRequestIsNotAborted();
					// HttpEntity reports -1 when the length is unknown (for example a chunked
					// body), and that is passed to onOpen as 0.
					final long contentLen = responseEntity != null ? responseEntity.getContentLength() : 0;

					verifyRequestIsNotAborted();
					if(contentLen > 0) {
						mHandler.onOpen(contentLen);
					} else {
						mHandler.onOpen(0);
					}

					verifyRequestIsNotAborted();
					// The whole body is buffered in memory and delivered in a single onData call
					// at offset 0.
					final byte[] data = responseEntity != null ? EntityUtils.toByteArray(responseEntity) : new byte[0];

					verifyRequestIsNotAborted();
					mHandler.onData(0, data);

					verifyRequestIsNotAborted();
					// The response is published last, so when progress returns OK the handler
					// already has the data.
					synchronized(this) {
						mResponse = response;
					}
				} catch (final ClientProtocolException ee) {
					ee.printStackTrace();
				} catch (final IOException ee) {
					ee.printStackTrace();
				}
			}
		};

		private void verifyRequestIsNotAborted() throws IOException {
			if(mRequest.isAborted()) {
				throw new IOException("Request already aborted");
			}
		}
	}

}
