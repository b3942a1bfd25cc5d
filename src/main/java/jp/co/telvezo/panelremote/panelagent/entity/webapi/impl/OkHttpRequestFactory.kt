/*
 * Builds OkHttp `Request` objects from a scheme, a host that may carry a port, and a
 * slash-separated path. GET requests carry their parameters as encoded query parameters. POST
 * requests carry them as a form-encoded body. Both add each given header and log the final URL at
 * debug level.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi.impl

import jp.co.telvezo.panelremote.panelagent.entity.Logger
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

class OkHttpRequestFactory {
    private val logger = Logger(javaClass)

    /**
     * Yields a request with OkHttp's default method, GET. Null `getParameters` or `httpHeaders`
     * simply add nothing.
     */
    fun createGetRequest(
            scheme: String,
            host: String,
            path: String,
            getParameters: Map<String, String>?,
            httpHeaders: Map<String, String>?
    ): Request {

        // [example of URL]
        // https://a.b.c:8080/path/to?d=e&f=g&...
        val urlBuilder = "$scheme://$host/".toHttpUrl().newBuilder().addPathSegments(path)
        // Each map entry becomes one query pair, percent-encoded by `addQueryParameter`, in the
        // map's iteration order.
        getParameters?.let {
            for (p in it) {
                urlBuilder.addQueryParameter(p.key, p.value)
            }
        }
        // addPathSegments splits the path on slashes, so "path/to" becomes two segments; without a
        // port in the host, the default port of the scheme is used.
        val url = urlBuilder.build().toUrl().toString()
        logger.debug("url: $url")

        // `addHeader` appends rather than replaces, yet a map cannot hold the same name twice.
        val requestBuilder = Request.Builder().url(url)
        httpHeaders?.let {
            for (h in it) {
                requestBuilder.addHeader(h.key, h.value)
            }
        }
        return requestBuilder.build()
    }

	/**
	 * Unlike the GET builder, it puts no parameters in the URL. `postParameters` is required, even
	 * if it is empty, and an empty map gives an empty form body.
	 */
	fun createPostRequest(
			scheme: String,
			host: String,
			path: String,
			postParameters: Map<String, String>,
			httpHeaders: Map<String, String>? = null
	): Request {
		val urlBuilder = "$scheme://$host/".toHttpUrl().newBuilder().addPathSegments(path)
		val url = urlBuilder.build().toUrl().toString()
		logger.debug("url: $url")

		val bodyBuilder = FormBody.Builder()
		for (p in postParameters) {
			bodyBuilder.add(p.key, p.value)
		}
		val body = bodyBuilder.build()

		val requestBuilder = Request.Builder().url(url)
		httpHeaders?.let {
			for (h in it) {
				requestBuilder.addHeader(h.key, h.value)
			}
		}
		// Setting the body also switches the method to POST, with the form-urlencoded content type
		// that `FormBody` supplies.
		requestBuilder.post(body)
		return requestBuilder.build()
	}
}
