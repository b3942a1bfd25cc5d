/*
 * Keeps the panel agent attached to a push server: it asks the admin server where the push server
 * is, then polls that push server for commands and hands each one to a Callback. start() begins
 * the lookup. A successful lookup stores the host, port and device key, then starts a polling loop
 * in callMessage(). A JSON or network error on a poll, or a failed lookup, sends control back to
 * the lookup after intervalMilliSecond. Each wait runs on a new thread that sleeps and checks
 * runGeneration, so waits started before a later start() do nothing. The connection flags live in
 * fields shared by those threads and the API callbacks.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.MacAddress
import jp.co.telvezo.panelremote.panelagent.entity.webapi.AdminServerApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback
import jp.co.telvezo.panelremote.panelagent.entity.webapi.CallContext
import jp.co.telvezo.panelremote.panelagent.entity.webapi.PanelAgentStatusCode
import jp.co.telvezo.panelremote.panelagent.entity.webapi.PushMessageCommand
import jp.co.telvezo.panelremote.panelagent.entity.webapi.PushServerApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.PushServerApiClientFactory
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetPushServer
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseMessage
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetStatus
import kotlin.concurrent.thread

/**
 * intervalMilliSecond is the wait before retrying the admin server lookup, and
 * pollingIntervalMilliSecond is the wait between push server polls. Status reports go to the admin
 * server only when supportNumber is 0.
 */
