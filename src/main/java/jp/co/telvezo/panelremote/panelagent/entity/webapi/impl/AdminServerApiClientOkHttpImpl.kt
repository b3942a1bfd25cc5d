/*
 * Implements every admin-server call over OkHttp, and each call follows one path. It checks its
 * arguments, builds a GET or POST with OkHttpRequestFactory against the stored host with a
 * User-Agent header, enqueues it on clientHolder.client and returns a CallContext at once. When
 * the call completes, a transport error reports failure with code 0 and a canceled call is only
 * logged. Otherwise a private toResponse parser turns a 200 JSON body into the response object, or
 * into null, which becomes a failure carrying the HTTP status. Six set-style calls skip parsing
 * and report success with whatever status arrived. Two paths also use the "DataStore" shared
 * preferences.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi.impl

import android.content.Context
import android.os.Build
import android.util.Log

import java.io.IOException

import jp.co.telvezo.panelremote.panelagent.PanelAgentApplication
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.MacAddress
import jp.co.telvezo.panelremote.panelagent.entity.OperatorPermission
import jp.co.telvezo.panelremote.panelagent.entity.Version
import jp.co.telvezo.panelremote.panelagent.entity.webapi.AdminServerApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback
import jp.co.telvezo.panelremote.panelagent.entity.webapi.CallContext
import jp.co.telvezo.panelremote.panelagent.entity.webapi.PanelAgentStatusCode
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseEndRequest
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetFileHandlingRequest
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetFileTransferRequest
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetOperator
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetPushServer
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetRelayServer
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetUniqueId
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetFileBackwardProgress
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetFileHandlingProgress
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetFileTransferProgress
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetRemoteAssist
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetRemoteAvailability
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetScreenScharing
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetStatus

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * Application context taken from PanelAgentApplication when this file's top-level values are
 * initialised. toResponseGetUniqueId and callEndRequest use it to open the private "DataStore"
 * preferences.
 */
private val context2: Context = PanelAgentApplication.applicationContext()

/**
 * Relative endpoint path. It is passed to OkHttpRequestFactory together with the https scheme and
 * the stored host.
 */
private val API_PAHT_SUPPORT_SET_REMOTE_AVAILABILITY = "ICT-MS/support/set_remote_availability"
private val API_PATH_INFO_GET_RELAYSERVER = "ICT-MS/info/get_relayserver"
private val API_PATH_SUPPORT_END_REQUEST = "ICT-MS/support/end_request"
private val API_PATH_SUPPORT_SET_SCREEN_SCHARING = "ICT-MS/support/set_screen_scharing"

//ファイル転送 Begin
private val API_PATH_FILE_TRANSFER_GET_REQUEST = "ICT-MS/file_transfer/get_request"
private val API_PATH_FILE_TRANSFER_SET_PROGRESS = "ICT-MS/file_transfer/set_progress"
//ファイル転送 End
private val API_PATH_PANELAGENT_GET_OPERATOR_INFO = "ICT-MS/panelagent/get_operator"
// ファイル取扱い begin
private val API_PATH_FILE_HANDLING_GET_REQUEST = "ICT-MS/file_handling/get_filehandling_request"
private val API_PATH_FILE_HANDLING_SET_PROGRESS = "ICT-MS/file_handling/set_filehandling_progress"
// ファイル取扱い end

private val API_PATH_SUPPORT_SET_REMOTE_ASSIST = "ICT-MS/support/set_remote_assist"

private val API_PATH_FILE_BACKWARD_TRANSFER_PROGRESS = "ICT-MS/file_backward_transfer/set_file_backward_transfer_progress"

private val API_PATH_INFO_GET_UNIQUEID = "ICT-MS/panelagent/get_uniqueid"
private val API_PATH_INFO_GET_PUSHSERVER = "ICT-MS/info/get_pushserver"

private val API_PATH_PANELAGENT_SET_STATUS = "ICT-MS/panelagent/set_status"

private val API_PARAMETER_UNIQUE_ID = "unique_id"
private val API_PARAMETER_UNIQUE_IDKEY = "id_key"

private val API_PARAMETER_SUPPORT_NUMBER = "support_number"
private val API_PARAMETER_SUPPORT_SESSION_ID = "support_session_id"
private val API_PARAMETER_REMOTE_SESSION_ID = "remote_session_id"
private val API_PARAMETER_MAC_ADDRESS = "mac_address"
private val API_PARAMETER_PA_VERSION = "pa_version"
private val API_PARAMETER_PA_STATUS = "pa_status"
private val API_HEADER_USER_AGENT = "User-Agent"

private val API_PARAMETER_REMOTE_ASSIST = "point_availability"

private val API_PARAMETER_REMOTE_AVAILABILITY = "remote_availability"

private val API_PARAMETER_STATUS_SCREEN_SHARING = "status_screen_sharing"

//ファイル転送 Begin
private val API_PARAMETER_FILE_TRANSFER_SESSION_ID = "file_transfer_session_id"
private val API_PARAMETER_FILE_TRANSFER_STATUS = "file_transfer_status"
private val API_PARAMETER_TOTAL_FILE_COUNT = "total_file_count"
private val API_PARAMETER_TRANSFERRED_FILE_COUNT = "transferred_file_count"
private val API_PARAMETER_FILE_LIST = "file_list"
private val API_PARAMETER_BYTES_TRANSFERRED_SIZE = "bytes_transferred_size"
private val API_PARAMETER_BYTES_FILE_SIZE = "bytes_file_size"
//ファイル転送 End
// ファイル取扱い begin
private val API_PARAMETER_FILE_HANDLING_SESSION_ID  = "file_handling_session_id"
private val API_PARAMETER_FILE_HANDLING_STATUS      = "file_handling_status"
private val API_PARAMETER_FILE_HANDLING_FILE_LIST   = "file_handling_file_list"
// ファイル取扱い end

private val API_PARAMETER_FILE_BACKWARD_TRANSFER_SESSION_ID = "file_backward_transfer_session_id" // 遡及ファイル転送セッションID
private val API_PARAMETER_FILE_BACKWARD_TRANSFER_STATUS = "file_backward_transfer_status"         // 遡及ファイル転送ステータス

