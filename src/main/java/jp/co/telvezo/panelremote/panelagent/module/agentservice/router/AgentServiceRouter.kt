package jp.co.telvezo.panelremote.panelagent.module.agentservice.router

import android.content.Context
import android.content.Intent

import jp.co.telvezo.panelremote.panelagent.module.agentservice.contract.AgentServiceContract
import jp.co.telvezo.panelremote.panelagent.module.filetransferconfirmation.view.RequestingFileTransferConfirmationActivity
import jp.co.telvezo.panelremote.panelagent.module.screensharingpermission.view.RequestingScreenSharingPermissionActivity

/**
 * Opens the consent screens; they are started from the service, so each gets a new task.
 */
class AgentServiceRouter(private val context: Context) : AgentServiceContract.Router {

    override fun startRequestingScreenSharingPermissionActivity(
        messageScreenSharing: String,
        timeoutSecond: Int,
        supportSessionId: String,
        dialog_type: Int,
        onlyMediaProjection: Boolean,
    ) {
        start(RequestingScreenSharingPermissionActivity.generateIntent(
            context, messageScreenSharing, timeoutSecond, supportSessionId, dialog_type, onlyMediaProjection))
    }

    /**
     * Asks only for a new media projection token, for no session.
     */
    override fun startRequestingScreenSharingPermissionActivity2() {
        // Placeholder values for message, timeout, session id and dialog type; onlyMediaProjection
        // is true.
        start(RequestingScreenSharingPermissionActivity.generateIntent(context, "", 0, "", 0, true))
    }

    override fun startRequestingFileTransferConfirmationActivity(
        confirmMessage: String,
        fileTransferSessionId: String,
    ) {
        start(RequestingFileTransferConfirmationActivity.generateIntent(context, confirmMessage, fileTransferSessionId))
    }

    /**
     * Holds nothing that needs releasing.
     */
    override fun onDisassemble() {
    }

    private fun start(intent: Intent) {
        // The context here is the service, which has no task of its own. Starting an activity from
        // a non-activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
