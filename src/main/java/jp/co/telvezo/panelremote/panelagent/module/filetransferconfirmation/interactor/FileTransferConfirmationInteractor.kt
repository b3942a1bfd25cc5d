/*
 * Binds to AgentService through the application context and forwards the user's grant or deny
 * answer for one file transfer session to the service binder. The answer is kept in
 * permissionGranted and sent either at once, if the binder is already connected, or from
 * onServiceConnected once the bind completes, so the answer and the connection may arrive in
 * either order. startConnectingAgentService must run before any answer is sent, because it sets
 * the lateinit session id read when notifying. onDisassemble unbinds and drops the binder.
 */
package jp.co.telvezo.panelremote.panelagent.module.filetransferconfirmation.interactor

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.module.agentservice.view.AgentService
import jp.co.telvezo.panelremote.panelagent.module.filetransferconfirmation.contract.FileTransferConfirmationContract
import jp.co.telvezo.panelremote.panelagent.viper.InteractorCallback

/**
 * The interactor of the module of file transfer confirmation.
 *
 * @param context Context.
 */
class FileTransferConfirmationInteractor(
    private val context: Context
) : FileTransferConfirmationContract.Interactor {

    private val logger = Logger(javaClass)

    private lateinit var fileTransferSessionId: String

    private var agentServiceBinder: AgentService.AgentServiceBinder? = null
    private val connection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            agentServiceBinder = binder as AgentService.AgentServiceBinder
            // Sends an answer the user gave before the connection finished; with no answer yet,
            // the later button click triggers the send instead.
            if (permissionGranted != null) {
                notifyPermissionResult()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            agentServiceBinder = null
        }
    }

    /**
     * Null until the user answers, then true for granted or false for denied.
     */
    private var permissionGranted: Boolean? = null
    /**
     * Records whether bindService succeeded, so onDisassemble unbinds only a binding that was
     * made.
     */
    private var isBound = false

    override fun setInteractorCallback(callback: InteractorCallback) {
    }

    override fun startConnectingAgentService(fileTransferSessionId: String) {
        this.fileTransferSessionId = fileTransferSessionId
        // Binds only while no binder is held; a call with a live binder just replaces the session
        // id.
        if (agentServiceBinder == null) {
            val intent = Intent(context.applicationContext, AgentService::class.java)
            isBound = context.applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
    }

    override fun notifyConfirmationIsGrantedToAgentService() {
        permissionGranted = true
        notifyPermissionResult()
    }

    override fun notifyConfirmationIsDeniedToAgentService() {
        permissionGranted = false
        notifyPermissionResult()
    }

    override fun onDisassemble() {
        if (isBound) {
            context.applicationContext.unbindService(connection)
            isBound = false
        }
        // Cleared even when not bound, so any later notifyPermissionResult returns early rather
        // than using the released binder.
        agentServiceBinder = null
    }

    private fun notifyPermissionResult() {
        // Returning here is not final while a bind is pending, because onServiceConnected re-sends
        // the stored answer.
        if (agentServiceBinder == null) {
            logger.error("The agentServiceBinder must not be null on notifyPermissionResult.")
            return
        }
        if (permissionGranted == null) {
            logger.error("The permissionGranted must have value on notifyPermissionResult.")
            return
        }
        if (permissionGranted == true) {
            agentServiceBinder!!.notifyFileTransferConfirmationIsGranted(fileTransferSessionId)
        } else {
            agentServiceBinder!!.notifyFileTransferConfirmationIsDenied(fileTransferSessionId)
        }
    }
}