/**
 * Header name, not a form field: callSetFileBackwardTransferProgress sends the event string in
 * this request header.
 */
private val API_HEADER_FILEBACKWARD_TRANSFEREVENT = "FileBackward_transferEvent"                  // トランザクションイベントID

private val URL_SCHEME = "https"

private val NUMBER_OF_CONCURRENT_SUPPORTS = 3

/**
 * clientHolder.client is read at every call, so each request goes through whichever client the
 * holder exposes at that moment.
 */
class AdminServerApiClientOkHttpImpl(private val clientHolder: OkHttpClientHolder) : AdminServerApiClient {
    /**
     * Tagged with the runtime class of this instance.
     */
    private val logger = Logger(this.javaClass)
    /**
     * Empty until setHost is called. Each request reads it while being built, so a later setHost
     * affects only later calls.
     */
    private var host = ""
    /**
     * One factory per instance; every call builds its request through it.
     */
    private var requestFactory =
        OkHttpRequestFactory()

    override fun setHost(host: String) {
        this.host = host
    }

    /**
     * GETs get_uniqueid with unique_id and id_key, both taken from MacAddress; supportNumber is
     * not sent. A parsed 200 reply reaches onSuccess as ResponseGetUniqueId.
     */
    override fun callGetUniqueId(
        supportNumber: Int,
        callback: ApiClientCallback<ResponseGetUniqueId>
        ): CallContext {
        val macAddress = MacAddress().getMacAddressForWebApi()
        val uniqueID = MacAddress().getMacAddressForUniqueID()
        val uniqueIDKEY = MacAddress().getMacAddressForUniqueIDKEY()
        Log.d("DEBUG", "★1.7.0★ ＜＜callGetUniqueId＞＞  [" + MacAddress().getUniqueIdChecked() + ",mac_address=" + MacAddress().getMacAddressForUniqueID() + "]")
        //ApiPath:get_uniqueid
        val request = requestFactory.createGetRequest(
            "https",
            this.host,
            "ICT-MS/panelagent/get_uniqueid",
            mapOf(
                Pair("unique_id", uniqueID),
                Pair("id_key", uniqueIDKEY)
            ),
            mapOf(
                Pair(
                    "User-Agent",
                    "okhttp/4.2.1 (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ") PA:" + Version(
                        PanelAgentApplication.applicationContext())
                )
            )
        )
        Log.d("DEBUG", "★1.7.0★ ＜＜callGetUniqueId＞＞  , createGetRequest()")

        // newCall only prepares the request. enqueue runs it on OkHttp's dispatcher, and the
        // Callback methods below run on a background thread.
        val okHttpCall = this.clientHolder.client.newCall(request)
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.d("DEBUG", "★1.7.0★ ＜＜callGetUniqueId＞＞  , createGetRequest() , onFailure")
                logger.error(e)
                Log.d("DEBUG", "★1.7.0★ ＜＜callGetUniqueId＞＞  , createGetRequest() , onFailure , "+e.message)
                // A canceled call also ends here as an IOException. It is only logged, so a caller
                // that canceled is never called back.
                if (call.isCanceled()) {
                    logger.info("★1.7.0★ ＜＜callGetUniqueId＞＞  , createGetRequest() , Already canceled. callGetUniqueId->onFailure")
                } else {
                    // 0 stands for "no HTTP reply"; real status codes come only from onResponse.
                    callback.apiClientCallbackOnFailure(0)
                }
            }
            override fun onResponse(call: Call, response: Response) {
                // The checked flag is set as soon as any response arrives, before the cancel and
                // status checks, so it becomes true even for canceled or non-200 replies.
                MacAddress().setUniqueIdChecked(true)
                Log.d("DEBUG", "★1.7.0★ ＜＜callGetUniqueId＞＞  , createGetRequest() , onResponse")
                // A response that arrives after cancellation is dropped without any callback.
                if (call.isCanceled()) {
                    logger.info("★1.7.0★ ＜＜callGetUniqueId＞＞  , createGetRequest() , Already canceled. callGetUniqueId->onResponse")
                    return
                } else {
                    Log.d("DEBUG", "★1.7.0★ ＜＜callGetUniqueId＞＞  , createGetRequest() , onResponse="+response)

                    val responseGetUniqueId = this@AdminServerApiClientOkHttpImpl.toResponseGetUniqueId(response)
                    if (responseGetUniqueId == null) {
                        // Failure carries the real status, so a 200 here means the body did not
                        // parse into the expected shape.
                        callback.apiClientCallbackOnFailure(response.code)
                    } else {
                        callback.apiClientCallbackOnSuccess(response.code, responseGetUniqueId)
                    }
                }
            }
        })
        // The caller gets this handle immediately; the outcome comes later through the callback.
        return CallContextWithOkHttpCall(okHttpCall)
    }

    /**
     * Returns null for any status other than 200 or for JSON that lacks a required key. On success
     * it also records uniqueId_status in the "DataStore" preferences.
     */
    private fun toResponseGetUniqueId(response: Response) : ResponseGetUniqueId? {
        val isBadResponse = response.code != 200
        logger.info("★1.7.0★ toResponseGetUniqueId() , response.code: "+response.code)
        // The body is read before the status check, so it is consumed on every path; string() also
        // closes it. A missing body is treated as an empty string.
        val body = response.body?.string() ?: ""
        logger.debug("★1.7.0★ toResponseGetUniqueId() , body is : "+body)
        if (isBadResponse) {
            logger.error("★1.7.0★ toResponseGetUniqueId() , The response is bad on toResponseGetUniqueId().")
            return null
        }
        try {
            val root = JSONObject(body)
            // success is only logged, yet getBoolean still throws when the key is absent, so such
            // a reply yields null.
            val success = root.getBoolean("success")
            // Expected shape: {"success":..., "unique_id":{"uniqueId_status":..., "unique_id":...,
            // "id_key":...}}; every one of these keys is required.
            val unique_id = root.getJSONObject("unique_id")
            val uniqueId_status = unique_id.getString("uniqueId_status")
            val unique_id_cont = unique_id.getString("unique_id")
            val id_key = unique_id.getString("id_key")
            MacAddress().setUniqueIdChecked(true)
            logger.info("★1.7.0★ toResponseGetUniqueId() , response (, $success, $uniqueId_status, $unique_id_cont, $id_key).")
            logger.info("★1.7.0★ toResponseGetUniqueId() , will return ($uniqueId_status, $unique_id_cont, $id_key).")

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, unlike the commit() in callEndRequest.
            val dataStore = context2.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
            dataStore.edit().putString("UniqueIdREsponse", uniqueId_status).apply()

            return ResponseGetUniqueId(
                uniqueId_status,
                unique_id_cont,
                id_key
            )
        } catch (e: JSONException) {
            logger.error("★1.7.0★ toResponseGetUniqueId() , error")
            logger.error(e)
            return null
        }
    }

    /**
     * GETs get_pushserver with mac_address and support_number. Zero is accepted, but a negative
     * supportNumber returns CallContextForFailure before any request and without calling back. An
     * empty MAC address is only logged and is still sent.
     */
    override fun callGetPushServer(supportNumber: Int, callback: ApiClientCallback<ResponseGetPushServer>): CallContext {
        val macAddress = MacAddress().getMacAddressForWebApi()
        if (supportNumber < 0) {
            logger.error("The supportNumber be zero or above.")
            return CallContextForFailure()
        }
        if (macAddress.isEmpty()) {
            logger.error("★1.7.0★ callGetPushServer() , add , The macAddress/uniqueId be zero or above.")
        }

        logger.info("★1.7.0★ createGetRequest.API_PATH_INFO_GET_PUSHSERVER["+"macAddress="+macAddress+"]")
        // Like every request here, it carries a User-Agent built from Build.VERSION.RELEASE,
        // Build.MODEL and the string form of Version for the application context.
        val request = requestFactory.createGetRequest(
            "https",
            this.host,
            "ICT-MS/info/get_pushserver",
            mapOf(
                Pair("mac_address", macAddress),
                Pair("support_number", supportNumber.toString())
            ),
            mapOf(
                Pair(
                    "User-Agent",
                    "okhttp/4.2.1 (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ") PA:" + Version(
                        PanelAgentApplication.applicationContext())
                )
            )
        )
        val okHttpCall = this.clientHolder.client.newCall(request)
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.error("The callGetPushServer is onFailure")
                logger.error(e)
                if (call.isCanceled()) {
                    logger.info("Already canceled. callGetPushServer->onFailure")
                } else {
                    callback.apiClientCallbackOnFailure(0)
                }
            }
            override fun onResponse(call: Call, response: Response) {
                if (call.isCanceled()) {
                    logger.info("Already canceled. callGetPushServer->onResponse")
                    return
                } else {
                    val responseGetPushServer = this@AdminServerApiClientOkHttpImpl.toResponseGetPushServer(response)
                    if (responseGetPushServer == null) {
                        callback.apiClientCallbackOnFailure(response.code)
                    } else {
                        callback.apiClientCallbackOnSuccess(response.code, responseGetPushServer)
                    }
                }
            }
        })
        return CallContextWithOkHttpCall(okHttpCall)
    }

    /**
     * POSTs set_status with mac_address, support_number, pa_version and pa_status. A negative
     * supportNumber or an empty paVersion returns CallContextForFailure without sending.
     */
    override fun callSetStatus(
        supportNumber: Int,
        paVersion: String,
        status: PanelAgentStatusCode,
        batchSend: Boolean,
        callback: ApiClientCallback<ResponseSetStatus>
        ): CallContext {
        val macAddress = MacAddress().getMacAddressForWebApi()
        if (supportNumber < 0) {
            logger.error("The supportNumber be zero or above.")
            return CallContextForFailure()
        }
        if (paVersion.isEmpty()) {
            logger.error("The paVersion must be not empty String.")
            return CallContextForFailure()
        }
        // Batch sending is driven only by supportNumber 0. Any other number with batchSend returns
        // CallContextForForceSuccess, and no request or callback follows.
        if (supportNumber != 0 && batchSend) {
            return CallContextForForceSuccess()
        }
        val paramSupportNumber = StringBuilder()
        val pa_status = StringBuilder()
        // Batch mode sends parallel comma-separated lists. For example, RUNNING gives
        // support_number "0,1,2" and pa_status "3002,3002,3002". The range 0..2 and the `it < 2`
        // separator check must change together.
        if (batchSend) {
            (0..2).forEach {
                paramSupportNumber.append(it.toString())
                pa_status.append(status.toString())
                if (it < 2) {
                    paramSupportNumber.append(",")
                    pa_status.append(",")
                }
            }
        } else {
            // Single mode: supportNumber 1 with SUPPORT sends "1" and "3003".
            paramSupportNumber.append(supportNumber.toString())
            pa_status.append(status.toString())
        }
        logger.info("Send supportNumber is $paramSupportNumber")
        logger.info("Send PA_Status is $pa_status")
        val request = requestFactory.createPostRequest(
            "https",
            this.host,
            "ICT-MS/panelagent/set_status",
            mapOf(
                Pair("mac_address", macAddress),
                Pair("support_number", paramSupportNumber.toString()),
                Pair("pa_version", paVersion),
                Pair("pa_status", pa_status.toString())
            ),
            mapOf(
                Pair(
                    "User-Agent",
                    "okhttp/4.2.1 (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ") PA:" + Version(
                        PanelAgentApplication.applicationContext())
                )
            )
        )
        val okHttpCall = this.clientHolder.client.newCall(request)
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.error("The callSetStatus is onFailure")
                logger.error(e)
                if (call.isCanceled()) {
                    logger.info("Already canceled. callSetStatus->onFailure")
                } else {
                    callback.apiClientCallbackOnFailure(0)
                }
            }
            override fun onResponse(call: Call, response: Response) {
                if (call.isCanceled()) {
                    logger.info("Already canceled. callSetStatus->onResponse")
                    return
                } else {
                    val responseSetStatus = this@AdminServerApiClientOkHttpImpl.toResponseSetStatus(response)
                    if (responseSetStatus == null) {
                        callback.apiClientCallbackOnFailure(response.code)
                    } else {
                        callback.apiClientCallbackOnSuccess(response.code, responseSetStatus)
                    }
                }
            }
        })
        return CallContextWithOkHttpCall(okHttpCall)
    }

    /**
     * Needs {"pushserver":{"ip_address":..., "port":..., "device_key":...}} with an integer port.
     * A missing key or a non-200 status yields null.
     */
    private fun toResponseGetPushServer(response: Response) :ResponseGetPushServer? {
        logger.info("response.code: "+response.code)
        val isBadResponse = response.code != 200
        // Read before the status check, as in the other parsers, so the body is always consumed
        // and closed.
        val body = response.body?.string() ?: ""
        if (isBadResponse) {
            logger.error("The response is bad on toResponseGetPushServer().")
            return null
        }
        try {
            val root = JSONObject(body)
            val pushServerInfo = root.getJSONObject("pushserver")
            val ipAddress = pushServerInfo.getString("ip_address")
            val port = pushServerInfo.getInt("port")
            val deviceKey = pushServerInfo.getString("device_key")
            return ResponseGetPushServer(ipAddress, port, deviceKey)
        } catch (e: JSONException) {
            logger.error(e)
            return null
        }
    }

    /**
     * No JSON is parsed, so any 200 reply counts as success whatever its body holds.
     */
    private fun toResponseSetStatus(response: Response) :ResponseSetStatus? {
        val isBadResponse = response.code != 200
        logger.info("response.code: "+response.code)
        // The body is read and discarded, which consumes and closes it.
        response.body?.string()
        if (isBadResponse) {
            logger.error("The response is bad on toResponseSetStatus().")
            return null
        }
        // On API level 30 and above, a successful status post also calls
        // MacAddress().setLastUpdated(); below 30, nothing is recorded.
        if (Build.VERSION.SDK_INT >= 30) {
            MacAddress().setLastUpdated()
        }
        return ResponseSetStatus()
    }

    /**
     * POSTs support_session_id with status_screen_sharing set to "1" for true or "0" for false. An
     * empty session id returns CallContextForFailure without a request.
     */
    override fun callSetScreenScharing(
        supportSessionId: String,
        statusScreenSharing: Boolean,
        callback: ApiClientCallback<ResponseSetScreenScharing>
        ): CallContext {
        if (supportSessionId.isEmpty()) {
            logger.error("The supportSessionId must be not empty String.")
            return CallContextForFailure()
        }

        val request = requestFactory.createPostRequest(
            "https",
            this.host,
            API_PATH_SUPPORT_SET_SCREEN_SCHARING,
            mapOf(
                Pair("support_session_id", supportSessionId),
                Pair("status_screen_sharing", if (statusScreenSharing) "1" else "0")
            ),
            mapOf(
                Pair(
                    "User-Agent",
                    "okhttp/4.2.1 (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ") PA:" + Version(PanelAgentApplication.applicationContext())
                )
            )
        )
        val okHttpCall = this.clientHolder.client.newCall(request)
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.error("The callSetScreenScharing is onFailure")
                logger.error(e)
                if (call.isCanceled()) {
                    logger.info("Already canceled. callSetScreenScharing->onFailure")
                } else {
                    callback.apiClientCallbackOnFailure(0)
                }
            }
            override fun onResponse(call: Call, response: Response) {
                // The body is never read, so closing the response first releases it. response.code
                // stays readable after close.
                response.close()
                if (call.isCanceled()) {
                    logger.info("Already canceled. callSetScreenScharing->onResponse")
                    return
                } else {
                    // Success is reported for every HTTP status, 4xx and 5xx included, so callers
                    // that care must check httpStatusCode.
                    callback.apiClientCallbackOnSuccess(response.code, ResponseSetScreenScharing())
                }
            }
        })
        return CallContextWithOkHttpCall(okHttpCall)
    }

    /**
     * POSTs support_session_id and the caller's string unchanged as point_availability. An empty
     * session id fails at once without a request.
     */
    override fun callSetRemoteAssist(
        supportSessionId: String,
        statusRemoteAssist: String,
        callback: ApiClientCallback<ResponseSetRemoteAssist>
        ): CallContext {
        if (supportSessionId.isEmpty()) {
            logger.error("The supportSessionId must be not empty String.")
            return CallContextForFailure()
        }

        val request = requestFactory.createPostRequest(
            "https",
            this.host,
            API_PATH_SUPPORT_SET_REMOTE_ASSIST,
            mapOf(
                Pair("support_session_id", supportSessionId),
                Pair("point_availability", statusRemoteAssist)
            ),
            mapOf(
                Pair(
                    "User-Agent",
                    "okhttp/4.2.1 (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ") PA:" + Version(PanelAgentApplication.applicationContext())
                )
            )
        )
        val okHttpCall = this.clientHolder.client.newCall(request)
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.error("The callSetRemoteAssist is onFailure")
                logger.error(e)
                if (call.isCanceled()) {
                    logger.info("Already canceled. callSetRemoteAssist->onFailure")
                } else {
                    callback.apiClientCallbackOnFailure(0)
                }
            }
            override fun onResponse(call: Call, response: Response) {
                response.close()
                if (call.isCanceled()) {
                    logger.info("Already canceled. callSetRemoteAssist->onResponse")
                    return
                } else {
                    // Any HTTP status reaches onSuccess here too.
                    callback.apiClientCallbackOnSuccess(response.code, ResponseSetRemoteAssist())
                }
            }
        })
        return CallContextWithOkHttpCall(okHttpCall)
    }

    /**
     * Same pattern as callSetRemoteAssist, with the value sent as remote_availability.
     */
    override fun callSetRemoteAvailability(
        supportSessionId: String,
        statusRemoteAvailability: String,
        callback: ApiClientCallback<ResponseSetRemoteAvailability>
        ): CallContext {
        if (supportSessionId.isEmpty()) {
            logger.error("The supportSessionId must be not empty String.")
            return CallContextForFailure()
        }

        val request = requestFactory.createPostRequest(
            "https",
            this.host,
            API_PAHT_SUPPORT_SET_REMOTE_AVAILABILITY,
            mapOf(
                Pair("support_session_id", supportSessionId),
                Pair("remote_availability", statusRemoteAvailability)
            ),
            mapOf(
                Pair(
                    "User-Agent",
                    "okhttp/4.2.1 (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ") PA:" + Version(PanelAgentApplication.applicationContext())
                )
            )
        )
        val okHttpCall = this.clientHolder.client.newCall(request)
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.error("The callSetRemoteAvailability is onFailure")
                logger.error(e)
                if (call.isCanceled()) {
                    logger.info("Already canceled. callSetRemoteAvailability->onFailure")
                } else {
                    callback.apiClientCallbackOnFailure(0)
                }
            }
            override fun onResponse(call: Call, response: Response) {
                response.close()
                if (call.isCanceled()) {
                    logger.info("Already canceled. callSetRemoteAvailability->onResponse")
                    return
                } else {
                    callback.apiClientCallbackOnSuccess(response.code, ResponseSetRemoteAvailability())
                }
            }
        })
        return CallContextWithOkHttpCall(okHttpCall)
    }

    /**
     * POSTs only support_session_id. A parsed 200 reply gives the caller the confirmation flags
     * and messages, the operator permissions and the timeout.
     */
    override fun callGetOperator(
        supportSessionId: String,
        callback: ApiClientCallback<ResponseGetOperator>
        ): CallContext {
        if (supportSessionId.isEmpty()) {
            logger.error("The supportSessionId must be not empty String.")
            return CallContextForFailure()
        }
        // Sent as POST, unlike the GET-based relay-server and end-request calls, which also take a
        // session id.
        val request = requestFactory.createPostRequest(
            "https",
            this.host,
            API_PATH_PANELAGENT_GET_OPERATOR_INFO,
            mapOf(
                Pair("support_session_id", supportSessionId)
            ),
            mapOf(
                Pair(
                    "User-Agent",
                    "okhttp/4.2.1 (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ") PA:" + Version(PanelAgentApplication.applicationContext())
                )
            )
        )
        val okHttpCall = this.clientHolder.client.newCall(request)
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.error("The callGetOperator is onFailure")
                logger.error(e)
                if (call.isCanceled()) {
                    logger.info("Already canceled. callGetOperator->onFailure")
                } else {
                    callback.apiClientCallbackOnFailure(0)
                }
            }
            override fun onResponse(call: Call, response: Response) {
                if (call.isCanceled()) {
                    logger.info("Already canceled. callGetOperator->onResponse")
                    return
                } else {
                    val responseGetPushServer = this@AdminServerApiClientOkHttpImpl.toResponseGetOperator(response)
                    if (responseGetPushServer == null) {
                        callback.apiClientCallbackOnFailure(response.code)
                    } else {
                        callback.apiClientCallbackOnSuccess(response.code, responseGetPushServer)
                    }
                }
            }
        })
        return CallContextWithOkHttpCall(okHttpCall)
    }

    /**
     * Expects a "confirmation" object with screen_sharing, message_screen_sharing, remote and
     * message_remote, and an "operator" object with integer permissions and timeout. Any missing
     * key makes the result null.
     */
    private fun toResponseGetOperator(response: Response) : ResponseGetOperator? {
        val isBadResponse = !(response.code == 200)
        logger.info("response.code: "+response.code)
        val body = response.body?.string() ?: ""
        logger.debug("body is : "+body)

        if (isBadResponse) {
            logger.error("The response is bad on toResponseGetOperator().")
            return null
        }

        try {
            val root = JSONObject(body)

            val confirmationObject = root.getJSONObject("confirmation")
            // screen_sharing and remote are read as text and converted below by
            // stringifyNumberToBoolean.
            val screenSharing = confirmationObject.getString("screen_sharing")
            val messageScreenSharing = confirmationObject.getString("message_screen_sharing")
            val remote = confirmationObject.getString("remote")
            val messageRemote = confirmationObject.getString("message_remote")

            val operatorObject = root.getJSONObject("operator")
            val permissions = operatorObject.getInt("permissions")
            val timeout = operatorObject.getInt("timeout")

            logger.info("toResponseGetOperator will return ($screenSharing, $messageScreenSharing, $messageRemote, $remote, $permissions, $timeout).")

            // permissions goes through OperatorPermission.fromInt; timeout is passed on unchanged.
            return ResponseGetOperator(
                this.stringifyNumberToBoolean(screenSharing),
                messageScreenSharing,
                this.stringifyNumberToBoolean(remote),
                messageRemote,
                OperatorPermission.fromInt(permissions),
                timeout
            )
        } catch (e: JSONException) {
            logger.error(e)
            return null
        }
    }

    /**
     * 文字列を数値とみなして true or false のどちらかに変換します
     * @param str 解析対象の文字列
     * @return 負数の場合は false を返す
     */
    private fun stringifyNumberToBoolean(str: String) : Boolean {
        // Only the exact text "1" yields true. "0", "2", "-1" and "true" all yield false, so the
        // else branch behaves like the "0" case.
        return when(str) {
            "1" -> true
            "0" -> false
            else -> false
        }
    }

    /**
     * GETs get_relayserver with supportSessionId sent as remote_session_id beside mac_address. An
     * empty session id fails at once, while an empty MAC address is only logged and the request
     * still goes out.
     */
    override fun callGetRelayServer(
        supportSessionId: String,
        callback: ApiClientCallback<ResponseGetRelayServer>
        ): CallContext {
        val macAddress = MacAddress().getMacAddressForWebApi()
        if (supportSessionId.isEmpty()) {
            logger.error("The supportSessionId must be not empty String.")
            return CallContextForFailure()
        }
        if (macAddress.isEmpty()) {
            logger.error("The macAddress must be not empty String.")
        }
        val request = requestFactory.createGetRequest(
            "https",
            this.host,
            API_PATH_INFO_GET_RELAYSERVER,
            mapOf(
                Pair("remote_session_id", supportSessionId),
                Pair("mac_address", macAddress)
            ),
            mapOf(
                Pair(
                    "User-Agent",
                    "okhttp/4.2.1 (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ") PA:" + Version(PanelAgentApplication.applicationContext())
                )
            )
        )
        val okHttpCall = this.clientHolder.client.newCall(request)
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.error("The callGetRelayServer is onFailure")
                logger.error(e)
                if (call.isCanceled()) {
                    logger.info("Already canceled. callGetRelayServer->onFailure")
                } else {
                    callback.apiClientCallbackOnFailure(0)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (call.isCanceled()) {
                    logger.info("Already canceled. callGetRelayServer->onResponse")
                    return
                } else {
                    val responseGetRelayServer = this@AdminServerApiClientOkHttpImpl.toResponseGetRelayServer(response)
                    if (responseGetRelayServer == null) {
                        callback.apiClientCallbackOnFailure(response.code)
                    } else {
                        callback.apiClientCallbackOnSuccess(response.code, responseGetRelayServer)
                    }
                }
            }
        })
        return CallContextWithOkHttpCall(okHttpCall)
    }

    /**
     * Every 200 reply must contain success, resultCode, message and relayserver.ip_address; port
     * is read only when success is true.
     */
    private fun toResponseGetRelayServer(response: Response) : ResponseGetRelayServer? {
        val isBadResponse = !(response.code == 200)
        logger.info("response.code: "+response.code)
        val body = response.body?.string() ?: ""
        logger.debug("body is : "+body)

        if (isBadResponse) {
            logger.error("The response is bad on toResponseGetOperator().")
            return null
        }

        try {
            val root = JSONObject(body)
            val success = root.getBoolean("success")
            val resultCode = root.getString("resultCode")
            val message = root.getString("message")
            val relayserver = root.getJSONObject("relayserver")
            val ipAddress = relayserver.getString("ip_address")
            // A failed lookup may leave out the port, which is then reported as 0. For example,
            // success=false gives port 0 whatever the body holds.
            val port = if (success) relayserver.getInt("port") else 0

            logger.info("toResponseGetRelayServer will return ($success, $resultCode, $message, $ipAddress, $port).")

            return ResponseGetRelayServer(
                success,
                resultCode,
                message,
                ipAddress,
                port
            )
        } catch (e: JSONException) {
            logger.error(e)
            return null
        }
    }

    /**
     * Clears the session's local preference keys, then GETs end_request with remote_session_id and
     * mac_address. The callback receives success, resultCode and message.
     */
    override fun callEndRequest(
        supportSessionId: String,
        callback: ApiClientCallback<ResponseEndRequest>
        ): CallContext {
        val macAddress = MacAddress().getMacAddressForWebApi()
        if (supportSessionId.isEmpty()) {
            logger.error("The supportSessionId must be not empty String.")
            return CallContextForFailure()
        }

        // Removes supportSessionId, "_"+supportSessionId and "view_"+supportSessionId with
        // commit(), which writes synchronously on the calling thread. The removal comes before the
        // request, so it stands even if the request later fails or is canceled.
        val dataStore = context2.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        //キーを削除
        dataStore.edit()
            .remove(supportSessionId)
            .remove("_"+supportSessionId)
            .remove("view_"+supportSessionId)
            .commit()

        val request = requestFactory.createGetRequest(
            "https",
            this.host,
            API_PATH_SUPPORT_END_REQUEST,
            mapOf(
                Pair("remote_session_id", supportSessionId),
                Pair("mac_address", macAddress)
            ),
            mapOf(
                Pair(
                    "User-Agent",
                    "okhttp/4.2.1 (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ") PA:" + Version(PanelAgentApplication.applicationContext())
                )
            )
        )
        val okHttpCall = this.clientHolder.client.newCall(request)
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.error("The callEndRequest is onFailure")
                logger.error(e)
                if (call.isCanceled()) {
                    logger.info("Already canceled. callEndRequest->onFailure")
                } else {
                    callback.apiClientCallbackOnFailure(0)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (call.isCanceled()) {
                    logger.info("Already canceled. callEndRequest->onResponse")
                    return
                } else {
                    val either = this@AdminServerApiClientOkHttpImpl.toResponseEndRequest(response)
                    if (either == null) {
                        callback.apiClientCallbackOnFailure(response.code)
                    } else {
                        callback.apiClientCallbackOnSuccess(response.code, either)
                    }
                }
            }
        })
        return CallContextWithOkHttpCall(okHttpCall)
    }

    /**
     * success, resultCode and message are required at the top level of a 200 reply. success=false
     * still gives a non-null result, so onSuccess callers must inspect it.
     */
    private fun toResponseEndRequest(response: Response) : ResponseEndRequest? {
        val isBadResponse = !(response.code == 200)
        logger.info("response.code: "+response.code)
        val body = response.body?.string() ?: ""
        logger.debug("body is : "+body)

        if (isBadResponse) {
            logger.error("The response is bad on toResponseEndRequest().")
            return null
        }

        try {
            val root = JSONObject(body)
            val success = root.getBoolean("success")
            val resultCode = root.getString("resultCode")
            val message = root.getString("message")

            logger.info("toResponseEndRequest will return ($success, $resultCode, $message).")

            return ResponseEndRequest(
                success,
                resultCode,
                message
            )
        } catch (e: JSONException) {
            logger.error(e)
            return null
        }
    }

    /**
     * POSTs file_transfer_session_id to fetch the transfer order. The parsed result carries the
     * download URL, the destination path, two flags and a confirmation message.
     */
    override fun callGetFileTransferRequest(
        fileTransferSessionId: String,
        callback: ApiClientCallback<ResponseGetFileTransferRequest>
        ): CallContext {
        if (fileTransferSessionId.isEmpty()) {
            logger.error("The fileTransferSessionId must be not empty String.")
            return CallContextForFailure()
        }

        val request = requestFactory.createPostRequest(
            "https",
            this.host,
            API_PATH_FILE_TRANSFER_GET_REQUEST,
            mapOf(
                Pair("file_transfer_session_id", fileTransferSessionId)
            ),
            mapOf(
                Pair(
                    "User-Agent",
                    "okhttp/4.2.1 (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ") PA:" + Version(PanelAgentApplication.applicationContext())
                )
            )
        )
        val okHttpCall = this.clientHolder.client.newCall(request)
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.error("The callGetFileTransferRequest is onFailure")
                logger.error(e)
                if (call.isCanceled()) {
                    logger.info("Already canceled. callGetFileTransferRequest->onFailure")
                } else {
                    callback.apiClientCallbackOnFailure(0)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (call.isCanceled()) {
                    logger.info("Already canceled. callGetFileTransferRequest->onResponse")
                    return
                } else {
                    val either = this@AdminServerApiClientOkHttpImpl.toResponseGetFileTransferRequest(response)
                    if (either == null) {
                        callback.apiClientCallbackOnFailure(response.code)
                    } else {
                        callback.apiClientCallbackOnSuccess(response.code, either)
                    }
                }
            }
        })
        return CallContextWithOkHttpCall(okHttpCall)
    }

    /**
     * All five keys are required. overwrite_file and confirm_transfer become true only for the
     * text "1"; for example, "0" or "2" gives false.
     */
    private fun toResponseGetFileTransferRequest(response: Response) : ResponseGetFileTransferRequest? {
        val isBadResponse = !(response.code == 200)
        logger.info("response.code: "+response.code)
        val body = response.body?.string() ?: ""
        logger.debug("body is : "+body)

        if (isBadResponse) {
            logger.error("The response is bad on toResponseGetFileTransferRequest().")
            return null
        }

        try {
            val root = JSONObject(body)
            val download_url = root.getString("download_url")
            val file_destination_path = root.getString("file_destination_path")
            val overwrite_file = root.getString("overwrite_file")
            val confirm_transfer = root.getString("confirm_transfer")
            val confirmation_message_transfer = root.getString("confirmation_message_transfer")

            logger.info("toResponseGetFileTransferRequest will return ($download_url, $file_destination_path, $overwrite_file, $confirm_transfer, $confirmation_message_transfer).")

            return ResponseGetFileTransferRequest(
                download_url,
                file_destination_path,
                this.stringifyNumberToBoolean(overwrite_file),
                this.stringifyNumberToBoolean(confirm_transfer),
                confirmation_message_transfer
            )
        } catch (e: JSONException) {
            logger.error(e)
            return null
        }
    }

    /**
     * POSTs the status, the transferred bytes and the file size as decimal strings. For example,
     * 1048576 of 4194304 bytes are sent as "1048576" and "4194304". Any HTTP status then counts as
     * success.
     */
    override fun callSetFileTransferProgress(
        fileTransferSessionId: String,
        fileTransferStatus: Int,
        bytesTransferredSize: Long,
        bytesFileSize: Long,
        callback: ApiClientCallback<ResponseSetFileTransferProgress>
        ): CallContext {
        if (fileTransferSessionId.isEmpty()) {
            logger.error("The fileTransferSessionId must be not empty String.")
            return CallContextForFailure()
        }

        val request = requestFactory.createPostRequest(
            "https",
            this.host,
            API_PATH_FILE_TRANSFER_SET_PROGRESS,
            mapOf(
                Pair("file_transfer_session_id", fileTransferSessionId),
                Pair("file_transfer_status", fileTransferStatus.toString()),
                Pair("bytes_transferred_size", bytesTransferredSize.toString()),
                Pair("bytes_file_size", bytesFileSize.toString())
            ),
            mapOf(
                Pair(
                    "User-Agent",
                    "okhttp/4.2.1 (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ") PA:" + Version(PanelAgentApplication.applicationContext())
                )
            )
        )
        val okHttpCall = this.clientHolder.client.newCall(request)
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.error("The callSetFileTransferProgress is onFailure")
                logger.error(e)
                if (call.isCanceled()) {
                    logger.info("Already canceled. callSetFileTransferProgress->onFailure")
                } else {
                    callback.apiClientCallbackOnFailure(0)
                }
            }
            override fun onResponse(call: Call, response: Response) {
                response.close()
                if (call.isCanceled()) {
                    logger.info("Already canceled. callSetFileTransferProgress->onResponse")
                    return
                } else {
                    callback.apiClientCallbackOnSuccess(response.code, ResponseSetFileTransferProgress())
                }
            }
        })
        return CallContextWithOkHttpCall(okHttpCall)
    }

    /**
     * POSTs file_handling_session_id. A parsed 200 reply yields the command, target path, rename
     * value and file list as raw strings.
     */
    override fun callGetFileHandlingRequest(
        fileHandlingSessionId: String,
        callback: ApiClientCallback<ResponseGetFileHandlingRequest>
    ): CallContext {
        if (fileHandlingSessionId.isEmpty()) {
            logger.error("The fileHandlingSessionId must be not empty String.")
            return CallContextForFailure()
        }

        val request = requestFactory.createPostRequest(
            "https",
            this.host,
            API_PATH_FILE_HANDLING_GET_REQUEST,
            mapOf(
                Pair("file_handling_session_id", fileHandlingSessionId)
            ),
            mapOf(
                Pair(
                    "User-Agent",
                    "okhttp/4.2.1 (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ") PA:" + Version(PanelAgentApplication.applicationContext())
                )
            )
        )
        val okHttpCall = this.clientHolder.client.newCall(request)
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.error("The callGetFileHandlingRequest is onFailure")
                logger.error(e)
                if (call.isCanceled()) {
                    logger.info("Already canceled. callGetFileHandlingRequest->onFailure")
                } else {
                    callback.apiClientCallbackOnFailure(0)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (call.isCanceled()) {
                    logger.info("Already canceled. callGetFileHandlingRequest->onResponse")
                    return
                } else {
                    val either = this@AdminServerApiClientOkHttpImpl.toResponseGetFileHandlingRequest(response)
                    if (either == null) {
                        callback.apiClientCallbackOnFailure(response.code)
                    } else {
                        callback.apiClientCallbackOnSuccess(response.code, either)
                    }
                }
            }
        })
        return CallContextWithOkHttpCall(okHttpCall)
    }

    /**
     * No flag conversion here: the four values are passed through exactly as the server sent them,
     * and a missing key returns null.
     */
    private fun toResponseGetFileHandlingRequest(response: Response): ResponseGetFileHandlingRequest? {
        val isBadResponse = !(response.code == 200)
        logger.info("response.code: " + response.code)
        val body = response.body?.string() ?: ""
        logger.debug("body is : " + body)

        if (isBadResponse) {
            logger.error("The response is bad on toResponseGetFileHandlingRequest().")
            return null
        }

        try {
            val root = JSONObject(body)
            val filehandling_command = root.getString("filehandling_command")
            val target_file_path = root.getString("target_file_path")
            val file_rename = root.getString("file_rename")
            val file_list = root.getString("file_list")
            logger.info("toResponseGetFileHandlingRequest will return ($filehandling_command, $target_file_path, $file_rename, $file_list).")

            return ResponseGetFileHandlingRequest(
                filehandling_command,
                target_file_path,
                file_rename,
                file_list
            )
        } catch (e: JSONException) {
            logger.error(e)
            return null
        }
    }

    /**
     * POSTs the session id, the numeric status and the file list, with the list under
     * file_handling_file_list. As with the other progress calls, any status is reported as
     * success.
     */
    override fun callSetFileHandlingProgress(
        fileHandlingSessionId: String,
        fileHandlingStatus: Int,
        fileList: String,
        callback: ApiClientCallback<ResponseSetFileHandlingProgress>
    ): CallContext {
        if (fileHandlingSessionId.isEmpty()) {
            logger.error("The fileHandlingSessionId must be not empty String.")
            return CallContextForFailure()
        }

        val request = requestFactory.createPostRequest(
            "https",
            this.host,
            API_PATH_FILE_HANDLING_SET_PROGRESS,
            mapOf(
                Pair("file_handling_session_id", fileHandlingSessionId),
                Pair("file_handling_status", fileHandlingStatus.toString()),
                Pair("file_handling_file_list", fileList)
            ),
            mapOf(
                Pair(
                    "User-Agent",
                    "okhttp/4.2.1 (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ") PA:" + Version(PanelAgentApplication.applicationContext())
                )
            )
        )
        val okHttpCall = this.clientHolder.client.newCall(request)
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.error("The callSetFileHandlingProgress is onFailure")
                logger.error(e)
                if (call.isCanceled()) {
                    logger.info("Already canceled. callSetFileHandlingProgress->onFailure")
                } else {
                    callback.apiClientCallbackOnFailure(0)
                }
            }
            override fun onResponse(call: Call, response: Response) {
                response.close()
                if (call.isCanceled()) {
                    logger.info("Already canceled. callSetFileHandlingProgress->onResponse")
                    return
                } else {
                    callback.apiClientCallbackOnSuccess(response.code, ResponseSetFileHandlingProgress())
                }
            }
        })
        return CallContextWithOkHttpCall(okHttpCall)
    }

    /**
     * ファイルバックワード転送の進行状況を送付する
     *
     * @param fileBackwardTransferSessionId	ファイルバックワード転送セッションID
     * @param fileBackwardTransferStatus		ファイルバックワード転送のステータス
     * @param fileBackwardTransferEvent		ファイルバックワード転送のイベント
     * @param fileBackwardTransferCnt			転送済みファイル数
     * @param fileBackwardTransferMaxCnt		ファイル転送予定数
     * @param fileList						転送ファイルのリスト
     * @param callback						呼び出し元のコールバック
     */
    override fun callSetFileBackwardTransferProgress(
        fileBackwardTransferSessionId: String,
        fileBackwardTransferStatus: Int,
        fileBackwardTransferEvent: String,
        fileBackwardTransferCnt: Int,
        fileBackwardTransferMaxCnt: Int,
        fileList: String,
        callback: ApiClientCallback<ResponseSetFileBackwardProgress>
    ): CallContext {
        // Only the session id is checked. The counts may be any Int, negatives included, and go
        // out as decimal text.
        if (fileBackwardTransferSessionId.isEmpty()) {
            logger.error("The fileBackwardTransferSessionId must be not empty String.")
            return CallContextForFailure()
        }

        // The counts use transferred_file_count and total_file_count; for example, 3 of 10 files
        // sends "3" and "10". The event string goes in the FileBackward_transferEvent header.
        val request = requestFactory.createPostRequest(
            "https",
            this.host,
            API_PATH_FILE_BACKWARD_TRANSFER_PROGRESS,
            mapOf(
                Pair("file_backward_transfer_session_id", fileBackwardTransferSessionId),
                Pair("file_backward_transfer_status", fileBackwardTransferStatus.toString()),
                Pair("transferred_file_count", fileBackwardTransferCnt.toString()),
                Pair("total_file_count", fileBackwardTransferMaxCnt.toString()),
                Pair("file_list", fileList)
            ),
            mapOf(
                Pair(
                    "User-Agent",
                    "okhttp/4.2.1 (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ") PA:" + Version(PanelAgentApplication.applicationContext())
                ),
                Pair(API_HEADER_FILEBACKWARD_TRANSFEREVENT, fileBackwardTransferEvent)
            )
        )
        val okHttpCall = this.clientHolder.client.newCall(request)
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.error("The callSetFileBackwardTransferProgress is onFailure")
                logger.error(e)
                if (call.isCanceled()) {
                    logger.info("Already canceled. callSetFileBackwardTransferProgress->onFailure")
                } else {
                    callback.apiClientCallbackOnFailure(0)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Closed unread, after which success follows for any HTTP status unless the call
                // was canceled.
                response.close()
                if (call.isCanceled()) {
                    logger.info("Already canceled. callSetFileBackwardTransferProgress->onResponse")
                    return
                } else {
                    callback.apiClientCallbackOnSuccess(response.code, ResponseSetFileBackwardProgress())
                }
            }
        })
        return CallContextWithOkHttpCall(okHttpCall)
    }

}