class PushServerController (
    private val supportNumber: Int,
    private val version: String,
    private val adminServerApiClient: AdminServerApiClient,
    private val pushServerApiClientFactory: PushServerApiClientFactory,
    private val intervalMilliSecond: Long,
    private val pollingIntervalMilliSecond: Long,
    private val adminServerController: AdminServerController,
    private val callback: Callback
) {

    private val logger = Logger(this::class.java)

    /**
     * These three fields are overwritten by each successful lookup and read by callMessage() to
     * build the next client. The port stays -1 until the first lookup succeeds.
     */
    private var pushServerHost = ""
    private var pushServerPort = -1
    private var pushServerDeviceKey = ""

    /**
     * Read each time callMessage() creates a client, so a new value takes effect from the next
     * poll. Call this before start() if the first client should use it.
     */
    private var ictServerHost = ""

    /**
     * Replaced by a fresh client from the factory on every poll.
     */
    private lateinit var pushServerApiClient : PushServerApiClient;

    /**
     * Checked at the top of callGetPushServer() and callMessage(). Once stop() sets it, every
     * pending retry ends at its next attempt.
     */
    private var requestedStop = false
    @Volatile
    private var runGeneration = 0
    /**
     * The lookup and poll callbacks set this, and reConnect() can force it to true.
     */
    private var isConnected = false

    /**
     * Each context is set when its request is issued and set back to null by that request's
     * callback. stop() cancels the lookup and poll contexts.
     */
    private var callGetPushServerContext: CallContext? = null
    private var callMessageContext: CallContext? = null
    private var callSetStatusContext: CallContext? = null

    /**
     * Set to true by a failed lookup and cleared after a later lookup and poll both start. This
     * sends one status report when a run of failures begins and one when it ends. For example,
     * with lookups that fail, fail and then succeed, reports go out after the first failure and
     * after the success.
     */
    private var isBeforeDisconnected = false

    /**
     * Becomes 1 when a lookup fails with HTTP status 0. It returns to 0 on any other lookup result
     * and is passed to the push server client factory.
     */
    private var beReConnectError = 0

    /**
     * Network state tracked from the MAC address: 0 means unknown since start() or stop(), 2 means
     * a MAC address was seen, and 1 means it went from present to empty.
     */
    private var pushServerReStart = 0

    fun setICTHost(ictHost : String){
        ictServerHost = ictHost
        logger.info("**DEBUG** ictServerHost=${ictHost})")
    }

    /**
     * Returns the 0/1/2 network state kept in pushServerReStart.
     */
    fun getNetworkInfo() : Int {
        return pushServerReStart
    }

    /**
     * Bumping runGeneration first makes retry threads left from an earlier run do nothing when
     * they wake. The result only says whether the first lookup request was issued; later outcomes
     * arrive through the Callback.
     */
    fun start(): Boolean {
        runGeneration++
        requestedStop = false
        pushServerReStart = 0
        logger.error("start(): Boolean _GET_PUSHSERVER")
        var result = false
        // Serverへの接続を開始
        if(callGetPushServer()){
            result = true
        }else {
            logger.error("The callGetPushServer() is failed.")
        }
        return result
    }

    /**
     * runGeneration is not changed here. Threads that are already sleeping still wake, then stop
     * at the requestedStop check.
     */
    fun stop() {
        logger.error("stop(): Boolean _GET_PUSHSERVER")
        requestedStop = true
        isConnected = false
        isBeforeDisconnected = false
        callGetPushServerContext?.cancel()
        callGetPushServerContext = null
        callMessageContext?.cancel()
        callMessageContext = null
        pushServerReStart = 0
    }

    fun isBeforeDisconnected(): Boolean {
        return isBeforeDisconnected
    }

    fun isConnected(): Boolean {
        return isConnected
    }

    /**
     * Only the flag changes; no request is sent.
     */
    fun reConnect(){
        isConnected = true
    }

    /**
     * Updates the network state, then issues the lookup asynchronously. The return value is the
     * context's ok() result, or false if stopped or no context exists.
     */
    private fun callGetPushServer(): Boolean {
        logger.info("callGetPushServer(): Boolean _GET_PUSHSERVER")

        if (requestedStop) {
            logger.info("The requestedStop is true and stop the loop.")
            return false
        }

        // Mac Address
        if(MacAddress().getMacAddress().isEmpty()) {
            logger.info("★1.7.0★ The requestedStop is macAddress Length 0 .")
            if(pushServerReStart == 2){
                logger.info("★1.9.0★ ネットワークが有効から無効になった")
                pushServerReStart = 1
            }
        }else {
            if(pushServerReStart == 0) {
                logger.info("★1.9.0★ ネットワークが有効になった ${MacAddress().getMacAddress()}")
                pushServerReStart = 2
            }else if(pushServerReStart == 1){
                logger.info("★1.9.0★ ネットワークが無効から有効になった ${MacAddress().getMacAddress()}")
                pushServerReStart = 2
            }
        }

        callGetPushServerContext =
            adminServerApiClient.callGetPushServer(
                supportNumber,
                object : ApiClientCallback<ResponseGetPushServer> {
                    override fun apiClientCallbackOnSuccess(httpStatusCode: Int, response: ResponseGetPushServer) {
                        logger.info("The callGetPushServer is succeeded.(StatusCode:$httpStatusCode)")
                        callGetPushServerContext = null

                        // This marks the connection as up before polling starts. The Callback is
                        // told with false, which means the news comes from the lookup and not from
                        // a status report.
                        isConnected = true
                        beReConnectError = 0

                        callback.onGetPushServerSuccess(false)

                        pushServerHost = response.ipAddress
                        pushServerPort = response.port
                        pushServerDeviceKey = response.deviceKey

                        // PushServerからメッセージを受信
                        if (!callMessage()) {
                            logger.error("The callMessage() is failed and get the push server information again.")
                            sleepIntervalAndCallGetPushServer()
                        } else if (isBeforeDisconnected) {
                            logger.error("★1.7.0★ callSetStatus(): Boolean _GET_PUSHSERVER")
                            callSetStatus()
                            isBeforeDisconnected = false
                        }
                    }
                    override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                        logger.error("The callGetPushServer is failed.(StatusCode:$httpStatusCode)")

                        // The stored MAC address is cleared only when the device reports no
                        // connection and a stored value exists.
                        if(MacAddress().isConnected() == false &&
                            !MacAddress().getMacAddressForSharedPreferences().isEmpty()) {
                            logger.info("★1.7.0★ Cleared Mac address.C")
                            MacAddress().clearMacAddress()
                        }

                        callGetPushServerContext = null

                        isConnected = false
                        // Only the first failure in a run sends a status report, because the flag
                        // is set right after this check.
                        if(!isBeforeDisconnected) {
                            callSetStatus()
                        }
                        isBeforeDisconnected = true

                        callback.onGetPushServerFailure(false)

                        beReConnectError = 0
                        if(httpStatusCode==0) {
                            beReConnectError = 1
                        }

                        // Every failed lookup schedules another one, so the loop runs until stop()
                        // or a new start().
                        sleepIntervalAndCallGetPushServer()
                    }
                }
            )
        // The returned context may already be cleared by a callback that has run.
        return callGetPushServerContext?.ok() ?: false
    }

    private fun callSetStatus(): Boolean {
        var result = false

        // Nothing is sent unless supportNumber is 0, and in that case the method returns false.
        // The status sent is whatever adminServerController holds now.
        if (supportNumber == 0) {
            val statusCode =
                adminServerController.getStatusCode()
            logger.info("★1.7.0★ The callSetStatus  statusCode:$statusCode)")
            callSetStatusContext =
                adminServerApiClient.callSetStatus(
                    supportNumber, version,
                    statusCode,
                    true,
                    object : ApiClientCallback<ResponseSetStatus> {
                        override fun apiClientCallbackOnSuccess(
                            httpStatusCode: Int,
                            response: ResponseSetStatus
                        ) {
                            // The Callback receives true here, marking the result as coming from a
                            // status report. It runs on a new thread, apart from the client's
                            // callback thread.
                            thread {
                                logger.info("The callSetStatus is succeeded.(StatusCode:$httpStatusCode)")
                                callback.onGetPushServerSuccess(true)
                            }
                        }

                        override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                            thread {
                                logger.error("The callSetStatus is failed.(StatusCode:$httpStatusCode)")
                                // A failed report resets the stored status to STARTING before the
                                // Callback is told.
                                adminServerController.setStatusCode(
                                    PanelAgentStatusCode.STARTING
                                )
                                callback.onGetPushServerFailure(true)
                            }
                        }
                    }
                )
            result = callSetStatusContext?.ok() ?: false
        }

        return result
    }

    /**
     * Each retry runs on its own thread after sleeping; the loop ends only when
     * callGetPushServer() sees requestedStop, and a sleeping thread is not interrupted by stop();
     * a thread that wakes after start() was called again makes no call.
     */
    private fun sleepIntervalAndCallGetPushServer() {
        val generation = runGeneration
        thread {
            logger.info("GetPushServer: Sleep for retry interval $intervalMilliSecond[ms].")
            Thread.sleep(intervalMilliSecond)
            if (generation == runGeneration) {
                callGetPushServer()
            }
        }
    }

    /**
     * Builds a new client from the latest lookup data and issues one poll with the device key. The
     * polling continues only through the callbacks below. It returns the context's ok() result, or
     * false when stopped.
     */
    private fun callMessage(): Boolean {
        if (requestedStop) {
            logger.info("The requestedStop is true and stop the loop.")
            return false
        }

        pushServerApiClient =
            pushServerApiClientFactory.create(pushServerHost, pushServerPort, ictServerHost,supportNumber,beReConnectError)
        callMessageContext =
            pushServerApiClient.callMessage(
                pushServerDeviceKey,
                object : ApiClientCallback<ResponseMessage> {
                    override fun apiClientCallbackOnSuccess(
                        httpStatusCode: Int,
                        response: ResponseMessage
                    ) {
                        logger.info("The callMessage is succeeded.(StatusCode:$httpStatusCode)")
                        callMessageContext = null

                        // Each known command passes its sessionId, and REMOTE_ASSIST,
                        // REMOTE_AVAILABILITY and RECONNECT also pass anyCode. Other commands are
                        // only logged.
                        when (response.command) {
                            PushMessageCommand.SUPPORT -> {
                                callback.onSupportMessage(response.sessionId)
                            }
                            PushMessageCommand.FILE_DOWNLOAD -> {
                                callback.onFileDownloadMessage(response.sessionId)
                            }
                            PushMessageCommand.FILE_DOWNLOAD_CANCEL -> {
                                callback.onFileDownloadCancelMessage(response.sessionId)
                            }
                            PushMessageCommand.FILE_HANDLING -> {
                                callback.onFileHandlingMessage(response.sessionId)
                            }
                            PushMessageCommand.FILE_HANDLING_CANCEL -> {
                                callback.onFileHandlingCancelMessage(response.sessionId)
                            }
                            PushMessageCommand.FILE_BACKWARD -> {
                                callback.onFileBackwardTransferMessage(response.sessionId)
                            }
                            PushMessageCommand.FILE_BACKWARD_CANCEL -> {
                                callback.onFileBackwardTransferCancelMessage(response.sessionId)
                            }
                            PushMessageCommand.REMOTE_ASSIST -> {
                                callback.onRemoteAssist(response.sessionId, response.anyCode)
                            }
                            PushMessageCommand.REMOTE_AVAILABILITY -> {
                                callback.onRemoteAvailability(
                                    response.sessionId,
                                    response.anyCode
                                )
                            }
                            PushMessageCommand.RECONNECT -> {
                                callback.onReconnect(
                                    response.sessionId,
                                    response.anyCode
                                )
                            }
                            else -> {
                                logger.error("Got UNKNOWN command from the push server")
                            }
                        }

                        // The next poll is scheduled after the handler returns, so a slow handler
                        // delays the next poll.
                        sleepIntervalAndCallMessage()
                    }

                    override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                        callMessageContext = null
                        // Codes -1 and -2 mean the server data may be stale, so the code goes back
                        // to the lookup. Any other failure code keeps the connection marked up and
                        // polls the same server again.
                        when (httpStatusCode) {
                            // JSON parse error
                            -1 -> {
                                logger.error("Got JSON parse error and get the push server information again.(StatusCode:$httpStatusCode)")
                                isConnected = false
                                sleepIntervalAndCallGetPushServer()
                            }
                            // Network error
                            -2 -> {
                                logger.error("Got Network error and get the push server information again.(StatusCode:$httpStatusCode)")
                                isConnected = false
                                sleepIntervalAndCallGetPushServer()
                            }
                            else -> {
                                isConnected = true
                                sleepIntervalAndCallMessage()
                            }
                        }
                    }
                }
            )
        return callMessageContext?.ok() ?: false
    }

    /**
     * Works like sleepIntervalAndCallGetPushServer() but uses pollingIntervalMilliSecond and calls
     * callMessage(), which also stops once requestedStop is set.
     */
    private fun sleepIntervalAndCallMessage() {
        val generation = runGeneration
        thread {
            logger.info("Message: Sleep for retry interval $pollingIntervalMilliSecond[ms].")
            Thread.sleep(pollingIntervalMilliSecond)
            if (generation == runGeneration) {
                callMessage()
            }
        }
    }

    /**
     * isSendSetStatus is true when the result comes from a status report and false when it comes
     * from a lookup. The message methods match the push commands one for one.
     */
    interface Callback {
        fun onGetPushServerSuccess(isSendSetStatus:Boolean)
        fun onGetPushServerFailure(isSendSetStatus:Boolean)
        fun onSupportMessage(sessionId: String)
        fun onFileDownloadMessage(sessionId: String)
        fun onFileDownloadCancelMessage(sessionId: String)
        fun onFileHandlingMessage(sessionId: String)
        fun onFileHandlingCancelMessage(sessionId: String)
        fun onFileBackwardTransferMessage(sessionId: String)
        fun onFileBackwardTransferCancelMessage(sessionId: String)
        fun onRemoteAssist(sessionId: String, anyCode: String)
        fun onRemoteAvailability(sessionId: String, anyCode: String)
        fun onReconnect(sessionId: String, anyCode: String)
    }
}
