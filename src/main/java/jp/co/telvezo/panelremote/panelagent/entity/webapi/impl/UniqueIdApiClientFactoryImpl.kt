/*
 * Builds a fresh OkHttp-backed unique-ID client on each call, shares the holder's OkHttp client
 * and applies all five settings through setters before returning it, so the caller gets a client
 * ready for callMessage.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi.impl

import jp.co.telvezo.panelremote.panelagent.entity.webapi.UniqueIdApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.UniqueIdApiClientFactory

class UniqueIdApiClientFactoryImpl(private val clientHolder: OkHttpClientHolder)
    : UniqueIdApiClientFactory {
    override fun create(host: String,port: Int,icthost: String,supportNumber: Int,reconnectError: Int): UniqueIdApiClient {
        return UniqueIdApiClientOkHttpImpl(clientHolder).apply {
            setHost(host)
            setPort(port)
            setICTHost(icthost)
            setSupportNumber(supportNumber)
            setReConnectError(reconnectError)
        }
    }
}
