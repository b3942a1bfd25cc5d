/*
 * Wires up one app-information screen module. From the given view and a context it builds the
 * interactor, a router and a presenter that holds all three, registers the presenter as the
 * interactor's callback, and returns the presenter.
 */
package jp.co.telvezo.panelremote.panelagent.module.appinformation.assembler

import android.content.Context
import jp.co.telvezo.panelremote.panelagent.module.appinformation.contract.AppInformationContract
import jp.co.telvezo.panelremote.panelagent.module.appinformation.interactor.AppInformationInteractor
import jp.co.telvezo.panelremote.panelagent.module.appinformation.presenter.AppInformationPresenter
import jp.co.telvezo.panelremote.panelagent.module.appinformation.router.AppInformationRouter
import jp.co.telvezo.panelremote.panelagent.viper.Assembler

open class AppInformationAssembler(val view: AppInformationContract.View) : Assembler {
    override fun assembleModules(context: Context): AppInformationContract.Presenter {
        val interactor = AppInformationInteractor(context)
        val router = AppInformationRouter()
        val presenter = AppInformationPresenter(view, interactor, router)
        // This is set after construction because the presenter needs the interactor in its
        // constructor. Without it, the interactor's permission requests reach no one.
        interactor.setInteractorCallback(presenter)
        return presenter
    }
}
