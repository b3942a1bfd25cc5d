package jp.co.telvezo.panelremote.panelagent.module.filetransferconfirmation.contract

/**
 * Define the module of file transfer confirmation.
 */
class FileTransferConfirmationContract {

    /**
     * Define the view being used in the module of file transfer confirmation.
     */
    interface View : jp.co.telvezo.panelremote.panelagent.viper.View {
    }

    /**
     * Define the presenter being used in the module of file transfer confirmation.
     */
    interface Presenter : jp.co.telvezo.panelremote.panelagent.viper.Presenter {
        /**
         * Begin to connect agent service.
         *
         * @param fileTransferSessionId Session ID for file transfer.
         */
        fun onCreate(fileTransferSessionId: String)

        /**
         * Notify when the confirmation is granted.
         */
        fun onConfirmationIsGranted()

        /**
         * Notify when the confirmation is denied.
         */
        fun onConfirmationIsDenied()
    }

    /**
     * Define the interactor being used in the module of file transfer confirmation.
     */
    interface Interactor : jp.co.telvezo.panelremote.panelagent.viper.Interactor {
        /**
         * Begin to connect agent service.
         *
         * @param fileTransferSessionId Session ID for file transfer.
         */
        fun startConnectingAgentService(fileTransferSessionId: String)

        /**
         * Notify the confirmation is granted to agent service.
         */
        fun notifyConfirmationIsGrantedToAgentService()

        /**
         * Notify the confirmation is denied to agent service.
         */
        fun notifyConfirmationIsDeniedToAgentService()
    }

    /**
     * Define the callback of the interactor.
     */
    interface InteractorCallback : jp.co.telvezo.panelremote.panelagent.viper.InteractorCallback {
    }

    /**
     * Define the router being used in the module of file transfer confirmation.
     */
    interface Router : jp.co.telvezo.panelremote.panelagent.viper.Router {
    }
}
