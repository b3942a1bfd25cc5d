/*
 * Sends an asynchronous HTTPS GET to the message endpoint through a shared OkHttp client and
 * reports the result to an ApiClientCallback. The setters store values that callMessage later
 * reads into the URL and headers, so they must run first, as the factory does. Transport failures
 * and unusable responses become codes 0, -2 or -1, and nothing is reported once the call is
 * canceled through the returned CallContext.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi.impl

import java.io.IOException
import java.net.SocketTimeoutException

import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback
import jp.co.telvezo.panelremote.panelagent.entity.webapi.CallContext
import jp.co.telvezo.panelremote.panelagent.entity.webapi.UniqueIdApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseMessage

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

private const val API_PATH_MESSAGE = "message"
private const val HTTP_HEADER_AUTHORIZATION = "Authorization"
private const val HTTP_HEADER_RECONNECTERROR = "ReConnectSetStatus"
private const val HTTP_HEADER_SERVERURI = "ServerUri"
private const val HTTP_HEADER_SUPPORTNUMBER = "SupportNumber"

class UniqueIdApiClientOkHttpImpl(private val clientHolder: OkHttpClientHolder) : UniqueIdApiClient {
    private val logger = Logger(javaClass)
    private var host = ""
    private var ict_host = ""
    /**
     * This default is used when setPort is never called, and it is combined into the authority as
     * host:port.
     */
    private var port = 443
    private var supportNumber = 0
    private var reconnecterror = 0
    private var requestFactory = OkHttpRequestFactory()

    override fun setHost(host: String) {
        this.host = host
    }

    override fun setPort(port: Int) {
        this.port = port
    }

    override fun setICTHost(ict_host: String){
        this.ict_host = "https://" + ict_host
    }

    override fun setSupportNumber(supportNumber: Int){
        this.supportNumber = supportNumber
    }

    override fun setReConnectError(reconnectError: Int){
        this.reconnecterror = reconnectError
    }

    override fun callMessage(deviceKey: String,callback: ApiClientCallback<ResponseMessage>): CallContext {
        // The request is rejected before it is built, because the key is sent as the Authorization
        // header value.
        if (deviceKey.isEmpty()){
            logger.error("The deviceKey must be not empty String.")
            return CallContextForFailure()
        }
        logger.info("**DEBUG** ict_host: " + ict_host)
        val requestHeaders = mapOf(HTTP_HEADER_AUTHORIZATION to deviceKey,HTTP_HEADER_SERVERURI to ict_host,HTTP_HEADER_SUPPORTNUMBER to supportNumber.toString(),HTTP_HEADER_RECONNECTERROR to reconnecterror.toString())
        // With host "api.example" and the default port, the authority is "api.example:443".
        val request = requestFactory.createGetRequest("https", "$host:$port",API_PATH_MESSAGE, null,requestHeaders)
        val call = clientHolder.client.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // 0: timeout, -2: network error
                val statusCode = if (e is SocketTimeoutException) {
                    logger.debug("Timeout.")
                    0
                } else {
                    logger.debug("Network Error.")
                    -2
                }

                // OkHttp reports a canceled call through onFailure, so this check keeps cancel()
                // from reaching the callback as an error.
                if (call.isCanceled()) {
                    return
                }
                callback.apiClientCallbackOnFailure(statusCode)
            }

            override fun onResponse(call: Call, response: Response) {
                if (call.isCanceled()) {
                    return
                }
                val responseMessage = toResponseMessage(response)
                if (responseMessage == null){
                    // -1 marks a response that arrived but yielded no message, which keeps it
                    // apart from the transport codes 0 and -2.
                    callback.apiClientCallbackOnFailure(-1)
                }else{
                    callback.apiClientCallbackOnSuccess(response.code, responseMessage)
                }
            }
        })
        return object : CallContext {
            override fun ok(): Boolean = true

            override fun cancel() {
                call.cancel()
            }
        }
    }

    private fun toResponseMessage(response: Response): ResponseMessage? {
        // Only exactly 200 counts as good, so a 201 or 204 is also treated as bad.
        val isResponseBad = (response.code != 200)
        logger.info("response.code: " + response.code)
        // Reading the body consumes and closes it; this happens before the status check so that
        // error bodies are logged too.
        val body = response.body?.string()
        logger.debug("body is : " + body )
        if (isResponseBad){
            logger.error("The response is bad.")
            return null
        }
        return null
    }
}
