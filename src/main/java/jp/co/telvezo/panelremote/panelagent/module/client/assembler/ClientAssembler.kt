/*
 * Wires the client module by building an interactor and a router from the context and joining them
 * with the view supplied at construction in a ClientPresenter. It then registers that presenter as
 * the interactor's callback, so interactor events flow back through the presenter toward the view.
 */
package jp.co.telvezo.panelremote.panelagent.module.client.assembler

import android.content.Context
import jp.co.telvezo.panelremote.panelagent.module.client.contract.ClientContract
import jp.co.telvezo.panelremote.panelagent.module.client.interactor.ClientInteractor
import jp.co.telvezo.panelremote.panelagent.module.client.presenter.ClientPresenter
import jp.co.telvezo.panelremote.panelagent.module.client.router.ClientRouter
import jp.co.telvezo.panelremote.panelagent.viper.Assembler

open class ClientAssembler(val view: ClientContract.View) : Assembler {

    override fun assembleModules(
        context: Context,
    ): ClientContract.Presenter {
        val interactor: ClientContract.Interactor = ClientInteractor(context)
        val router: ClientContract.Router = ClientRouter(context)
        val presenter = ClientPresenter(
            view = this.view,
            interactor = interactor,
            router = router
        )
        // This must follow presenter construction, because the presenter itself is the callback
        // object handed to the interactor.
        interactor.setInteractorCallback(presenter)
        return presenter
    }
}
