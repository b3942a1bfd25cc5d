/*
 * Wraps a single FileHandlingControllerImpl built with the same API client. It forwards that
 * controller's permission check, completion notice and processing-flag updates to this class's
 * callback. The inner completed() only logs, so nothing starts another operation after one
 * finishes.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl

import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.webapi.AdminServerApiClient
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.FileControllers

class FileHandlingControllersImpl(
    adminServerApiClient: AdminServerApiClient,
    private val callback: Callback
) : FileControllers(callback) {
    private val logger = Logger(javaClass)
    interface Callback : FileControllers.Callback

    override fun getCallback(): Callback {
        return callback
    }

    /**
     * The inner controller is created once when this object is constructed. getFileController
     * always returns that same instance.
     */
    private val fileController: FileHandlingControllerImpl =
        FileHandlingControllerImpl(adminServerApiClient, object : FileHandlingControllerImpl.Callback {
            // Completion is logged here but not passed to the outer callback.
            override fun completed(isSucceeded: Boolean) {
                logger.info("Completed the file handling. Do the next.")
                // Do nothing.
            }

            override fun isGrantedRuntimePermissions(): Boolean {
                return callback.isGrantedRuntimePermissions()
            }

            override fun completedNotice(isSucceeded: Boolean) {
                callback.completedNotice(isSucceeded)
            }

            override fun isProcessingCheck(isProcessing: Boolean) {
                callback.isProcessingCheck(isProcessing)
            }
        })

    override fun getFileController(): FileHandlingControllerImpl {
        return fileController
    }
}
