/*
 * Wraps one FileTransferControllerImpl and relays its callbacks to this object's own Callback, so
 * outside code deals only with this class's types. Confirmation requests go up with an adapter
 * context that forwards granted and denied to the inner controller's context. Permission,
 * processing and completion notices pass straight through, while completed is only logged.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl

import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.file.impl.OkHttpClientHolderForProgress
import jp.co.telvezo.panelremote.panelagent.entity.webapi.AdminServerApiClient
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.FileControllers

class FileTransferControllersImpl(
    adminServerApiClient: AdminServerApiClient,
    clientHolderBuilder: OkHttpClientHolderForProgress.Builder,
    private val callback: Callback
) : FileControllers(callback) {

    override fun getCallback(): Callback {
        return this.callback
    }

    interface Callback : FileControllers.Callback {
        fun confirmFileTransfer(
            sessionId: String,
            confirmationMessage: String,
            confirmTransferContext: ConfirmTransferContext
        )
    }

    interface ConfirmTransferContext {
        fun granted()
        fun denied()
    }

    private val logger = Logger(this::class.java)

    /**
     * Created once in init and returned by getFileController(), so every caller drives the same
     * inner controller.
     */
    private val fileTransferController: FileTransferControllerImpl

    override fun getFileController(): FileTransferControllerImpl {
        return this.fileTransferController
    }

    init {
        fileTransferController = FileTransferControllerImpl(adminServerApiClient, clientHolderBuilder, object : FileTransferControllerImpl.Callback {

            override fun confirmFileTransfer(
                sessionId: String,
                confirmationMessage: String,
                confirmTransferContext: FileTransferControllerImpl.ConfirmTransferContext
            ) {
                // The adapter spares the outer callback from knowing FileTransferControllerImpl's
                // context type; its answer resumes or refuses the inner download.
                getCallback().confirmFileTransfer(sessionId, confirmationMessage, object : ConfirmTransferContext {
                    override fun granted() {
                        confirmTransferContext.granted()
                    }

                    override fun denied() {
                        confirmTransferContext.denied()
                    }
                })
            }

            // Not forwarded; the outer callback learns of the end through completedNotice.
            override fun completed(isSucceeded: Boolean) {
                logger.info("Completed the file transfer. Do the next.")
                // Nothing to do.
            }

            // The inner controller asks this on its start thread, so the outer callback's answer
            // at that moment decides the start or error report.
            override fun isGrantedRuntimePermissions(): Boolean {
                return getCallback().isGrantedRuntimePermissions()
            }

            override fun completedNotice(isSucceeded: Boolean) {
                getCallback().completedNotice(isSucceeded)
            }

            override fun isProcessingCheck(isProcessing: Boolean) {
                getCallback().isProcessingCheck(isProcessing)
            }
        })
    }

}
