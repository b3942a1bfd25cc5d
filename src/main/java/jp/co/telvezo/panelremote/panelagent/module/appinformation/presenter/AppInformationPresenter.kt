/*
 * Relays between the view and the interactor. On resume it starts or checks the agent service, it
 * passes a projection intent straight through, and it forwards the interactor's permission verdict
 * to the view.
 */
package jp.co.telvezo.panelremote.panelagent.module.appinformation.presenter

import android.content.Intent
import jp.co.telvezo.panelremote.panelagent.module.appinformation.contract.AppInformationContract

class AppInformationPresenter(private val view: AppInformationContract.View,
                              private val interactor: AppInformationContract.Interactor,
                              private val router: AppInformationContract.Router)
    : AppInformationContract.Presenter, AppInformationContract.InteractorCallback {

    /**
     * Tears down the router, the interactor and the view in that order. Once the interactor has
     * cleared its callback, a late service connection no longer reaches this presenter or the
     * view.
     */
    override fun disassembleModules() {
        this.router.onDisassemble()
        this.interactor.onDisassemble()
        this.view.onDisassemble()
    }

    override fun onResume() {
        this.interactor.startPanelAgentService()
    }

    override fun onMediaProjectionIntent(intent: Intent) {
        this.interactor.setMediaProjectionIntent(intent)
    }

    override fun requestPermissions(withMediaProjection: Boolean) {
        this.view.onRequestPermissions(withMediaProjection)
    }
}
