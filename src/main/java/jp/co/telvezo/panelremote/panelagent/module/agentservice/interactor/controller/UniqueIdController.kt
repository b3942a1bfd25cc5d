/*
 * Obtains a unique ID and key from the admin server and stores them through MacAddress, retrying
 * on background threads until MacAddress reports the check as ended. start() proceeds only when
 * supportNumber is 0, the OS is Android 11 or newer, the controller is not connected and no
 * checked ID is stored, and then calls callGetUniqueId(). The API callback updates isConnected,
 * isBeforeDisconnected and the stored fields, reports to Callback, and schedules
 * sleepIntervalAndCallGetUniqueId() on failure or when callMessage() returns false. stop() sets
 * requestedStop so later attempts return early, and cancels the pending contexts.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import android.os.Build
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.MacAddress
import jp.co.telvezo.panelremote.panelagent.entity.webapi.AdminServerApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback
import jp.co.telvezo.panelremote.panelagent.entity.webapi.CallContext
import jp.co.telvezo.panelremote.panelagent.entity.webapi.UniqueIdApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.UniqueIdApiClientFactory
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetUniqueId
import kotlin.concurrent.thread

class UniqueIdController(
    private val supportNumber: Int,
    private val version: String,
    private val adminServerApiClient: AdminServerApiClient,
	private val uniqueIdApiClientFactory: UniqueIdApiClientFactory,
    private val intervalMilliSecond: Long,
    private val pollingIntervalMilliSecond: Long,
    private val adminServerController: AdminServerController,
    private val callback: Callback
) {

    /**
     * Receives the outcome of each getUniqueId response; every call in this class passes false for
     * isSendSetStatus.
     */
    interface Callback {
        fun onGetUniqueIdSuccess(isSendSetStatus: Boolean)
        fun onGetUniqueIdFailure(isSendSetStatus: Boolean)
    }

    private val logger = Logger(this.javaClass)

    /**
     * Holds the in-flight getUniqueId call so stop() can cancel it; cleared to null when a
     * response arrives.
     */
    private var callGetUniqueIdContext: CallContext? = null
    private var callMessageContext: CallContext? = null
    private var callSetStatusContext: CallContext? = null

	/**
	 * Set true by a successful lookup or by reConnect(), and false by a failed lookup or stop();
	 * start() returns true at once while it is set.
	 */
	var isConnected: Boolean = false
		private set
    /**
     * True after a failed lookup; reset by stop() or by a later success whose callMessage()
     * returns true.
     */
    var isBeforeDisconnected: Boolean = false
        private set

    /**
     * Set by stop() and cleared by start(); while set, callGetUniqueId() and callMessage() return
     * false, which ends the retry chain.
     */
    private var requestedStop: Boolean = false
    /**
     * Becomes 1 when the last failure had HTTP status 0, and is 0 otherwise.
     */
    private var beReConnectError: Int = 0
    private var uniqueIdApiClient: UniqueIdApiClient? = null
    private var uniqueIdStatus: String = ""
    private var uniqueIdCode: String = ""
    private var uniqueIdKey: String = ""
	private var ictServerHost: String = ""

	fun setICTHost(ictHost: String) {
		ictServerHost = ictHost
		logger.info("★1.7.0★ "
			+ "UniqueIdController "
			+ "setICTHost() , "
			+ "ictServerHost=" + ictHost + ")")
	}

	/**
	 * Returns true when already connected, when a checked unique ID is already stored, or when the
	 * request was issued. Returns false when supportNumber is not 0, on older OS versions, or when
	 * the request could not start. requestedStop is cleared first so a stopped controller can
	 * start again.
	 */
	fun start(): Boolean {
		requestedStop = false
		logger.info("★1.7.0★ UniqueIdController start()")

		if (supportNumber != 0) {
			logger.info("★1.7.0★ UniqueIdController start() , "
				+ "supportNumber 0 only.")
			return false
		}
		// Build.VERSION_CODES.R is API level 30 (Android 11); lower levels skip the lookup.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			logger.info("★1.7.0★ UniqueIdController start() ,"
				+ "The OS version under 11.")
			return false
		}

		if (isConnected) {
			logger.info("★1.7.0★ UniqueIdController start()"
				+ " , isConnected")
			return true
		}

		// A stored non-empty unique ID with its check flag set means the lookup is already done,
		// so no request is made.
		if (MacAddress().getMacAddressForUniqueID().toString().length > 0 && MacAddress().getUniqueIdChecked()) {
			logger.info("★1.7.0★ UniqueIdController start()"
				+ " , getMacAddressForUniqueID length 0 ")
			return true
		}

		return if (callGetUniqueId()) {
			true
		} else {
			logger.error("★1.7.0★ The callGetUniqueId() is failed.")
			false
		}
	}

    /**
     * A retry thread that wakes after this finds callGetUniqueId() returning false because
     * requestedStop is set.
     */
    fun stop() {
        logger.info("★1.7.0★ UniqueIdController stop()")

		requestedStop = true
		isConnected = false
		isBeforeDisconnected = false

		callGetUniqueIdContext?.cancel()
		callGetUniqueIdContext = null
		callMessageContext?.cancel()
		callMessageContext = null
	}

	/**
	 * Only marks the controller connected and sends no request, so the next start() returns true
	 * immediately.
	 */
	fun reConnect() {
		isConnected = true
	}

	/**
	 * Returns whether the request was started, not whether it succeeded; the result arrives later
	 * in the callback. A null context from the client gives false.
	 */
	private fun callGetUniqueId() : Boolean {
		logger.info("★1.7.0★ UniqueIdController callGetUniqueId()")

		if (requestedStop) {
			logger.info("★1.7.0★ UniqueIdController callGetUniqueId() , "
				+ "requestedStop")
			return false
		}

		if (supportNumber != 0) {
			logger.info("★1.7.0★ UniqueIdController callGetUniqueId() , "
				+ "supportNumber !=0 ")
			return false
		}

		val context = adminServerApiClient.callGetUniqueId(
			supportNumber,
			object : ApiClientCallback<ResponseGetUniqueId> {
				override fun apiClientCallbackOnSuccess(
					httpStatusCode: Int,
					response: ResponseGetUniqueId
				) {
					logger.info("★1.7.0★ UniqueIdController callGetUniqueId() , "
						+ "is succeeded.(StatusCode:${httpStatusCode})")
					callGetUniqueIdContext = null
					isConnected = true
					beReConnectError = 0

					uniqueIdStatus = response.uniqueid_status
					uniqueIdCode = response.unique_id
					uniqueIdKey = response.unique_idkey

					// Only this status stores the ID and key and marks the check ended, which
					// stops later retries in sleepIntervalAndCallGetUniqueId().
					if (uniqueIdStatus == "1000") {
						MacAddress().setMacAddressForUniqueID(uniqueIdCode)
						MacAddress().setMacAddressForUniqueIDKEY(uniqueIdKey)
						MacAddress().setUniqueIdCheckEnd(true)

						logger.info("★1.7.0★ UniqueIdController callGetUniqueId() ,"
							+ "Updated uniqueID is ${uniqueIdCode}.")
						logger.info("★1.7.0★ UniqueIdController callGetUniqueId() ,"
							+ "Updated uniqueIDKEY.")
					}

					callback.onGetUniqueIdSuccess(false)

					// When callMessage() returns false, another lookup is scheduled after
					// intervalMilliSecond.
					if (!callMessage()) {
						logger.error("★1.7.0★ UniqueIdController callGetUniqueId() , "
							+ "The callMessage() is failed and get the Unique Id information again.")
						sleepIntervalAndCallGetUniqueId()
					} else if (isBeforeDisconnected) {
						isBeforeDisconnected = false
					}
				}

				override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
					logger.error("★1.7.0★ UniqueIdController callGetUniqueId() , "
						+ "The callGetUniqueId is failed.(StatusCode:${httpStatusCode})")

					// The saved MAC address is cleared only when MacAddress reports no connection
					// and a non-empty value is stored.
					if (!MacAddress().isConnected()) {
						if (MacAddress().getMacAddressForSharedPreferences().length != 0) {
							logger.info("★1.7.0★ UniqueIdController callGetUniqueId() , "
								+ "Cleared Mac address")
							MacAddress().clearMacAddress()
						}
					}

					callGetUniqueIdContext = null
					isConnected = false
					isBeforeDisconnected = true
					callback.onGetUniqueIdFailure(false)
					beReConnectError = 0

					// A status of 0 is recorded in beReConnectError, and every failure schedules a
					// retry.
					if (httpStatusCode == 0) {
						beReConnectError = 1
					}
					sleepIntervalAndCallGetUniqueId()
				}
			}
		)
		callGetUniqueIdContext = context
		return context?.ok() ?: false
	}

	/**
	 * Sleeps on a new thread so the callback is not blocked, then retries only while
	 * getUniqueIdCheckEnd() is false and adds to the retry count after each attempt. For example,
	 * with intervalMilliSecond of 5000, a failure at t=0 gives a new request at about t=5000 ms.
	 */
	private fun sleepIntervalAndCallGetUniqueId() {
		thread {
			logger.info("★1.7.0★ UniqueIdController sleepIntervalAndCallGetUniqueId()"
				+ " , GetUniqueId: Sleep for retry interval ${intervalMilliSecond}[ms].")
			Thread.sleep(intervalMilliSecond)
			var macUniqueId = MacAddress().getMacAddressForUniqueID()
			logger.info("★1.7.0★ UniqueIdController sleepIntervalAndCallGetUniqueId() , "
					+ "Retry =${macUniqueId}")
			if (!MacAddress().getUniqueIdCheckEnd()) {
				logger.info("★1.7.0★ UniqueIdController sleepIntervalAndCallGetUniqueId() , Length "
					+ "Zero CallGetUniqueId")
				callGetUniqueId()
				MacAddress().addUniqueIdCheckRetryCount()
			}
		}
	}

	/**
	 * Returns false while a stop is requested or when no message context exists; otherwise it
	 * returns the context's ok().
	 */
	private fun callMessage(): Boolean {
		if (requestedStop) {
			logger.info("★1.7.0★ UniqueIdController , "
				+ "The requestedStop is true and stop the loop.")
			return false
		}
		return callMessageContext?.ok() ?: false
	}

	/**
	 * Calls callMessage() once on a new thread after waiting pollingIntervalMilliSecond.
	 */
	private fun sleepIntervalAndCallMessage() {
		thread {
			logger.info("★1.7.0★ UniqueIdController , "
				+ "Message: Sleep for retry interval ${pollingIntervalMilliSecond}[ms].")
			Thread.sleep(pollingIntervalMilliSecond)
			callMessage()
		}
	}
}
