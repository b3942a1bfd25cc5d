package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import jp.co.telvezo.panelremote.panelagent.entity.webapi.PanelAgentStatusCode

/**
 * Screen sharing permission result for onRequestPermissionForScreenSharing.
 * granted clears pointing, starts remote input and reports REMOTE to the admin server; denied / timeout only log.
 */
class OnRequestPermissionForScreenSharingCallback(
    private val mainController: MainController,
    private val supportSessionId: String,
    private val supportNumber: Int,
) : MainController.RequestContextForScreenSharingPermission {

    override fun granted() {
        mainController.logger.info("★1.8.0★ onRequestPermissionForScreenSharing($supportSessionId ) granted.")

        // ↓ ClientController.setPointStatus()
        mainController.myClientController[supportNumber]?.setPointStatus(supportSessionId, false)
        // Pointing is cleared before input starts, with a blocking SLEEP_TIME pause between each
        // step.
        Thread.sleep(mainController.SLEEP_TIME)

        // ↓ ClientController.on_input_start()
        val flgIsPointing: Boolean? = mainController.myClientController[supportNumber]?.on_input_start(supportSessionId)
        Thread.sleep(mainController.SLEEP_TIME)
        // This is skipped when there is no controller for supportNumber, because the safe call
        // above returns null.
        if (flgIsPointing == true) {

            // ↓ MainController.callSetRemoteAvailability()
            if (!mainController.callSetRemoteAvailability(supportSessionId, "1")) {
                // On failure, the remote status stays unset and nothing is reported to the admin
                // server.
                mainController.logger.error("★1.8.0★ onRequestPermissionForScreenSharing() is failed.")
            } else {
                // ↓ ClientController.setRemoteStatus()
                mainController.myClientController[supportNumber]?.setRemoteStatus(supportSessionId, true)

                // ↓ MainController.startOnceForAdminServer()
                Thread.sleep(mainController.SLEEP_TIME)
                mainController.startOnceForAdminServer(
                    supportNumber,
                    PanelAgentStatusCode.REMOTE,
                    false
                )
            }
        }
    }

    override fun denied() {
        mainController.logger.info("★1.8.0★ onRequestPermissionForScreenSharing($supportSessionId ) denied.")
    }

    override fun timeout() {
        mainController.logger.info("★1.8.0★ onRequestPermissionForScreenSharing($supportSessionId ) timeout.")
    }
}
