/*
 * Declares the interfaces of the agent-service module: View, Presenter, Interactor, Router and
 * InteractorCallback. Both Presenter and Interactor expose onBind, which takes the intent and the
 * AgentService and may return no binder. InteractorCallback repeats View's three status methods.
 * Its screen-sharing and file-transfer requests take the same parameters as the matching Router
 * start methods.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.contract

import android.content.Intent
import android.os.IBinder

import jp.co.telvezo.panelremote.panelagent.module.agentservice.view.AgentService

class AgentServiceContract {
    interface View: jp.co.telvezo.panelremote.panelagent.viper.View {
        fun onRunningStatus()
        fun onStartingStatus()
        fun onSupportingStatus()
    }

    interface Presenter: jp.co.telvezo.panelremote.panelagent.viper.Presenter {
        fun onCreate()
        /**
         * The nullable IBinder return lets binding yield no binder.
         */
        fun onBind(intent: Intent, service: AgentService): IBinder?
    }

    interface Interactor: jp.co.telvezo.panelremote.panelagent.viper.Interactor {
        fun onBind(intent: Intent, service: AgentService): IBinder?
        fun setStatusAndGetPushServer()
    }

    interface Router: jp.co.telvezo.panelremote.panelagent.viper.Router {
        fun startRequestingScreenSharingPermissionActivity(
            messageScreenSharing: String,
            timeoutSecond: Int,
            supportSessionId: String,
            dialog_type: Int,
            onlyMediaProjection: Boolean,
        )
        /**
         * Unlike the first screen-sharing starter, this one takes no parameters.
         */
        fun startRequestingScreenSharingPermissionActivity2()

        fun startRequestingFileTransferConfirmationActivity(
            confirmMessage: String,
            fileTransferSessionId: String,
        )
    }

    /**
     * Implemented by the presenter, which the assembler registers through setInteractorCallback.
     */
    interface InteractorCallback: jp.co.telvezo.panelremote.panelagent.viper.InteractorCallback {
        fun onRunningStatus()
        fun onStartingStatus()
        fun onSupportingStatus()
        /**
         * Takes no parameters, unlike the screen-sharing request below, which carries the message,
         * timeout, session id, dialog type and media-projection-only flag.
         */
        fun onRequestPermissionMediaProjection()
        fun onRequestPermissionForScreenSharing(
            messageScreenSharing: String,
            timeoutSecond: Int,
            supportSessionId: String,
            dialog_type: Int,
            onlyMediaProjection: Boolean
        )
        fun onRequestConfirmationForFileTransfer(
            confirmMessage: String,
            fileTransferSessionId: String,
        )
    }
}
