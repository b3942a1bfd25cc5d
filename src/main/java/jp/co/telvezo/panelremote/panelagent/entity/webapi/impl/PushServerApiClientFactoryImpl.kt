/*
 * Builds a new `PushServerApiClientOkHttpImpl` on each `create` call, all sharing one
 * `OkHttpClientHolder` and so one OkHttpClient. It copies every argument into the new client
 * through its setters, so each client needs no further setup.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi.impl

import jp.co.telvezo.panelremote.panelagent.entity.webapi.PushServerApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.PushServerApiClientFactory

class PushServerApiClientFactoryImpl(private val clientHolder: OkHttpClientHolder) : PushServerApiClientFactory {
	override fun create(
	   host: String,
	   port: Int,
	   icthost: String,
	   supportNumber: Int,
	   reconnectError: Int):PushServerApiClient {

			val ret = PushServerApiClientOkHttpImpl(clientHolder)
			ret.setHost(host)
			ret.setPort(port)
			ret.setICTHost(icthost)
			ret.setSupportNumber(supportNumber)
			ret.setReConnectError(reconnectError)
			return ret
	}
}
