/*
 * Wraps a single FileBackwardControllerImpl, created together with this object, and passes its
 * callback events up to this object's Callback.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl

import android.content.Context

import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.webapi.AdminServerApiClient
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.FileControllers

class FileBackwardControllersImpl(val context: Context, adminServerApiClient: AdminServerApiClient, private val callback: Callback) : FileControllers(callback) {

    interface Callback : FileControllers.Callback {
    }

    override fun getCallback(): Callback {
        return callback
    }

    private val logger = Logger(this.javaClass)

    /**
     * Always returns the same controller instance.
     */
    override fun getFileController(): FileBackwardControllerImpl {
        return fileController
    }

    /**
     * The inner callback forwards permission checks, completion notices and busy-state changes to
     * this object's callback, while completed only logs. The logger is declared above, so it is
     * initialized before this object captures it.
     */
    private val fileController = FileBackwardControllerImpl(context, adminServerApiClient, object : FileBackwardControllerImpl.Callback {
        override fun completed(isSucceeded: Boolean) {
            logger.info("Completed the file transfer. Do the next.")
        }

        override fun isGrantedRuntimePermissions(): Boolean {
            return callback.isGrantedRuntimePermissions()
        }

        override fun completedNotice(isSucceeded: Boolean) {
            getCallback().completedNotice(isSucceeded)
        }

        override fun isProcessingCheck(isProcessing: Boolean) {
            getCallback().isProcessingCheck(isProcessing)
        }
    })
}
