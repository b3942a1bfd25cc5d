/*
 * Runs one remote file operation per session. start() stores the session id and, on a background
 * thread, fetches the pending request from the admin server. It then checks permissions, the
 * target path and the rename before handing the command to the file handler. Every outcome (a
 * failed fetch, a failed check or a handler callback) ends in callSetFileHandlingProgress, which
 * sends a numeric status to the server. When that report returns, any status other than
 * START_HANDLING, PROGRESS and CANCEL notifies the callback, clears the processing flag and calls
 * completeProcess.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl

import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.file.FileCommand
import jp.co.telvezo.panelremote.panelagent.entity.file.FileHandler
import jp.co.telvezo.panelremote.panelagent.entity.file.FileHandlerCallback
import jp.co.telvezo.panelremote.panelagent.entity.file.impl.FileHandlerDetailImpl
import jp.co.telvezo.panelremote.panelagent.entity.webapi.AdminServerApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback
import jp.co.telvezo.panelremote.panelagent.entity.webapi.CallContext
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetFileHandlingRequest
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetFileHandlingProgress
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.FileController

import kotlin.concurrent.thread

class FileHandlingControllerImpl(private val adminServerApiClient: AdminServerApiClient, private val callback: Callback) :
    FileController(callback) {
    private val logger = Logger(javaClass)
    /**
     * These hold the API call that is currently in flight. Each is set when its call is issued and
     * reset to null when that call's result is handled.
     */
    private var callGetFileHandlingRequestContext: CallContext? = null
    private var callSetFileHandlingProgressContext: CallContext? = null

    /**
     * Each handler outcome becomes a FileHandlingResult and goes through resultHandling. Only
     * succeeded supplies a file list; all other outcomes report an empty one.
     */
    private val fileHandler: FileHandler = FileHandlerDetailImpl(object : FileHandlerCallback {
        override fun succeeded(command: FileCommand, fileList: String) {
            resultHandling(FileHandlingResult.SUCCEEDED, command, fileList)
        }

        override fun failed(command: FileCommand) {
            resultHandling(FileHandlingResult.FAILED, command)
        }

        override fun failedEx(command: FileCommand) {
            resultHandling(FileHandlingResult.FAILEDEX, command)
        }

        override fun notFound(command: FileCommand) {
            resultHandling(FileHandlingResult.NOT_FOUND, command)
        }

        override fun duplicated(command: FileCommand) {
            resultHandling(FileHandlingResult.DUPLICATED, command)
        }

        override fun error(command: FileCommand) {
            resultHandling(FileHandlingResult.ERROR, command)
        }
    })

    interface Callback : FileController.Callback

    override fun getCallback(): Callback {
        return callback
    }

    private enum class FileHandlingResult() {
        SUCCEEDED,
        FAILED,
        NOT_FOUND,
        DUPLICATED,
        ERROR,
        FAILEDEX
    }

    /**
     * The status int, not the enum name, is what callSetFileHandlingProgress sends to the server.
     */
    private enum class FileHandlingStatus(val status: Int) {
        START_HANDLING(2002),
        PROGRESS(2003),
        END_HANDLING(2004),
        CANCEL(2005),
        ERROR_DUPLICATE(5003),
        ERROR_REFUSE(5004),
        ERROR_NETWORK(5005),
        ERROR_FILE_SAVE(5006),
        ERROR_LS(5010),
        ERROR_LS_API(5011),
        ERROR_MK(5020),
        ERROR_MK_API(5021),
        ERROR_RM(5030),
        ERROR_RM_API(5031),
        ERROR_RM_NOFILE(5032),
        ERROR_MV(5040),
        ERROR_MV_API(5041),
        ERROR_MV_NOFILE(5042),
        ERROR_GENERIC(9000)
    }

    /**
     * If a process is already running, the callback is told so and nothing starts. Otherwise
     * sessionId is set before the thread is spawned, because both API calls read it.
     */
    override fun start(sessionId: String): Boolean {
        if (isProcessing()) {
            logger.info("Another process is running.")
            callback.isProcessingCheck(true)
            return false
        }
        callback.isProcessingCheck(false)
        logger.info("start($sessionId)")
        this.sessionId = sessionId
        // The request fetch and everything after it run off the caller's thread, so start returns
        // true at once.
        thread {
            callGetFileHandlingRequest()
        }

        return true
    }

    /**
     * The checks run in order, and the first failure reports the command's error status without
     * touching the file handler. For example, an MV request whose path does not convert reports
     * ERROR_MV (5040).
     */
    private fun doHandling(commandStr: String, targetFilePath: String, fileRename: String = "") {
        val command = FileCommand.fromString(commandStr)
        if (!callback.isGrantedRuntimePermissions()) {
            logger.error("Runtime permissions for file access is denied.")
            callSetFileHandlingProgress(getErrorHandlingStatus(command))
            return
        }
        val convertToPath = convertFromPathToFile(targetFilePath)
        if (convertToPath == null) {
            logger.error("Invalid target file path.")
            callSetFileHandlingProgress(getErrorHandlingStatus(command))
            return
        }
        // This is null only for MV. Other commands always get an empty rename.
        val convertFileRename = convertFileRename(command, fileRename)
        if (convertFileRename == null) {
            logger.error("Invalid file rename.")
            callSetFileHandlingProgress(getErrorHandlingStatus(command))
            return
        }
        logger.info("Start FileHandler#doHandling()")
        fileHandler.doHandling(command, convertToPath, convertFileRename)
    }

    private fun resultHandling(result: FileHandlingResult, command: FileCommand, fileList: String = "") {
        logger.info("resultHandling($result, $command)")
        // NOT_FOUND depends on the command: for RM it gives ERROR_RM_NOFILE, but for MK it falls
        // to ERROR_GENERIC. FAILEDEX always gives ERROR_MK_API whatever the command was, and ERROR
        // reaches the else branch.
        val fileHandlingStatus = when (result) {
            FileHandlingResult.SUCCEEDED -> {
                FileHandlingStatus.END_HANDLING
            }
            FileHandlingResult.FAILED -> {
                getErrorHandlingStatus(command)
            }
            FileHandlingResult.FAILEDEX -> {
                FileHandlingStatus.ERROR_MK_API
            }
            FileHandlingResult.NOT_FOUND -> {
                when (command) {
                    FileCommand.LS -> {
                        FileHandlingStatus.ERROR_LS
                    }
                    FileCommand.RM -> {
                        FileHandlingStatus.ERROR_RM_NOFILE
                    }
                    FileCommand.MV -> {
                        FileHandlingStatus.ERROR_MV_NOFILE
                    }
                    else -> {
                        FileHandlingStatus.ERROR_GENERIC
                    }
                }
            }
            FileHandlingResult.DUPLICATED -> {
                FileHandlingStatus.ERROR_DUPLICATE
            }
            else -> {
                FileHandlingStatus.ERROR_GENERIC
            }
        }

        // fileList is non-empty only when it came from the handler's succeeded callback.
        callSetFileHandlingProgress(fileHandlingStatus, fileList)
    }

    /**
     * Any command other than LS, RM, MV or MK maps to ERROR_GENERIC.
     */
    private fun getErrorHandlingStatus(command: FileCommand): FileHandlingStatus {
        return when (command) {
            FileCommand.LS -> {
                FileHandlingStatus.ERROR_LS
            }
            FileCommand.RM -> {
                FileHandlingStatus.ERROR_RM
            }
            FileCommand.MV -> {
                FileHandlingStatus.ERROR_MV
            }
            FileCommand.MK -> {
                FileHandlingStatus.ERROR_MK
            }
            else -> {
                FileHandlingStatus.ERROR_GENERIC
            }
        }
    }

    /**
     * Only MV carries a rename. The name is URL-decoded first, and it is rejected only when the
     * whole decoded string matches the pattern, because matches tests the entire input.
     */
    private fun convertFileRename(command: FileCommand, fileName: String): String? {
        if (command != FileCommand.MV) {
            logger.info("Command is not mv. No need to convert file name.")
            return ""
        }
        val decodedStr = decodeUrlUtf8(fileName)
        if (decodedStr.matches(INVALID_CHAR_REGEX_WITH_SEPARATOR)) {
            logger.error("Invalid char regex. $decodedStr")
            return null
        }

        return decodedStr
    }

    private fun callGetFileHandlingRequest(): Boolean {
        logger.info("callGetFileHandlingRequest()")
        callGetFileHandlingRequestContext =
            adminServerApiClient.callGetFileHandlingRequest(sessionId,
                object : ApiClientCallback<ResponseGetFileHandlingRequest> {
                    override fun apiClientCallbackOnSuccess(
                        httpStatusCode: Int,
                        response: ResponseGetFileHandlingRequest
                    ) {
                        logger.info("The callGetFileHandlingRequest() is succeeded.(StatusCode:$httpStatusCode)")
                        callGetFileHandlingRequestResult(response, true)
                    }

                    override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                        logger.error("The callGetFileHandlingRequest() is failed.(StatusCode:$httpStatusCode)")
                        callGetFileHandlingRequestResult()
                    }
                })
        // A context that is not ok takes the same route as an API failure, so ERROR_NETWORK is
        // reported and the operation still completes.
        if (!callGetFileHandlingRequestContext!!.ok()) {
            logger.error("adminServerApiClient.callGetFileHandlingRequest is failed.")
            callGetFileHandlingRequestResult()
            return false
        }
        return true
    }

    private fun callGetFileHandlingRequestResult(
        response: ResponseGetFileHandlingRequest? = null,
        isSucceeded: Boolean = false
    ) {
        // The context is cleared first, so the field no longer refers to a finished call before
        // the next step (doHandling or an error report) starts.
        callGetFileHandlingRequestContext = null
        if (isSucceeded && response != null) {
            doHandling(response.fileHandlingCommand, response.targetFilePath, response.fileRename)
        } else {
            logger.error("Failed to get file handling request.")
            callSetFileHandlingProgress(FileHandlingStatus.ERROR_NETWORK)
        }
    }

    /**
     * Each callback captures status, so the result handler knows which report finished. That
     * decides whether the process ends.
     */
    private fun callSetFileHandlingProgress(status: FileHandlingStatus, fileList: String = ""): Boolean {
        logger.info("callSetFileHandlingProgress($status)")
        callSetFileHandlingProgressContext =
            adminServerApiClient.callSetFileHandlingProgress(sessionId,
                status.status,
                fileList,
                object : ApiClientCallback<ResponseSetFileHandlingProgress> {
                    override fun apiClientCallbackOnSuccess(
                        httpStatusCode: Int,
                        response: ResponseSetFileHandlingProgress
                    ) {
                        logger.info("The callSetFileHandlingProgress() is succeeded.(StatusCode:$httpStatusCode)")
                        callSetFileHandlingProgressResult(status, true)
                    }

                    override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                        logger.error("The callSetFileHandlingProgress() is failed.(StatusCode:$httpStatusCode)")
                        callSetFileHandlingProgressResult(status)
                    }
                })
        // A context that is not ok is handled as a failed report, so the operation is still closed
        // out with isSucceeded false.
        if (!callSetFileHandlingProgressContext!!.ok()) {
            logger.error("adminServerApiClient.callSetFileHandlingProgress is failed.")
            callSetFileHandlingProgressResult(status)
            return false
        }
        return true
    }

    /**
     * For END_HANDLING, isSucceeded reflects whether the final report reached the server. For
     * error statuses, completeProcess always gets false even when the report succeeded, while
     * completedNotice still receives the report's own result.
     */
    private fun callSetFileHandlingProgressResult(fileHandlingStatus: FileHandlingStatus, isSucceeded: Boolean = false) {
        logger.info("callSetFileHandlingProgressResult($fileHandlingStatus, $isSucceeded)")
        callSetFileHandlingProgressContext = null
        when (fileHandlingStatus) {
            // These are intermediate statuses, so the processing flag stays set and the callback
            // is not notified.
            FileHandlingStatus.START_HANDLING,
            FileHandlingStatus.PROGRESS,
            FileHandlingStatus.CANCEL -> {
                // Do nothing.
            }
            FileHandlingStatus.END_HANDLING -> {
                callback.completedNotice(isSucceeded)
                callback.isProcessingCheck(false)
                completeProcess(isSucceeded)
            }
            else -> {
                callback.completedNotice(isSucceeded)
                callback.isProcessingCheck(false)
                completeProcess(false)
            }
        }
    }


}
