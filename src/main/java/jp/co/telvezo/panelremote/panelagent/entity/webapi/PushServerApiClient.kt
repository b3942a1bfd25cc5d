/*
 * Push-server client contract. The setters hold the connection settings, and callMessage takes a
 * device key and answers through ApiClientCallback with a ResponseMessage.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi

import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseMessage

interface PushServerApiClient {

    fun setHost(host: String)
    fun setPort(port : Int)
    fun setICTHost(ict_host : String)
    fun setSupportNumber(supportNumber: Int)
    fun setReConnectError(reconnectError: Int)

    fun callMessage(deviceKey: String, callback: ApiClientCallback<ResponseMessage>): CallContext

}
