/*
 * Builds one OkHttpClient with connect and read timeouts given in milliseconds. It reads both
 * timeouts back from whatever client the `client` property returns, including an override.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi.impl

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

open class OkHttpClientHolder(connectTimeoutMillis: Long, readTimeoutMillis: Long) {
	open val client = OkHttpClient.Builder()
			.connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
			.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
			.build()

	fun connectTimeoutMillis(): Long {
		return client.connectTimeoutMillis.toLong()
	}

	fun readTimeoutMillis(): Long {
		return client.readTimeoutMillis.toLong()
	}
}
