/*
 * Drives the steps that start a remote support session on an admin server: fetch the operator
 * settings, optionally ask the local user for screen-sharing consent, report the sharing status,
 * fetch a relay server, and finally pass the relay address to the host through Callback. Each step
 * is an asynchronous AdminServerApiClient call whose success callback issues the next call, and
 * currentStatus records the stage reached. Callback.canStart is consulted before the first request
 * and again after each server reply, so the host can halt the flow at any stage. Pending
 * CallContext handles are kept so stop() can cancel them, and per-session entries in the
 * "DataStore" shared preferences are written after the operator reply and removed when the session
 * is ended.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import android.content.Context
import jp.co.telvezo.panelremote.panelagent.PanelAgentApplication
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.OperatorPermission
import jp.co.telvezo.panelremote.panelagent.entity.webapi.AdminServerApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback
import jp.co.telvezo.panelremote.panelagent.entity.webapi.CallContext
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseEndRequest
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetOperator
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetRelayServer
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetScreenScharing
import kotlin.concurrent.thread

/**
 * One instance handles one supportSessionId; the constructor sends nothing, and the flow begins
 * only when start() is called.
 */
class StartingSupportController(private val adminServerApiClient: AdminServerApiClient,
                                private val supportSessionId: String,
                                val callback: Callback) {

    val logger = Logger(javaClass);
    /**
     * Used only to open the "DataStore" shared preferences that hold the per-session flags.
     */
    private val context = PanelAgentApplication.applicationContext();

    /**
     * On the success path the stages run in declaration order, IDLE through FINISH; the REQ values
     * are set once a request has been issued and the COMP values once its reply arrives.
     */
    enum class Status {
        IDLE, OPERATOR_REQ, OPERATOR_COMP, SCREEN_REQ, SCREEN_COMP,
        RELAY_REQ, RELAY_COMP, FINISH
    }

    interface Callback {
        /**
         * Checked once, by start(); false aborts before any request is sent and without reporting
         * anything to the server.
         */
        fun checkPrimaryStatus(supportSessionId: String): Boolean
        /**
         * Receives this controller and is asked again after the operator, screen-sharing and relay
         * replies, so returning false at any of those points ends the flow.
         */
        fun canStart(supportSessionId: String, secondary: StartingSupportController): Boolean
        /**
         * The host must answer through exactly one method of the given context, because that
         * choice decides whether sharing is reported as on or off.
         */
        fun requestPermissionForScreenSharing(
                messageScreenSharing: String, timeoutSecond: Int, supportSessionId: String, requestPermissionContext: RequestPermissionContext)

        /**
         * Called once a relay server is known; the context lets the host report that the media
         * projection permission was refused, which reports sharing as off.
         */
        fun startScreenSharing(ipAddress: String, port: Int, supportSessionId: String, operatorPermission: OperatorPermission, requestMediaProjectionPermissionDeniedContext: RequestMediaProjectionPermissionDeniedContext)
        fun onFinished()
    }

    /**
     * The grant branch continues toward the relay request, while deny and timeout report sharing
     * as off and finish.
     */
    interface RequestPermissionContext {
        fun grant();
        fun deny();
        fun timeout();
    }

    interface RequestMediaProjectionPermissionDeniedContext {
        fun deny();
    }

    /**
     * Wait in milliseconds before each retry of the relay request, 1 * 1000 = 1000 ms.
     */
    val INTERVAL_OF_CALL_GET_RELAY_SERVER: Long = 1 * 1000
    /**
     * Set to 4 before the first relay request and reduced by one for each request issued.
     */
    var retriesOfCallGetRelayServer: Int = 0
    /**
     * These handles are non-null only while a request is outstanding; each callback clears its
     * own, and stop() cancels whichever remain.
     */
    private var callSetScreenScharingContext: CallContext? = null
    private var callGetOperatorContext: CallContext? = null
    private var callGetRelayServerContext: CallContext? = null
    private var callEndRequestContext: CallContext? = null

    /**
     * Taken from the operator reply only when sharing proceeds, then passed to startScreenSharing.
     */
    var operatorPermission: OperatorPermission = OperatorPermission.UNKNOWN
        private set

    /**
     * Volatile because the relay retry thread reads it to see whether stop() or another step has
     * ended the flow.
     */
    @Volatile private var currentStatus: Status = Status.IDLE;

    val status:Status
        get() = currentStatus;

    private fun setStatus(s:Status){
        logger.info("The status is changed from ${currentStatus} to ${s}.");
        currentStatus = s;
    }

    /**
     * Returns false when the flow could not be started; true means only that the operator request
     * was issued, and the outcome arrives later through Callback.
     */
    fun start(): Boolean {

        // Initialize status.
        setStatus(Status.IDLE);

        if (supportSessionId.isEmpty()) {
            logger.error("The sessionId must be not empty string.");
            return false;
        }

        if (!callback.checkPrimaryStatus(supportSessionId)) {
            logger.error("Started during the support start process.");
            return false;
        }

        // A refused start is still reported to the server as sharing off before returning.
        if (!callback.canStart(supportSessionId, this)) {
            logger.error("The supportSessionId(${supportSessionId}) is duplicated.");
            callSetScreenScharing(false);
            return false
        }

        if (!callGetOperator()) {
            logger.error("The callGetOperator() is failed.");
            callSetScreenScharing(false);
            return false;
        }

        return true
    }

    /**
     * Cancels every request still pending, then marks the flow FINISH so a sleeping relay retry
     * thread stops when it wakes.
     */
    fun stop() {
        callSetScreenScharingContext?.cancel()
        callGetOperatorContext?.cancel()
        callGetRelayServerContext?.cancel()
        callEndRequestContext?.cancel()

        setStatus(Status.FINISH);
    }

    /**
     * Reports to the server whether screen sharing is on; the return value only reflects whether
     * the request was issued, and the reply drives the next step.
     */
    internal fun callSetScreenScharing(statusScreenSharing: Boolean): Boolean {

        val callContext =
                adminServerApiClient.callSetScreenScharing(supportSessionId,
                        statusScreenSharing,
                        object : ApiClientCallback<ResponseSetScreenScharing> {
                            override fun apiClientCallbackOnSuccess(httpStatusCode: Int, response: ResponseSetScreenScharing) {
                                logger.info("adminServerApiClient.callSetScreenScharing() is succeeded.(StatusCode:${httpStatusCode})")

                                callSetScreenScharingContext = null;
                                setStatus(Status.SCREEN_COMP)

                                // Only a report of sharing on continues the flow; a report of off
                                // only moves the status to FINISH.
                                if (statusScreenSharing) {
                                    // If the host refuses here, the session is ended on the server
                                    // instead of a relay being requested.
                                    if (!callback.canStart(
                                                    supportSessionId, this@StartingSupportController)) {
                                        logger.error("The callback.canStart(${supportSessionId}) is failed.");

                                        if (!callEndRequest()) {
                                            logger.error("The callEndRequest() is failed.");
                                        }

                                        callback.onFinished()
                                        return;
                                    } else {
                                        // With 4 here, the relay request can be sent up to four
                                        // times in total: the first try plus three retries.
                                        retriesOfCallGetRelayServer = 4;
                                        if (!callGetRelayServer()) {
                                            logger.error("The callGetRelayServer() is failed.");
                                        }
                                    }
                                    return;
                                }

                                setStatus(Status.FINISH)
                            }

                            override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                                logger.error(
                                        "adminServerApiClient.callSetScreenScharing() is failed.(StatusCode:${httpStatusCode})");

                                callSetScreenScharingContext = null;

                                // A failed report of on is followed by one report of off; a failed
                                // report of off does not recurse, because statusScreenSharing is
                                // false there.
                                if (statusScreenSharing) {
                                    callSetScreenScharing(false)
                                }

                                callback.onFinished()
                            }
                        })
        callSetScreenScharingContext = callContext

        // The handle is stored before this check so stop() can cancel it even when this method
        // returns false.
        if (!callContext!!.ok()) {
            logger.error("adminServerApiClient.callSetScreenScharing() is failed.")
            return false
        }

        return true;
    }

    /**
     * First request of the flow; its reply carries the consent setting, the permission and the
     * remote-confirmation values used below.
     */
    private fun callGetOperator(): Boolean {

        callGetOperatorContext = adminServerApiClient.callGetOperator(
                supportSessionId,
                object : ApiClientCallback<ResponseGetOperator> {
                    override fun apiClientCallbackOnSuccess(
                            httpStatusCode: Int, response: ResponseGetOperator) {

                        logger.info(
                                "adminServerApiClient.callGetOperator() is succeeded.(StatusCode:${httpStatusCode})")

                        callGetOperatorContext = null;
                        setStatus(Status.OPERATOR_COMP)

                        // If the host refuses after the operator reply, nothing is reported to the
                        // server and the flow just finishes.
                        if (!callback.canStart(
                                        supportSessionId, this@StartingSupportController)) {
                            logger.error("The callback.canStart(${supportSessionId}) is failed.");
                            logger.error("The callSetScreenScharing() is Skiped.");
                            callback.onFinished();
                            return;
                        }

                        setStatus(Status.SCREEN_REQ)
                        // When consent is required, the flow pauses until the host calls grant,
                        // deny or timeout; otherwise sharing is reported as on at once.
                        if (response.confirmScreenSharing) {
                            callback.requestPermissionForScreenSharing(
                                    response.messageScreenSharing, response.timeoutSecond, supportSessionId, object : RequestPermissionContext {
                                override fun grant() {
                                    logger.info("Result of requestPermissionForScreenSharing is granted.")
                                    operatorPermission = response.operatorPermission;
                                    callSetScreenScharing(true);
                                }

                                override fun deny() {
                                    logger.info("Result of requestPermissionForScreenSharing is denied.")
                                    callSetScreenScharing(false);
                                    callback.onFinished()
                                }

                                override fun timeout() {
                                    logger.info("Result of requestPermissionForScreenSharing is timeout.")
                                    callSetScreenScharing(false);
                                    callback.onFinished()
                                }

                            })
                        } else {
                            operatorPermission = response.operatorPermission;
                            callSetScreenScharing(true);
                        }
                        // These writes run right after the consent request is sent, whatever the
                        // user later answers. For session id "abc" the keys are "_abc"
                        // (confirmRemote), "view_abc" (false) and, only when confirmRemote is
                        // true, "abc" (messageRemote).
                        var shpref = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
                        shpref.edit().putBoolean("_" + supportSessionId, response.confirmRemote).apply()
                        shpref.edit().putBoolean("view_" + supportSessionId, false).apply()
                        if (response.confirmRemote) {
                            shpref.edit().putString(supportSessionId, response.messageRemote).apply()
                            logger.info("★1.8.0★ confirmScreenSharing remove supportSessionId=$supportSessionId")
                        }
                    }

                    override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                        logger.error(
                                "adminServerApiClient.callGetOperator() is failed.(StatusCode:${httpStatusCode})");

                        callGetOperatorContext = null

                        // The failure is only logged here, because onFinished runs next either
                        // way.
                        if (!callSetScreenScharing(false)) {
                            logger.error("The callSetScreenScharing() is failed.");
                        }

                        callback.onFinished()
                    }
                });

        // Set after the request call returns, so a reply delivered before that point would be
        // followed by this status change.
        setStatus(Status.OPERATOR_REQ);

        if (!callGetOperatorContext!!.ok()) {
            logger.error("adminServerApiClient.callSetScreenScharing() is failed.");
            return false;
        }

        return true;
    }

    /**
     * Each unsuccessful reply schedules another try on a new thread until the counter reaches
     * zero. From 4, the check after the first to fourth replies sees 3, 2, 1, then 0, so the
     * fourth unsuccessful reply gives up.
     */
    internal fun callGetRelayServer(): Boolean {

        callGetRelayServerContext = adminServerApiClient.callGetRelayServer(
                supportSessionId, object : ApiClientCallback<ResponseGetRelayServer> {
            override fun apiClientCallbackOnSuccess(
                    httpStatusCode: Int, response: ResponseGetRelayServer) {

                logger.info("The callGetRelayServer() is succeeded.(StatusCode:${httpStatusCode})");

                callGetRelayServerContext = null;

                // An HTTP success whose success flag is false is treated as "relay not ready yet"
                // and retried, unlike a transport failure, which ends the session at once.
                if (!response!!.success) {
                    if (retriesOfCallGetRelayServer > 0) {
                        // Retry on a background thread after a short wait.
                        thread {
                            Thread.sleep(INTERVAL_OF_CALL_GET_RELAY_SERVER)
                            // Skips the retry if stop() or another step set FINISH during the
                            // wait.
                            if (currentStatus == Status.FINISH) {
                                return@thread
                            }
                            // This only catches a request that could not be issued; a later failed
                            // reply is handled by the callbacks of that new call.
                            if (!callGetRelayServer()) {
                                logger.error("The callGetRelayServer() is failed and remains ${retriesOfCallGetRelayServer}.");
                                callback.onFinished()
                                return@thread;
                            }
                        }
                    } else {
                        logger.error("Give up callGetRelayServer().");
                        callback.onFinished()
                    }

                    return
                }

                setStatus(Status.RELAY_COMP)

                if (!callback.canStart(supportSessionId, this@StartingSupportController)) {
                    logger.error("The callback.canStart(${supportSessionId}) is failed.");

                    if (!callEndRequest()) {
                        logger.error("The callEndRequest() is failed.");
                    }
                    callback.onFinished()
                    return;
                }

                // FINISH is set before the hand-off so any pending retry thread will see it and
                // stop.
                setStatus(Status.FINISH);
                callback.startScreenSharing(response.ipAddress, response.port,
                        supportSessionId, operatorPermission,
                        object : RequestMediaProjectionPermissionDeniedContext {
                            override fun deny() {
                                logger.info("Result of startScreenSharing is denied.")
                                callSetScreenScharing(false);
                                callback.onFinished()
                            }
                        })
                // Runs right after startScreenSharing returns, so a later deny callback reports
                // sharing off and calls onFinished once more.
                callback.onFinished()
            }

            override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                logger.error("The callGetRelayServer() is failed.(StatusCode:${httpStatusCode})");

                callGetRelayServerContext = null;

                // A transport failure ends the session on the server before finishing, with no
                // retry.
                if (!callEndRequest()) {
                    logger.error("The callEndRequest() is failed.");
                }
                callback.onFinished()
            }
        });


        // The decrement happens once per request issued, including retries, and always after the
        // request is sent.
        retriesOfCallGetRelayServer -= 1;
        setStatus(Status.RELAY_REQ)

        if (!callGetRelayServerContext!!.ok()) {
            logger.error("adminServerApiClient.callGetRelayServer is failed.");
            return false;
        }

        return true;
    }

    /**
     * Ends the session on the server and removes the three "DataStore" keys for this session. The
     * removal is done at once and again in both callbacks, so the keys are cleared even if no
     * reply ever arrives.
     */
    private fun callEndRequest(): Boolean {

        callEndRequestContext = adminServerApiClient.callEndRequest(supportSessionId,
                object : ApiClientCallback<ResponseEndRequest> {
                    override fun apiClientCallbackOnSuccess(
                            httpStatusCode: Int, response: ResponseEndRequest) {
                        var shpref = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
                        shpref.edit().remove(supportSessionId).remove("_" + supportSessionId).remove("view_" + supportSessionId).commit()
                        logger.info(
                                "The callEndRequest() is succeeded.(StatusCode:${httpStatusCode})");

                        callEndRequestContext = null;
                    }

                    override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                        var shpref = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
                        shpref.edit().remove(supportSessionId).remove("_" + supportSessionId).remove("view_" + supportSessionId).commit()
                        logger.error("The callEndRequest() is failed.(StatusCode:${httpStatusCode})");

                        callEndRequestContext = null;
                    }
                });

        // FINISH is set as soon as the request is issued, without waiting for the reply.
        setStatus(Status.FINISH);

        var shpref = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        // commit writes synchronously, unlike the apply calls that created these keys after the
        // operator reply.
        shpref.edit().remove(supportSessionId).remove("_" + supportSessionId).remove("view_" + supportSessionId).commit()
        if (!callEndRequestContext!!.ok()) {
            logger.error("adminServerApiClient.callEndRequest is failed.");
            return false;
        }

        return true;
    }
}
