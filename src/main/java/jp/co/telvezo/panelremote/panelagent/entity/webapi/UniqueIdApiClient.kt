/*
 * Same shape as PushServerApiClient: a settable host, port, ICT host, support number and reconnect
 * error, plus callMessage answering with a ResponseMessage.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi

import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseMessage

interface UniqueIdApiClient {

    fun setHost(host: String)
    fun setPort(port : Int)
    fun setICTHost(ict_host : String)
    fun setSupportNumber(supportNumber : Int)
    fun setReConnectError(reconnectError : Int)

    fun callMessage(deviceKey: String, callback: ApiClientCallback<ResponseMessage>): CallContext

}
