package jp.co.telvezo.panelremote.panelagent.module.agentservice.presenter

import android.content.Intent
import android.os.IBinder

import jp.co.telvezo.panelremote.panelagent.module.agentservice.contract.AgentServiceContract
import jp.co.telvezo.panelremote.panelagent.module.agentservice.view.AgentService

/**
 * Passes the service's events to the interactor, and the interactor's status and requests to the
 * view and the router.
 */
class AgentServicePresenter(
    private val view: AgentServiceContract.View,
    private val interactor: AgentServiceContract.Interactor,
    private val router: AgentServiceContract.Router
) : AgentServiceContract.Presenter, AgentServiceContract.InteractorCallback {

    /**
     * The router goes first, then the interactor, then the view. The view's onDisassemble clears
     * the service's presenter, so this must be the last call.
     */
    override fun disassembleModules() {
        router.onDisassemble()
        interactor.onDisassemble()
        view.onDisassemble()
    }

    override fun onCreate() {
        // The interactor answers through the InteractorCallback methods below. It calls them on
        // this presenter, which forwards status to the view and requests to the router.
        interactor.setStatusAndGetPushServer()
    }

    override fun onBind(intent: Intent, service: AgentService): IBinder? {
        return interactor.onBind(intent, service)
    }

    override fun onRunningStatus() {
        view.onRunningStatus()
    }

    override fun onStartingStatus() {
        view.onStartingStatus()
    }

    override fun onSupportingStatus() {
        view.onSupportingStatus()
    }

    override fun onRequestPermissionMediaProjection() {
        // Asks for a media projection only, with no session, message or timeout.
        router.startRequestingScreenSharingPermissionActivity2()
    }

    override fun onRequestPermissionForScreenSharing(
        messageScreenSharing: String,
        timeoutSecond: Int,
        supportSessionId: String,
        dialog_type: Int,
        onlyMediaProjection: Boolean
    ) {
        router.startRequestingScreenSharingPermissionActivity(
            messageScreenSharing, timeoutSecond, supportSessionId, dialog_type, onlyMediaProjection)
    }

    override fun onRequestConfirmationForFileTransfer(confirmMessage: String, fileTransferSessionId: String) {
        router.startRequestingFileTransferConfirmationActivity(confirmMessage, fileTransferSessionId)
    }
}
