/*
 * Runs one backward file transfer per session as a chain of asynchronous steps. start builds an
 * Azure file client, and from then on each step reports its status to the admin server; only that
 * report's acknowledgement, handled in callSetFileDownloadProgressResult, launches the next step.
 * The chain fetches the session's file list, then copies each listed local file with putFileCopy
 * one at a time, and ends with a complete, cancel or error report. The list, the index of the
 * current file and the collected copy results are shared fields that each step reads or advances,
 * and start refuses to run while isProcessing() reports true.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl

import android.content.Context

import java.io.File
import kotlin.concurrent.thread

import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.webapi.AdminServerApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback
import jp.co.telvezo.panelremote.panelagent.entity.webapi.CallContext
import jp.co.telvezo.panelremote.panelagent.entity.webapi.impl.AzureFileApiClientOkHttpImpl
import jp.co.telvezo.panelremote.panelagent.entity.webapi.impl.OkHttpClientHolder
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetFileRequest
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponsePutFileCopy
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetFileBackwardProgress
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.FileController

import org.json.JSONArray

/**
 * Takes a Context for resources and string settings, the admin server client for progress reports,
 * and a Callback for permission checks, completion and busy-state notices.
 */
class FileBackwardControllerImpl(val context: Context, private val adminServerApiClient: AdminServerApiClient, private val callback: Callback) :
        FileController(callback) {

    private val logger = Logger(this.javaClass)
    /**
     * Created fresh on every accepted start. callDownloadFileList treats null as a failed list
     * request, while callPutFileCopy assumes it is set.
     */
    private var azureFileApiClientOkHttpImpl: AzureFileApiClientOkHttpImpl? = null

    interface Callback : FileController.Callback

    /**
     * Context of the latest progress report; it is cleared whenever a report's result is handled.
     */
    private var callSetFileBackwardTransferProgressContext: CallContext? = null

    /**
     * Paths returned by the file-list request; each one must be non-empty and exist as a local
     * File before it is copied.
     */
    private var fileDownloadList: List<String> = ArrayList()
    /**
     * Index into fileDownloadList of the file being copied; it advances only after a copy
     * succeeds, so it also counts finished copies.
     */
    private var fileDownloadCnt : Int = 0
    /**
     * Paths returned by each successful putFileCopy, in copy order; they are sent with the
     * completion, cancel and copy-error reports.
     */
    private var fileDownloadedList: MutableList<String> = ArrayList()

    override fun getCallback(): Callback {
        return callback
    }

    /**
     * If a transfer is running, tells the callback it is busy and returns false. Otherwise it
     * returns true at once while the first report is sent from a new thread, and everything after
     * that happens in API callbacks.
     */
    override fun start(sessionId: String): Boolean {
        if (isProcessing()) {
            logger.info("Another process is running.")
            callback.isProcessingCheck(true)
            return false
        }
        callback.isProcessingCheck(false)

        // Stored before any request is built, because every later API call and the cancel check
        // use this sessionId.
        this.sessionId = sessionId

        logger.info("start($sessionId)")

        // Create storage operation class for Azure File.
        val resources = context.resources
        // Timeouts come from integer resources and are passed to the HTTP client holder as
        // milliseconds.
        val connectTimeout = resources.getInteger(R.integer.api_call_connect_timeout).toLong()
        val readTimeout = resources.getInteger(R.integer.api_call_read_timeout).toLong()
        azureFileApiClientOkHttpImpl = AzureFileApiClientOkHttpImpl(
                OkHttpClientHolder(
                        connectTimeoutMillis = connectTimeout,
                        readTimeoutMillis = readTimeout
                )
        )
        // Configured before the thread below starts, so the client is set up by the time the first
        // acknowledged report leads to getFile.
        azureFileApiClientOkHttpImpl?.setStorageAccountObject(
                context.getString(R.string.azure_default_endpoints_protocol),
                context.getString(R.string.azure_account_name),
                context.getString(R.string.azure_account_key),
                context.getString(R.string.azure_endpoint_suffix)
        )

        // A denied permission still goes through the admin server: it is reported as
        // ERROR_GENERIC, and that report's outcome ends the session with completeProcess(false).
        thread {
            if (callback.isGrantedRuntimePermissions()) {
                callSetFileDownloadProgress(FileBackwardTransferStatus.START_DOWNLOAD, FileBackwardTransferEvent.TRANSFER, false)
            } else {
                logger.error("Runtime permissions for file access is denied.")
                callSetFileDownloadProgress(FileBackwardTransferStatus.ERROR_GENERIC, FileBackwardTransferEvent.TRANS_ERROR, false)
            }
        }

        return true
    }

    /**
     * Requests the session's download list. A null client and a request that fails to start both
     * fall back to callGetFileDownloadRequestResult() with its defaults, which means failure.
     * Returns whether the request was started.
     */
    private fun callDownloadFileList(): Boolean {
        logger.info("callDownloadFileList")
        val azureFileApiClient = azureFileApiClientOkHttpImpl
        if (azureFileApiClient == null) {
            logger.info("callDownloadFileList azureFileApiClientOkHttpImpl is null")
            callGetFileDownloadRequestResult()
            return false
        }
        if (!azureFileApiClient.getFile(
                        sessionId,
                        object : ApiClientCallback<ResponseGetFileRequest> {
                            override fun apiClientCallbackOnSuccess(
                                    httpStatusCode: Int,
                                    response: ResponseGetFileRequest
                            ) {
                                logger.info("The callGetFile() is succeeded.(StatusCode:$httpStatusCode)")
                                callGetFileDownloadRequestResult(true, response.downloadFileList)
                            }

                            override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                                logger.error("The callGetFile() is failed.(StatusCode:$httpStatusCode)")
                                callGetFileDownloadRequestResult()
                            }
                        }
                ).ok()) {
            logger.error("adminServerApiClient.callSetFileTransferProgress is failed.")
            callGetFileDownloadRequestResult()
            return false
        }
        return true
    }

    /**
     * On failure, reports ERROR_GENERIC. On success, replaces the list and resets the index and
     * the collected results, checks only the first entry, and reports PROGRESS 0 of N, whose
     * acknowledgement starts the first copy. For example, a list of 3 valid paths is reported as 0
     * of 3.
     */
    private fun callGetFileDownloadRequestResult(isSucceeded: Boolean = false, fileList: List<String> = ArrayList()) {
        if (!isSucceeded) {
            logger.error("Failed to get file transfer request.")
            callSetFileDownloadProgress(FileBackwardTransferStatus.ERROR_GENERIC, FileBackwardTransferEvent.TRANS_ERROR, false)
            return
        }
        fileDownloadList = fileList
        fileDownloadCnt = 0
        fileDownloadedList = ArrayList()
        // An empty list is reported as ERROR_FILE_DOWNLOAD_FAILURE with END rather than as a
        // generic error, and no file list is sent.
        if(fileDownloadList.size <= 0){
            logger.error("Failed to get file download size zero.")
            callSetFileDownloadProgress(FileBackwardTransferStatus.ERROR_FILE_DOWNLOAD_FAILURE, FileBackwardTransferEvent.END, false)
            return
        }
        // An empty path, or one with no local File, ends the session before any copy; later
        // entries are checked in toNextFileCopy.
        if(!fileDownloadList[fileDownloadCnt].isEmpty()) {
            if(!File(fileDownloadList[fileDownloadCnt]).exists()) {
                logger.error("Failed to get file download lsit not found.")
                callSetFileDownloadProgress(FileBackwardTransferStatus.ERROR_FILE_DOWNLOAD_FAILURE, FileBackwardTransferEvent.END, false)
                return
            }
        } else {
            logger.error("Failed to get file download path not found.")
            callSetFileDownloadProgress(FileBackwardTransferStatus.ERROR_FILE_DOWNLOAD_FAILURE, FileBackwardTransferEvent.END, false)
            return
        }

        // 送信開始
        callSetFileDownloadProgress(FileBackwardTransferStatus.PROGRESS, FileBackwardTransferEvent.TRANSFER, false, 0, fileDownloadList.size)
    }

    /**
     * Copies the file at fileDownloadCnt. It is called only from the acknowledgement of a PROGRESS
     * report, after that entry was checked, and relies on start having created the Azure client.
     */
    private fun callPutFileCopy(): Boolean {

        if (!azureFileApiClientOkHttpImpl!!.putFileCopy(
                        sessionId,
                        fileDownloadList[fileDownloadCnt],
                        object : ApiClientCallback<ResponsePutFileCopy> {
                            override fun apiClientCallbackOnSuccess(
                                    httpStatusCode: Int,
                                    response: ResponsePutFileCopy
                            ) {
                                // The returned path is recorded before advancing, so the
                                // completion report includes the last copied file.
                                fileDownloadedList.add(response.downloadedFilePath)
                                logger.info("The callPutFileCopy() is succeeded.(StatusCode:$httpStatusCode)")
                                toNextFileCopy()
                            }

                            override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                                logger.error("The callPutFileCopy() is failed.(StatusCode:$httpStatusCode)")
                                // A failed copy reports the paths copied so far, with the default
                                // counts of 0.
                                callSetFileDownloadProgress(FileBackwardTransferStatus.ERROR_TRANSFER_SERVER_FAILURE, FileBackwardTransferEvent.TRANS_ERROR, true)
                            }
                        }
                ).ok()) {
            logger.error("azureFileApiClientOkHttpImpl.callPutFileCopy is failed.")
            callSetFileDownloadProgress(FileBackwardTransferStatus.ERROR_TRANSFER_SERVER_FAILURE, FileBackwardTransferEvent.TRANS_ERROR, true)
            return false
        }
        return true
    }

    /**
     * Advances after a successful copy. With 3 files, the third success raises the index to 3,
     * which equals the size, so END_DOWNLOAD with COMPLETE is reported as 3 of 3 together with all
     * three copied paths.
     */
    private fun toNextFileCopy() {
        fileDownloadCnt++
        if(fileDownloadList.size <= fileDownloadCnt) {
            callSetFileDownloadProgress(FileBackwardTransferStatus.END_DOWNLOAD, FileBackwardTransferEvent.COMPLETE, true, fileDownloadCnt, fileDownloadList.size)
            return
        }
        // Each later entry gets the same empty-path and existence check as the first, and the
        // report carries how many files were copied before the bad entry.
        if(!fileDownloadList[fileDownloadCnt].isEmpty()) {
            if(!File(fileDownloadList[fileDownloadCnt]).exists()) {
                callSetFileDownloadProgress(FileBackwardTransferStatus.ERROR_FILE_DOWNLOAD_FAILURE, FileBackwardTransferEvent.END, true, fileDownloadCnt, fileDownloadList.size)
                return
            }
        } else {
            callSetFileDownloadProgress(FileBackwardTransferStatus.ERROR_FILE_DOWNLOAD_FAILURE, FileBackwardTransferEvent.END, true, fileDownloadCnt, fileDownloadList.size)
            return
        }

        // キャンセルしてるかどうかチェック
        if(cancelsessionId.equals(this.sessionId)){
            logger.info("check cancel:sid: " + this.cancelsessionId)
            // Cancellation is checked only here, between copies, so it never stops the first copy
            // and never replaces the completion report after the last one. The marker is cleared
            // so that it matches only once.
            this.cancelsessionId = ""
            callSetFileDownloadProgress(FileBackwardTransferStatus.CANCEL_DOWNLOAD, FileBackwardTransferEvent.END, true, fileDownloadCnt, fileDownloadList.size)
            return
        }

        // For example, reports 1 of 3 after the first copy; the acknowledgement then triggers
        // callPutFileCopy for index 1.
        callSetFileDownloadProgress(FileBackwardTransferStatus.PROGRESS, FileBackwardTransferEvent.TRANSFER, false, fileDownloadCnt, fileDownloadList.size)
    }

    /**
     * Sends a status and event to the admin server and routes the outcome to
     * callSetFileDownloadProgressResult: the given status on acknowledgement, and ERROR_GENERIC on
     * a failed or unstarted call. Counts default to 0, and the file list is sent only when
     * sendFileList is true; otherwise an empty JSON array is sent.
     */
    private fun callSetFileDownloadProgress(status: FileBackwardTransferStatus, event: FileBackwardTransferEvent, sendFileList: Boolean, fileDownloadCnt: Int = 0, fileDownloadMaxCnt: Int = 0): Boolean {
        logger.info("callSetFileDownloadProgress($status,$event)")

        var filesJsonString = "[]"
        if(sendFileList){
            filesJsonString = JSONArray(fileDownloadedList).toString()
            // Removes every backslash from the serialized list, including any escapes the JSON
            // encoder added.
            filesJsonString = filesJsonString.replace("\\","")
        }
        callSetFileBackwardTransferProgressContext = adminServerApiClient.callSetFileBackwardTransferProgress(
                sessionId,
                status.status,
                event.status,
                fileDownloadCnt,
                fileDownloadMaxCnt,
                filesJsonString,
                object : ApiClientCallback<ResponseSetFileBackwardProgress> {
                    override fun apiClientCallbackOnSuccess(
                            httpStatusCode: Int,
                            response: ResponseSetFileBackwardProgress
                    ) {
                        logger.info("The callSetFileTransferProgress() is succeeded.(StatusCode:$httpStatusCode)")
                        callSetFileDownloadProgressResult(status, true)
                    }

                    override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                        logger.error("The callSetFileTransferProgress() is failed.(StatusCode:$httpStatusCode)")
                        callSetFileDownloadProgressResult(FileBackwardTransferStatus.ERROR_GENERIC)
                    }
                }
        )
        // The context is stored before this check, and a call that could not be started is handled
        // like a failed report.
        if (!callSetFileBackwardTransferProgressContext!!.ok()) {
            logger.error("adminServerApiClient.callSetFileTransferProgress is failed.")
            callSetFileDownloadProgressResult(FileBackwardTransferStatus.ERROR_GENERIC, false)
            return false
        }
        return true
    }

    /**
     * Dispatches the chain. START_DOWNLOAD fetches the list and PROGRESS copies the current file.
     * Every other status ends the session by notifying the callback, clearing the busy state and
     * calling completeProcess.
     */
    private fun callSetFileDownloadProgressResult(
            status: FileBackwardTransferStatus, isSucceeded: Boolean = false) {
        logger.info("callSetFileDownloadProgressResult($status, $isSucceeded)")
        callSetFileBackwardTransferProgressContext = null
        when (status) {
            FileBackwardTransferStatus.START_DOWNLOAD -> {
                // Clears any cancel marker set before the list request, so only a cancel that
                // arrives later can stop this session.
                this.cancelsessionId = ""
                callDownloadFileList()
            }
            FileBackwardTransferStatus.PROGRESS -> {
                callPutFileCopy()
            }
            FileBackwardTransferStatus.END_DOWNLOAD -> {
                callback.completedNotice(isSucceeded)
                callback.isProcessingCheck(false)
                completeProcess(isSucceeded)
            }
            FileBackwardTransferStatus.CANCEL_DOWNLOAD -> {
                callback.completedNotice(isSucceeded)
                callback.isProcessingCheck(false)
                completeProcess(isSucceeded)
            }
            else -> {// エラー系の通知
                // Error statuses always end with completeProcess(false), while completedNotice
                // still receives whether the error report itself was acknowledged.
                callback.completedNotice(isSucceeded)
                callback.isProcessingCheck(false)
                completeProcess(false)
            }
        }
    }

    /**
     * The string of each entry is sent as the event field of a progress report.
     */
    private enum class FileBackwardTransferEvent(val status: String) {
        REQUEST("request"),
        TRANSFER("transfer"),
        COMPLETE("complete"),
        TRANS_ERROR("trans_error"),
        END("end")
    }

    /**
     * Each code is sent as the status field. callSetFileDownloadProgressResult picks the next step
     * from these entries and handles all three ERROR_ entries alike.
     */
    private enum class FileBackwardTransferStatus(val status: Int) {
        START_DOWNLOAD(2002),
        PROGRESS(2003),
        END_DOWNLOAD(2004),
        CANCEL_DOWNLOAD(2005),
        ERROR_FILE_DOWNLOAD_FAILURE(5006),
        ERROR_TRANSFER_SERVER_FAILURE(5007),
        ERROR_GENERIC(9000)
    }

}
