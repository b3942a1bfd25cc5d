/*
 * Connects the client service's view, interactor and router: binding goes to the interactor,
 * remote connection events reported by the interactor become show or dismiss notification calls on
 * the view, and teardown is passed to all three modules in turn.
 */
package jp.co.telvezo.panelremote.panelagent.module.client.presenter

import android.content.Intent
import android.os.IBinder

import jp.co.telvezo.panelremote.panelagent.module.client.contract.ClientContract

class ClientPresenter(
        private val view: ClientContract.View,
        private val interactor: ClientContract.Interactor,
        private val router: ClientContract.Router
) : ClientContract.Presenter, ClientContract.InteractorCallback {

    /**
     * The router goes first and the view last; the view's handler clears its presenter reference,
     * so the presenter is no longer reachable from the service after this call.
     */
    override fun disassembleModules() {
        router.onDisassemble()
        interactor.onDisassemble()
        view.onDisassemble()
    }

    override fun onBind(intent: Intent): IBinder? {
        return interactor.onBind(intent)
    }

    override fun onRemoteConnectionIsCreated(supportSessionId: String) {
        view.onShowSupportingNotification(supportSessionId)
    }

    /**
     * Graceful and abrupt closes are handled the same way here.
     */
    override fun onRemoteConnectionIsDestroyed(supportSessionId: String, connectionHasClosedNotGracefully: Boolean) {
        view.onDismissSupportingNotification(supportSessionId)
    }
}
