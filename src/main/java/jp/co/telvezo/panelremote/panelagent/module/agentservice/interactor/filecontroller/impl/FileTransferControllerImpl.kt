/*
 * Runs one file transfer per session as a chain of admin-server calls: start() reports a start
 * status on a background thread, that report's result handler fetches the transfer request, and
 * the request drives validation, an optional user confirmation and a download. While the download
 * runs, the progress listener feeds updateProgress, which throttles progress reports and applies a
 * pending cancel for the current session. The downloader's outcome goes through resultDownload,
 * which deletes a partial file on any non-success and then reports the final status. Most reports
 * end in callSetFileTransferProgressResult, which picks the next step from the status that was
 * sent, so the order of steps is carried by status values rather than by sequential code.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import kotlin.concurrent.thread

import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.file.FileDownloader
import jp.co.telvezo.panelremote.panelagent.entity.file.FileDownloaderCallback
import jp.co.telvezo.panelremote.panelagent.entity.file.ProgressListener
import jp.co.telvezo.panelremote.panelagent.entity.file.impl.FileDownloaderOkHttpImpl
import jp.co.telvezo.panelremote.panelagent.entity.file.impl.OkHttpClientHolderForProgress
import jp.co.telvezo.panelremote.panelagent.entity.webapi.AdminServerApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback
import jp.co.telvezo.panelremote.panelagent.entity.webapi.CallContext
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetFileTransferRequest
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetFileTransferProgress
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.FileController

class FileTransferControllerImpl(
    private val adminServerApiClient: AdminServerApiClient,
    clientHolderBuilder: OkHttpClientHolderForProgress.Builder,
    private val callback: Callback
) : FileController(callback) {

    /**
     * Narrows the return type to this class's Callback so confirmFileTransfer can be called
     * without a cast.
     */
    override fun getCallback(): Callback {
        return this.callback
    }

    interface Callback : FileController.Callback {
        /**
         * Called only when the fetched request asks for confirmation; this class does nothing
         * further for the session until granted() or denied() is called on the given context.
         */
        fun confirmFileTransfer(
            sessionId: String,
            confirmationMessage: String,
            confirmTransferContext: ConfirmTransferContext
        )
    }

    /**
     * granted() starts the download with the already validated URL and file; denied() reports the
     * refusal status, which ends the process.
     */
    interface ConfirmTransferContext {
        fun granted()
        fun denied()
    }

    private val logger = Logger(this::class.java)

    /**
     * Assigned once in the init block below.
     */
    private val fileDownloader: FileDownloader
    /**
     * Every progress event from the HTTP client reaches updateProgress through this listener, so
     * the throttling and cancel checks run on the thread that delivers those events.
     */
    private val clientHolder: OkHttpClientHolderForProgress = clientHolderBuilder.build(object : ProgressListener {
        override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
            this@FileTransferControllerImpl.updateProgress(bytesRead, contentLength, done)
        }
    })

    /**
     * Each holds the context of the matching in-flight server call and is set back to null when
     * that call's result handler runs.
     */
    private var callGetFileTransferRequestContext: CallContext? = null
    private var callSetFileTransferProgressContext: CallContext? = null

    // Used for the update progres module
    private var updateTime = 0L

    override fun start(sessionId: String): Boolean {

        // isProcessingCheck(true) runs even when the busy check below then rejects the call.
        getCallback().isProcessingCheck(true)
        if (this.isProcessing()) {
            logger.info("Another process is running.")
            return false
        }

        this.sessionId = sessionId
        logger.info("start($sessionId)")

        // The permission check and first server call run off the caller's thread, so start()
        // returns true once the session is accepted, not when the transfer ends.
        thread(start = true) {
            if (getCallback().isGrantedRuntimePermissions()) {
                // The start report leads to callGetFileTransferRequest in the result handler
                // whether the report succeeds or fails.
                callSetFileTransferProgress(FileTransferStatus.START_TRANSFER)
            } else {
                logger.error("Runtime permissions for file access is denied.")
                // An error status ends the process through the else branch of
                // callSetFileTransferProgressResult without fetching the request.
                callSetFileTransferProgress(FileTransferStatus.ERROR_FILE_SAVE)
            }
        }

        return true
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // File download
    //

    fun updateProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
        // The final event is ignored; the completed size is reported by resultDownload after the
        // downloader's succeeded callback.
        if (done) {
            return
        }
        val thisTime = System.currentTimeMillis()
        // Reports at most once per INTERVAL_PROGRESS_API: with updateTime 0 the first event always
        // passes; with updateTime 10000 an event at 10300 is skipped and one at 10600 is handled
        // and becomes the new mark.
        if (thisTime > updateTime + INTERVAL_PROGRESS_API) {
            logger.info("Update progress. bytesRead: $bytesRead, contentLength: $contentLength")
            updateTime = thisTime
            // A pending cancel replaces the progress report for that tick; if it names another
            // session it is left in place and no progress is sent.
            if (this.cancelsessionId != "") {
                if (this.cancelsessionId == this.sessionId) {
                    fileDownloader.doCancel()
                    logger.info("check cancel:sid: ${this.cancelsessionId}")
                    // Clearing the id keeps later ticks from calling doCancel again and lets
                    // progress reports resume.
                    this.cancelsessionId = ""
                }
            } else {
                callSetFileTransferProgress(FileTransferStatus.PROGRESS, bytesRead, contentLength)
            }
        }
    }

    /**
     * Validates the server's request in order (URL scheme, URL syntax, destination file, parent
     * directory, overwrite rule) and reports the status of the first failure; only a request
     * passing every check reaches the two-argument doDownload, directly or after confirmation.
     */
    private fun doDownload(
        downloadUrlPath: String,
        fileDestinationPath: String,
        overwriteFile: Boolean,
        confirmTransfer: Boolean,
        confirmationMessageTransfer: String
    ) {

        if (downloadUrlPath.isNotEmpty()) {
            val downloadUrlLower = downloadUrlPath.lowercase()
            if (!(downloadUrlLower.startsWith(URL_SCHEME_HTTP) || downloadUrlLower.startsWith(URL_SCHEME_HTTPS))) {
                logger.error("Invalid download url http/https path.")
                callSetFileTransferProgress(FileTransferStatus.ERROR_GENERIC)
                return
            }
        }

        val downloadUrl = convertPathToURL(downloadUrlPath)

        if (downloadUrl == null) {
            logger.error("Invalid download url path.")
            callSetFileTransferProgress(FileTransferStatus.ERROR_GENERIC)
            return
        }

        val outputFile = convertFromPathToFile(fileDestinationPath)
        if (outputFile == null) {
            logger.error("Invalid file destination path.")
            callSetFileTransferProgress(FileTransferStatus.ERROR_GENERIC)
            return
        }

        // Missing parent directories are created; a failed mkdirs reports a save error rather than
        // the generic one.
        if (!outputFile.parentFile.isDirectory) {
            if (!outputFile.parentFile.mkdirs()) {
                logger.error("Invalid file. Cannot save file.")
                callSetFileTransferProgress(FileTransferStatus.ERROR_FILE_SAVE)
                return
            }
        }

        // With overwriteFile false, an existing file stops the transfer with the duplicate status
        // before any confirmation is asked.
        if (!overwriteFile && outputFile.exists()) {
            logger.error("File exists. Cannot overwrite.")
            callSetFileTransferProgress(FileTransferStatus.ERROR_DUPLICATE)
            return
        }

        if (!confirmTransfer) {
            logger.info("No needed to confirm file transfer.")
            doDownload(downloadUrl, outputFile)
        } else {
            logger.info("Confirm file transfer.")
            // The download is captured in the context object, so it starts on whichever thread
            // calls granted().
            getCallback().confirmFileTransfer(this.sessionId,
                confirmationMessageTransfer,
                object : ConfirmTransferContext {
                    override fun granted() {
                        logger.info("Result of file transfer confirmation is granted.")
                        doDownload(downloadUrl, outputFile)
                    }

                    override fun denied() {
                        logger.info("Result of file transfer confirmation is denied.")
                        callSetFileTransferProgress(FileTransferStatus.ERROR_REFUSE)
                    }
                })
        }
    }

    /**
     * Resets per-download state first: updateTime 0 makes the first progress event report at once,
     * a cleared cancel id drops any earlier cancel, and outputSaveFile lets resultDownload delete
     * a partial file.
     */
    private fun doDownload(downloadUrl: URL, outputFile: File) {
        logger.info("Start FileDownloader#doDownload()")
        updateTime = 0L
        this.cancelsessionId = ""
        outputSaveFile = outputFile
        fileDownloader.doDownload(downloadUrl, outputFile)
    }

    /**
     * Maps the downloader's outcome to the final step; every non-success first deletes the
     * destination if it exists as a regular file.
     */
    private fun resultDownload(result: FileTransferResult, contentLength: Long = 0L) {
        logger.info("resultDownload(${result}, $contentLength)")

        if (result != FileTransferResult.SUCCEEDED) {
            try {
                if (outputSaveFile!!.isFile) {
                    outputSaveFile!!.delete()
                }
            } catch (e: FileNotFoundException) {
                logger.error(e)
            } catch (e: IOException) {
                logger.error(e)
            }
        }

        // Only CANCELED ends the process here without a server report; every other outcome reports
        // a status whose result handler then finishes the process.
        when (result) {
            FileTransferResult.SUCCEEDED -> {
                // Waits INTERVAL_PROGRESS, 2000 ms, on this thread before sending the end status,
                // with both byte counts set to the full length.
                Thread.sleep(INTERVAL_PROGRESS)
                callSetFileTransferProgress(FileTransferStatus.END_TRANSFER, contentLength, contentLength)
            }
            FileTransferResult.CANCELED -> {
                // A cancel is passed on as a successful completion and is not reported to the
                // server.
                completeProcess(true)
                getCallback().isProcessingCheck(false)
                getCallback().completedNotice(true)
            }
            FileTransferResult.FAILED_CONNECTION -> {
                callSetFileTransferProgress(FileTransferStatus.ERROR_GENERIC)
            }
            FileTransferResult.FAILED_WRITE -> {
                // A write failure reports 0 bytes transferred against the expected total.
                callSetFileTransferProgress(FileTransferStatus.ERROR_FILE_SAVE, 0, contentLength)
            }
            else -> {
                callSetFileTransferProgress(FileTransferStatus.ERROR_GENERIC)
            }
        }
    }

    /**
     * Outcomes received from FileDownloaderCallback; FAILED_CONNECTION and ERROR both become the
     * generic error status.
     */
    private enum class FileTransferResult {
        SUCCEEDED,
        CANCELED,
        FAILED_CONNECTION,
        FAILED_WRITE,
        ERROR
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // URL
    //

    private fun convertPathToURL(path: String): URL? {
        // A malformed string is logged and turned into null, which doDownload reports as a generic
        // error.
        return try {
            URL(path)
        } catch (e: MalformedURLException) {
            logger.error(e)
            null
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // WebAPI: callGetFileTransferRequest
    //

    private fun callGetFileTransferRequest(): Boolean {

        var result = true
        logger.info("callGetFileTransferRequest()")

        // The context is kept so ok() can be checked right after the call is issued; the result
        // handler clears it.
        this.callGetFileTransferRequestContext =
            this.adminServerApiClient.callGetFileTransferRequest(this.sessionId,
                object : ApiClientCallback<ResponseGetFileTransferRequest> {

                    override fun apiClientCallbackOnSuccess(
                        httpStatusCode: Int,
                        response: ResponseGetFileTransferRequest
                    ) {
                        logger.info("The callGetFileTransferRequest() is succeeded.(StatusCode:$httpStatusCode)")

                        callGetFileTransferRequestResult(response, true)
                    }

                    override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                        logger.error("The callGetFileTransferRequest() is failed.(StatusCode:$httpStatusCode)")

                        callGetFileTransferRequestResult()
                    }
                })

        // A call the client could not issue is handled like a failed response, so the session
        // still ends with a generic error status.
        if (!this.callGetFileTransferRequestContext!!.ok()) {
            result = false
            logger.error("adminServerApiClient.callGetFileTransferRequest is failed.")
            callGetFileTransferRequestResult()
        }

        return result
    }

    /**
     * Success and failure both land here; only a non-null response with the success flag goes on
     * to validation and download.
     */
    private fun callGetFileTransferRequestResult(
        response: ResponseGetFileTransferRequest? = null,
        isSucceeded: Boolean = false
    ) {
        this.callGetFileTransferRequestContext = null

        if (isSucceeded && response != null) {
            doDownload(
                response.downloadUrl,
                response.fileDestinationPath,
                response.overwriteFile,
                response.confirmTransfer,
                response.confirmationMessageTransfer
            )
        } else {
            logger.error("Failed to get file transfer request.")
            callSetFileTransferProgress(FileTransferStatus.ERROR_GENERIC)
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // WebAPI: callSetFileTransferProgress
    //

    private fun callSetFileTransferProgress(
        fileTransferStatus: FileTransferStatus,
        bytesTransferredSize: Long = 0,
        bytesFileSize: Long = 0
    ): Boolean {
        var result = true
        logger.info("callSetFileTransferProgress($fileTransferStatus)")

        // The status's numeric code is what the server receives; the same enum value goes to the
        // result handler to choose the next step, whether the call succeeds or not.
        this.callSetFileTransferProgressContext =
            this.adminServerApiClient.callSetFileTransferProgress(this.sessionId,
                fileTransferStatus.status,
                bytesTransferredSize,
                bytesFileSize,
                object : ApiClientCallback<ResponseSetFileTransferProgress> {
                    override fun apiClientCallbackOnSuccess(
                        httpStatusCode: Int,
                        response: ResponseSetFileTransferProgress
                    ) {
                        logger.info("The callSetFileTransferProgress() is succeeded.(StatusCode:$httpStatusCode)")
                        callSetFileTransferProgressResult(fileTransferStatus, true)
                    }

                    override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                        logger.error("The callSetFileTransferProgress() is failed.(StatusCode:$httpStatusCode)")
                        callSetFileTransferProgressResult(fileTransferStatus)
                    }
                })

        // If the call could not be issued, the next step still runs with isSucceeded false.
        if (!this.callSetFileTransferProgressContext!!.ok()) {
            result = false
            logger.error("adminServerApiClient.callSetFileTransferProgress is failed.")
            callSetFileTransferProgressResult(fileTransferStatus)
        }

        return result
    }

    private fun callSetFileTransferProgressResult(fileTransferStatus: FileTransferStatus, isSucceeded: Boolean = false) {
        logger.info("callSetFileTransferProgressResult($fileTransferStatus, $isSucceeded)")
        this.callSetFileTransferProgressContext = null

        when (fileTransferStatus) {
            // The start report leads to fetching the request whether or not the report itself
            // succeeded.
            FileTransferStatus.START_TRANSFER -> {
                callGetFileTransferRequest()
            }
            FileTransferStatus.PROGRESS -> {
                // Blocks the thread that delivers this result for INTERVAL_PROGRESS, 2000 ms.
                Thread.sleep(INTERVAL_PROGRESS)

            }
            // The process ends as succeeded only if the end report itself succeeded.
            FileTransferStatus.END_TRANSFER -> {
                getCallback().isProcessingCheck(false)
                completeProcess(isSucceeded)
                getCallback().completedNotice(isSucceeded)
            }
            else -> {
                getCallback().isProcessingCheck(false)
                completeProcess(false)
                getCallback().completedNotice(isSucceeded)
            }
        }
    }

    /**
     * status is the integer code sent to the server for each state.
     */
    private enum class FileTransferStatus(val status: Int) {
        START_TRANSFER(2002),
        PROGRESS(2003),
        END_TRANSFER(2004),
        ERROR_DUPLICATE(5003),
        ERROR_REFUSE(5004),
        ERROR_NETWORK(5005),
        ERROR_FILE_SAVE(5006),
        ERROR_GENERIC(9000)
    }

    ////////////////////////////////////////////////////////////////////////////////////////////

    init {
        // Runs after clientHolder is built, since Kotlin runs property initializers and init
        // blocks in declaration order; moving this block above clientHolder would pass an unset
        // holder to the downloader.
        fileDownloader = FileDownloaderOkHttpImpl(this.clientHolder, object : FileDownloaderCallback {
            override fun succeeded(contentLength: Long) {
                resultDownload(FileTransferResult.SUCCEEDED, contentLength)
            }

            override fun canceled() {
                resultDownload(FileTransferResult.CANCELED)
            }

            override fun failedConnection() {
                resultDownload(FileTransferResult.FAILED_CONNECTION)
            }

            override fun failedWrite(contentLength: Long) {
                resultDownload(FileTransferResult.FAILED_WRITE, contentLength)
            }

            override fun error() {
                resultDownload(FileTransferResult.ERROR)
            }
        })
    }

    companion object {
        /**
         * INTERVAL_PROGRESS is the pause in milliseconds before the end report and after each
         * progress report; INTERVAL_PROGRESS_API is the minimum gap between progress reports.
         */
        private const val INTERVAL_PROGRESS = 2000L
        private const val INTERVAL_PROGRESS_API = 500L
        /**
         * Prefixes compared against the lowercased download URL.
         */
        private const val URL_SCHEME_HTTP = "http://"
        private const val URL_SCHEME_HTTPS = "https://"
    }
}
