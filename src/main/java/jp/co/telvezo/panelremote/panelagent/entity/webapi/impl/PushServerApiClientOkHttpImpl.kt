package jp.co.telvezo.panelremote.panelagent.entity.webapi.impl

import java.io.IOException
import java.net.SocketTimeoutException
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback
import jp.co.telvezo.panelremote.panelagent.entity.webapi.CallContext
import jp.co.telvezo.panelremote.panelagent.entity.webapi.PushMessageCommand
import jp.co.telvezo.panelremote.panelagent.entity.webapi.PushServerApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseMessage
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

private const val HTTP_HEADER_AUTHORIZATION = "Authorization"
private const val API_PATH_MESSAGE = "message"
private const val HTTP_HEADER_SERVERURI = "ServerUri"
private const val HTTP_HEADER_SUPPORTNUMBER = "SupportNumber"
private const val HTTP_HEADER_RECONNECTERROR = "ReConnectSetStatus"

class PushServerApiClientOkHttpImpl constructor(
    private val clientHolder: OkHttpClientHolder
) : PushServerApiClient {
    private val logger = Logger(javaClass)
    private var host = ""
    /**
     * 443 is used until `setPort` is called, and it joins the host as "host:port" in the request.
     */
    private var port = 443
    private var ict_host = ""
    private var supportNumber = 0
    private var reconnecterror = 0

    override fun setHost(host: String) {
        this.host = host
    }

    override fun setPort(port: Int) {
        this.port = port
    }
    override fun setICTHost(ict_host: String) {
        this.ict_host = "https://" + ict_host
    }
    override fun setSupportNumber(supportNumber: Int) {
        this.supportNumber = supportNumber
    }

    override fun setReConnectError(reconnectError: Int) {
        reconnecterror = reconnectError
    }

    override fun callMessage(deviceKey: String, callback: ApiClientCallback<ResponseMessage>): CallContext {
        // An empty key returns a context whose `ok` is false and never calls the callback, so
        // callers must check `ok`.
        if (deviceKey.isEmpty()) {
            logger.error("The deviceKey must be not empty String.")
            return CallContextForFailure()
        }
        logger.info("**DEBUG** ict_host: " + ict_host)
        val request = requestFactory.createGetRequest("https", "$host:$port", API_PATH_MESSAGE, null,
                                                        mapOf(HTTP_HEADER_AUTHORIZATION to deviceKey,
                                                                HTTP_HEADER_SERVERURI to ict_host,
                                                                HTTP_HEADER_SUPPORTNUMBER to supportNumber.toString(),
                                                                HTTP_HEADER_RECONNECTERROR to reconnecterror.toString()))

        val client = clientHolder.client
        val call = client.newCall(request)
        // `enqueue` returns at once. Both overrides below run later on an OkHttp worker thread,
        // not the caller's thread.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {

                val errorCode = when (e) {
                    is SocketTimeoutException -> {
                        logger.debug("Timeout.")
                        0
                    }
                    else -> {
                        logger.debug("Network Error.")
                        -2
                    }
                }

                // A cancelled call also arrives here with an `IOException`. This check keeps
                // cancellation from being reported as a network error.
                if (call.isCanceled()) {
                    return
                }
                callback.apiClientCallbackOnFailure(errorCode)
            }

            override fun onResponse(call: Call, response: Response) {
                if (call.isCanceled()) {
                    return
                }
                // The body is read here on the worker thread. Every non-200 status and every parse
                // failure both collapse into failure code -1.
                val ret = toResponseMessage(response)
                if (ret == null) {
                    callback.apiClientCallbackOnFailure(-1)
                } else {
                    // `toResponseMessage` returns non-null only for status 200, so this code is
                    // always 200.
                    callback.apiClientCallbackOnSuccess(response.code, ret)
                }
            }
        })

        return object : CallContext {
            override fun cancel() {
                // Once cancelled, both callbacks above return early, so the caller hears nothing
                // more.
                call.cancel()
            }

            /**
             * A context wrapping an OkHttp call is always regarded as OK.
             */
            override fun ok() = true
        }
    }

	/**
	 * Response from Api Server is converted to [ResponseMessage].
	 */
    private fun toResponseMessage(response: Response): ResponseMessage? {
        // The body is read and logged before the status is checked, so error bodies also appear in
        // the debug log. `string()` consumes the body, so it cannot be read a second time.
        val badResponse = response.code != 200
        logger.info("response.code: " + response.code)
        val strResponse = response.body?.string()
        logger.debug("body is : $strResponse")
        if (badResponse) {
            logger.error("The response is bad.")
            return null
        }

        if (strResponse == null) {
            return null
        }
        try {
            // Expects {"data":{"command":…,"sessionId":…,"anyCode":…}}. A missing key or malformed
            // JSON throws `JSONException`, which leads to null.
            val jsonObj = JSONObject(strResponse).getJSONObject("data")
            val strCommand = jsonObj.getString("command")
            val strSessionId = jsonObj.getString("sessionId")
            val strErrorCode = jsonObj.getString("anyCode")
            val saveErrorCode = strErrorCode ?: "0"
            logger.info("toResponseGetPushServer returns  ($strCommand, $strSessionId, $saveErrorCode).")
			val command = PushMessageCommand.fromString(strCommand)
            return ResponseMessage(command, strSessionId, saveErrorCode)
        } catch (jsone: JSONException) {
            logger.error(jsone)
        }
        return null
    }

    /**
     * Initialised with the object, so it is ready before any `callMessage`. Its debug log shows
     * the full message URL.
     */
    private var requestFactory = OkHttpRequestFactory()
}
