/*
 * Handles the answer to a screen sharing request raised by remote availability, moving one support
 * session from pointing to remote input. granted runs a fixed, thread-blocking sequence separated
 * by SLEEP_TIME pauses, and anyCode reaches callSetRemoteAvailability unchanged.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import jp.co.telvezo.panelremote.panelagent.entity.webapi.PanelAgentStatusCode

/**
 * Screen sharing permission result for onRemoteAvailability.
 * granted stops pointing, starts remote input and reports REMOTE to the admin server; denied / timeout only log.
 */
class RemoteAvailabilityScreenSharingPermission(
    private val mainController: MainController,
    private val sessionId: String,
    private val anyCode: String,
    private val supportNumber: Int,
) : MainController.RequestContextForScreenSharingPermission {

    override fun granted() {
        mainController.logger.info("★1.8.0★ onRemoteAvailability($sessionId , $anyCode) granted.")

        // ↓ ClientController.on_point_stop()
        var flgIsPointing: Boolean? = mainController.myClientController[supportNumber]?.on_point_stop(sessionId)
        Thread.sleep(mainController.SLEEP_TIME)
        // A client controller must exist for supportNumber, because a missing one makes the safe
        // call null and the !! throws. The point status is cleared even when callSetRemoteAssist
        // fails.
        if (flgIsPointing!!) {

            // ↓ MainController.callSetRemoteAssist()
            if (!mainController.callSetRemoteAssist(sessionId, "0")) {
                mainController.logger.error("★1.8.0★ The callSetRemoteAssist() is failed.")
            }

            // ↓ ClientController.setPointStatus()
            mainController.myClientController[supportNumber]?.setPointStatus(sessionId, false)
        }

        // This pause runs whether or not pointing was stopped, so on_input_start always comes two
        // SLEEP_TIME intervals after on_point_stop.
        Thread.sleep(mainController.SLEEP_TIME)

        // ↓ ClientController.on_input_start()
        flgIsPointing = mainController.myClientController[supportNumber]?.on_input_start(sessionId)
        Thread.sleep(mainController.SLEEP_TIME)
        // The same !! rule applies here, and a false result ends granted without contacting the
        // server.
        if (flgIsPointing!!) {

            // ↓ MainController.callSetRemoteAvailability()
            if (!mainController.callSetRemoteAvailability(sessionId, anyCode)) {
                // On failure the remote status stays unset and REMOTE is never reported.
                mainController.logger.error("★1.8.0★ The callSetRemoteAvailability() is failed.")
            } else {
                // ↓ ClientController.setRemoteStatus()
                mainController.myClientController[supportNumber]?.setRemoteStatus(sessionId, true)

                // ↓ MainController.startOnceForAdminServer()
                Thread.sleep(mainController.SLEEP_TIME)
                // This runs only after the fourth pause, and only when input started and the
                // availability call succeeded.
                mainController.startOnceForAdminServer(
                    supportNumber,
                    PanelAgentStatusCode.REMOTE,
                    false
                )
            }
        }
    }

    override fun denied() {
        mainController.logger.info("★1.8.0★ onRemoteAvailability($sessionId , $anyCode) denied.")
    }

    override fun timeout() {
        mainController.logger.info("★1.8.0★ onRemoteAvailability($sessionId , $anyCode) timeout.")
    }
}
