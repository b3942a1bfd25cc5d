/*
 * Receives the result of the media projection permission request made when support starts, and
 * either launches the supporting controller or reports a refusal. The constructor captures every
 * argument startSupportingController needs, so granted forwards them unchanged.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import jp.co.telvezo.panelremote.panelagent.entity.OperatorPermission

/**
 * Screen sharing permission result for starting support.
 * granted starts the supporting controller; denied / timeout report the denial to the StartingSupportController.
 */
class StartScreenSharingCallback(
    private val mainController: MainController,
    private val supportSessionId: String,
    private val ipAddress: String,
    private val port: Int,
    private val supportNumber: Int,
    private val operatorPermission: OperatorPermission,
    private val requestMediaProjectionPermissionDeniedContext: StartingSupportController.RequestMediaProjectionPermissionDeniedContext,
) : MainController.RequestContextForScreenSharingPermission {

    override fun granted() {
        mainController.logger.info("The callback.requestMediaProjectionIntent($supportSessionId) is granted.")

        // ↓ MainController.startSupportingController()
        if (!mainController.startSupportingController(
                ipAddress,
                port,
                supportSessionId,
                supportNumber,
                operatorPermission
            )
        ) {
            // A false result is only logged here, and unlike denied and timeout, nothing is
            // reported to requestMediaProjectionPermissionDeniedContext.
            mainController.logger.error("startSupportingController() is failed.")
        }
    }

    override fun denied() {
        mainController.logger.info("The callback.requestMediaProjectionIntent($supportSessionId) is denied.")

        requestMediaProjectionPermissionDeniedContext.deny()
    }

    /**
     * A timeout is treated exactly like an explicit denial, so StartingSupportController cannot
     * tell the two apart.
     */
    override fun timeout() {
        mainController.logger.info("The callback.requestMediaProjectionIntent($supportSessionId) is timeout.")

        requestMediaProjectionPermissionDeniedContext.deny()
    }
}
