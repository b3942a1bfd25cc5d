package jp.co.telvezo.base.http;

/**
 * Makes a new backend for each HttpClient a session opens.
 */
public interface IHttpClientImplCreator {

	IHttpClientImpl create();
}
