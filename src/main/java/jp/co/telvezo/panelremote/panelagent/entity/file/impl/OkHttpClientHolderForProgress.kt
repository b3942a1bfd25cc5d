/*
 * Builds an OkHttp client with connect, read and write timeouts taken from the Builder. Its
 * network interceptor swaps each response body for a ProgressResponseBody bound to the given
 * progressListener. The superclass gets only the connect and read timeouts; the write timeout is
 * set only on this overriding client. Callers create a Builder with the timeouts, then call build
 * with the listener.
 */
package jp.co.telvezo.panelremote.panelagent.entity.file.impl

import java.util.concurrent.TimeUnit
import jp.co.telvezo.panelremote.panelagent.entity.file.ProgressListener
import jp.co.telvezo.panelremote.panelagent.entity.webapi.impl.OkHttpClientHolder
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class OkHttpClientHolderForProgress(builder: Builder, progressListener: ProgressListener) :
        OkHttpClientHolder(builder.connectTimeoutMillis, builder.readTimeoutMillis) {

    /**
     * Holds all three timeouts in milliseconds and passes itself to the holder's constructor.
     */
    class Builder(
            val connectTimeoutMillis: Long,
            val readTimeoutMillis: Long,
            val writeTimeoutMillis: Long) {

        fun build(progressListener: ProgressListener): OkHttpClientHolderForProgress {
            return OkHttpClientHolderForProgress(this, progressListener)
        }
    }

    override val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(builder.connectTimeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(builder.readTimeoutMillis, TimeUnit.MILLISECONDS)
            .writeTimeout(builder.writeTimeoutMillis, TimeUnit.MILLISECONDS)
            .addNetworkInterceptor(Interceptor {
                chain: Interceptor.Chain ->
                val originalResponse = chain.proceed(chain.request())
                // The response is rebuilt with the wrapped body, and the !! relies on proceed's
                // response carrying a body.
                originalResponse.newBuilder()
                        .body(ProgressResponseBody(originalResponse.body!!, progressListener))
                        .build()
            })
            .build()

    /**
     * Returns the write timeout in milliseconds, as set on the overriding client.
     */
    fun writeTimeoutMillis() = client.writeTimeoutMillis
}
