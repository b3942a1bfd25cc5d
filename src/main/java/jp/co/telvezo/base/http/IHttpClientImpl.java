/*
 * Contract for an HTTP backend: call setRequest, add any headers, start with a handler, poll
 * progress, then read the status and headers; destroy ends it.
 */
package jp.co.telvezo.base.http;

public interface IHttpClientImpl {

	boolean create();

	boolean destroy();

	boolean setRequest(int versionMajor, int versionMinar, int methodArg, String uri,
			String proxyHost, int proxyPort);

	boolean addRequestHeader(String key, String v);

	boolean start(HttpClient.ResponseHandler handler);

	int progress();

	int getStatusCode();

	boolean setProxyAuthentication(String userName, String userPassword);

	String getResponseHeader(String key);
}
