/*
 * Builds the agent-service module by creating the interactor and router from the context and
 * passing both, with the view, into the presenter, which it returns. The presenter is then
 * registered as the interactor's callback, so calls go from the presenter to the interactor and
 * come back to the presenter through that callback.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.assembler

import android.content.Context

import jp.co.telvezo.panelremote.panelagent.module.agentservice.contract.AgentServiceContract
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.AgentServiceInteractor
import jp.co.telvezo.panelremote.panelagent.module.agentservice.presenter.AgentServicePresenter
import jp.co.telvezo.panelremote.panelagent.module.agentservice.router.AgentServiceRouter
import jp.co.telvezo.panelremote.panelagent.viper.Assembler

open class AgentServiceAssembler(val view: AgentServiceContract.View) : Assembler {
    override fun assembleModules(context: Context): AgentServiceContract.Presenter {
        val interactor = AgentServiceInteractor(context) as AgentServiceContract.Interactor
        val router = AgentServiceRouter(context) as AgentServiceContract.Router
        val presenter = AgentServicePresenter(view, interactor, router)

        // Set after construction because the presenter takes the interactor in its constructor.
        interactor.setInteractorCallback(presenter)
        return presenter
    }
}
