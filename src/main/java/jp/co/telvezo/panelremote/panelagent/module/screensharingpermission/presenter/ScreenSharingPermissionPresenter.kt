/*
 * Forwards each view event of the screen sharing permission module to the matching interactor call
 * and adds no logic of its own. onCreate must come before the other events so that the interactor
 * has the session id and has started binding.
 */
package jp.co.telvezo.panelremote.panelagent.module.screensharingpermission.presenter

import android.content.Intent

import jp.co.telvezo.panelremote.panelagent.module.screensharingpermission.contract.ScreenSharingPermissionContract

class ScreenSharingPermissionPresenter(
    private val view: ScreenSharingPermissionContract.View,
    private val interactor: ScreenSharingPermissionContract.Interactor
) : ScreenSharingPermissionContract.Presenter {

    /**
     * Tears down the view first, then the interactor, which unbinds from the agent service.
     */
    override fun disassembleModules() {
        view.onDisassemble()
        interactor.onDisassemble()
    }

    // Activityのcreateに相当
    override fun onCreate(supportSessionId: String) {
        interactor.startConnectingAgentService(supportSessionId)
    }

    override fun onMeidaProjectionIntent(intent: Intent) {
        interactor.setMediaProjectionIntent(intent)
    }

    override fun onPermissionIsGranted() {
        interactor.notifyPermissionIsGrantedToAgentService()
    }

    override fun onPermissionIsDenied() {
        interactor.notifyPermissionIsDeniedToAgentService()
    }

    override fun onPermissionIsDenied2() {
        interactor.notifyPermissionIsDeniedToAgentService()
    }

    override fun onTimeout() {
        interactor.notifyTimeoutIsHappendToAgentService()
    }
}
