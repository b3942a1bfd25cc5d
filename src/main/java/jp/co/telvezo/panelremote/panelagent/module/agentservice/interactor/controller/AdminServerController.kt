/*
 * Reports the agent's status to the admin server through AdminServerApiClient, either in a
 * repeating loop or as single sends. start() sends STARTING, and every response to callSetStatus
 * updates the status code and isConnected, notifies the Callback, then schedules the next send on
 * a new thread after a sleep. stop() sets requestedStop, increments loopGeneration and cancels the
 * latest request, so a sleeping loop thread does not send again. startOnce and
 * callOnceSetStatusAsEnd issue single requests that do not continue the loop.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.webapi.AdminServerApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback
import jp.co.telvezo.panelremote.panelagent.entity.webapi.CallContext
import jp.co.telvezo.panelremote.panelagent.entity.webapi.PanelAgentStatusCode
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetStatus
import kotlin.concurrent.thread

/**
 * Controls send setStatus to the Admin Server about the status of PanelAgent.
 */
class AdminServerController(
        private val supportNumber: Int,
        private val version: String,
        private val adminServerApiClient: AdminServerApiClient,
        private val intervalMilliSecond: Long,
        private val callback: Callback

) {

    /**
     * Callback for callSetStatus.
     */
    interface Callback{
        fun onSetStatusSuccess()
        fun onSetStatusFailure()
    }

    /** Do not call setStatus */
    val SET_STATUS_NO_SEND: Long = 0

    /**
     * Starts as STARTING and is rewritten from the response callbacks and loop threads.
     */
    private var panelAgentStatusCode: PanelAgentStatusCode = PanelAgentStatusCode.STARTING
    /**
     * Loop sends and single sends both overwrite this, so stop() can cancel only the most recent
     * request.
     */
    private var callSetStatusContext: CallContext? = null
    /**
     * Sent with every request. When true, startOnce sends even if the status code is unchanged.
     */
    private var isBatchSend: Boolean = false
    var isConnected = false
    private var isSupporting = false
    private var requestedStop = false
    @Volatile
    private var loopGeneration = 0
    private val logger = Logger(AdminServerController::class.java)

    fun getStatusCode(): PanelAgentStatusCode{
        return panelAgentStatusCode
    }

    /**
     * Clears requestedStop so the loop can run again after stop(). loopGeneration is not reset, so
     * threads still sleeping from before the stop remain invalidated.
     */
    fun start(): Boolean{
        var result = false
        requestedStop = false
        setStatusCode(PanelAgentStatusCode.STARTING)
        if (!callSetStatus()){
            logger.error("The callGetPushServer() is failed.")
            result = false
        }else{
            result = true
        }
        return result
    }

    /**
     * Send setStatus once.
     * @param nextStatusCode The status code to be send.
     */
    fun startOnce(nextStatusCode: PanelAgentStatusCode): Boolean{
        var result = false
        // Example: the current status is RUNNING, next is RUNNING and isBatchSend is false, so
        // nothing is sent and true is returned.
        if (isBatchSend || nextStatusCode != panelAgentStatusCode) {
            setStatusCode(nextStatusCode)
            if (!callOnceSetStatus()){
                logger.error("The callGetPushServer() is failed.")
                result = false
            }else{
                result = true
            }
        }else {
            result = true
        }
        return result
    }

    fun stop(){
        requestedStop = true
        loopGeneration++
        this.isConnected = false
        // Cancelling covers the request in flight; a loop thread that is already sleeping sees
        // the changed loop generation when it wakes and does not send again.
        callSetStatusContext?.cancel();
        callSetStatusContext = null
    }

    /**
     * Sets whether a support session is in progress.
     * @param isSupporting Boolean set to Support Status.
     */
    fun setSupporting(isSupporting : Boolean){
        // Read on the next successful loop response to choose between SUPPORT and RUNNING.
        this.isSupporting = isSupporting
    }

    /**
     * Sets the batch send flag passed with setStatus.
     * @param isSend The batch send flag.
     */
    fun setBatchSendStatus(isSend: Boolean){
        this.isBatchSend = isSend
    }

    fun getBatchSendStatus(): Boolean{
        return isBatchSend
    }

    /**
     * Sets END and sends once. Its callbacks only log, leaving isConnected unchanged and
     * scheduling nothing. The returned context is not kept, so stop() cannot cancel this request.
     */
    fun callOnceSetStatusAsEnd() {
        setStatusCode(PanelAgentStatusCode.END)
        adminServerApiClient.callSetStatus(this.supportNumber,this.version,
                panelAgentStatusCode, isBatchSend, object : ApiClientCallback<ResponseSetStatus> {
            override fun apiClientCallbackOnSuccess(httpStatusCode: Int, response: ResponseSetStatus) {
                logger.info("The set PanelAgentStatusCode.END is succeeded and stop callSetStatus.(StatusCode:${httpStatusCode})")
            }

            override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                logger.error("The set PanelAgentStatusCode.END is failed and stop callSetStatus.(StatusCode:${httpStatusCode})")
            }
        })
    }

    /**
     * Send setStatus
     * @return true->succeeded, false->failed.
     */
    private fun callSetStatus(): Boolean{
        // Example: with an interval of 0 and status RUNNING, this returns true without sending,
        // which ends the loop.
        if (intervalMilliSecond == SET_STATUS_NO_SEND && panelAgentStatusCode != PanelAgentStatusCode.STARTING){
            return true
        }

        callSetStatusContext = adminServerApiClient.callSetStatus(this.supportNumber,this.version,
                panelAgentStatusCode, isBatchSend, object : ApiClientCallback<ResponseSetStatus> {
            override fun apiClientCallbackOnSuccess(httpStatusCode: Int, response: ResponseSetStatus) {

                logger.info("The callSetStatus is succeeded.(StatusCode:${httpStatusCode})")
                // On the first success after STARTING, the status moves to RUNNING, the batch flag
                // is turned on, and startOnce sends immediately because the batch flag forces a
                // send. That send overwrites callSetStatusContext.
                if (panelAgentStatusCode == PanelAgentStatusCode.STARTING){
                    setStatusCode(PanelAgentStatusCode.RUNNING)
                    setBatchSendStatus(true)
                    startOnce(panelAgentStatusCode)
                }
                // The code chosen here is what the next loop send will carry.
                if (isSupporting){
                    setStatusCode(PanelAgentStatusCode.SUPPORT)
                }else{
                    setStatusCode(PanelAgentStatusCode.RUNNING)
                }

                isConnected = true
                callback.onSetStatusSuccess()
                // The loop is rescheduled after both success and failure. It ends only through
                // stop() or SET_STATUS_NO_SEND.
                sleepIntervalAndCallSetStatus()
            }

            override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                logger.error("The callSetStatus is failed.(StatusCode:${httpStatusCode})")
                // Resetting to STARTING makes the next wait use the 5000 ms retry interval, and
                // the next success runs the first-success path again.
                setStatusCode(PanelAgentStatusCode.STARTING)

                isConnected = false
                callback.onSetStatusFailure()
                sleepIntervalAndCallSetStatus()
            }

        })
        // Returns the context's ok() result, or false when the client returned no context.
        return callSetStatusContext?.ok() ?: false
    }

    /**
     * Send setStatus, only once.
     * @return true->succeeded, false->failed.
     */
    private fun callOnceSetStatus(): Boolean {
        callSetStatusContext = adminServerApiClient.callSetStatus(this.supportNumber,this.version,
                panelAgentStatusCode, isBatchSend, object : ApiClientCallback<ResponseSetStatus> {
            override fun apiClientCallbackOnSuccess(httpStatusCode: Int, response: ResponseSetStatus) {
                // Runs the Callback on a new thread rather than on the thread that delivered the
                // response.
                thread {
                    logger.info("The callSetStatus is succeeded.(StatusCode:${httpStatusCode})")
                    isConnected = true
                    callback.onSetStatusSuccess()
                }
            }

            override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                thread{
                    logger.error("The callSetStatus is failed.(StatusCode:${httpStatusCode})")
                    // A failed single send also resets the status to STARTING, which changes the
                    // loop's next wait and its first-success handling.
                    setStatusCode(PanelAgentStatusCode.STARTING)

                    isConnected = false
                    callback.onSetStatusFailure()
                }
            }
        })
        return callSetStatusContext?.ok() ?: false
    }

    /**
     * Waiting for the interval period, on status loop.
     */
    private fun sleepIntervalAndCallSetStatus(){
        // Captured before the thread starts, so a stop() during the sleep is detected when the
        // thread wakes.
        val generation = loopGeneration
        thread{
            // Example: if the status is STARTING, the thread sleeps 5000 ms; if it is RUNNING with
            // an interval of 60000, it sleeps 60000 ms.
            if (panelAgentStatusCode == PanelAgentStatusCode.STARTING){
                logger.info("SetStatus: Sleep for retry interval ${STARTING_CHECK_INTERVA_MILLI_SECOND}[ms].")
                Thread.sleep(STARTING_CHECK_INTERVA_MILLI_SECOND)
            }else{
                logger.info("SetStatus: Sleep for retry interval ${intervalMilliSecond}[ms].")
                Thread.sleep(intervalMilliSecond)
            }
            // Checked after the sleep, so a loop thread that wakes after stop() sends nothing.
            if (requestedStop || generation != loopGeneration) {
                logger.info("The requestedStop is true and stop the loop.")
            }else{
                callSetStatus()
            }
        }
    }

    /**
     * Any transition is accepted without validation.
     */
    fun setStatusCode(next: PanelAgentStatusCode){
        logger.info("setStatusCode from ${panelAgentStatusCode.toHumanReadableString()} to ${next.toHumanReadableString()}")
        panelAgentStatusCode = next
    }

    companion object {
        /**
         * 5 × 1000 = 5000 ms retry wait while the status is STARTING.
         */
        private val STARTING_CHECK_INTERVA_MILLI_SECOND: Long = 5 * 1000
    }
}
