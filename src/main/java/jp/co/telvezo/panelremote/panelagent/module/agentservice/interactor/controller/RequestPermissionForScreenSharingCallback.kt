/*
 * Maps MainController's screen sharing permission interface one-to-one onto a
 * StartingSupportController request context, turning granted, denied and timeout into grant, deny
 * and timeout with no logging, checks or state.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

/**
 * Forwards the screen sharing permission result to the StartingSupportController request context.
 */
class RequestPermissionForScreenSharingCallback(
    private val requestPermissionContext: StartingSupportController.RequestPermissionContext,
) : MainController.RequestContextForScreenSharingPermission {

    override fun granted() {
        requestPermissionContext.grant()
    }

    override fun denied() {
        requestPermissionContext.deny()
    }

    override fun timeout() {
        requestPermissionContext.timeout()
    }
}
