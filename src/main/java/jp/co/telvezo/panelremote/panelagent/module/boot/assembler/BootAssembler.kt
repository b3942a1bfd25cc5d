/*
 * Builds the boot module by creating a BootInteractor bound to the given context and wrapping it
 * in a BootPresenter, which is returned as the module's only entry point.
 */
package jp.co.telvezo.panelremote.panelagent.module.boot.assembler

import android.content.Context
import jp.co.telvezo.panelremote.panelagent.module.boot.contract.BootContract
import jp.co.telvezo.panelremote.panelagent.module.boot.interactor.BootInteractor
import jp.co.telvezo.panelremote.panelagent.module.boot.presenter.BootPresenter

open class BootAssembler : jp.co.telvezo.panelremote.panelagent.viper.Assembler {

    override fun assembleModules(
        context: Context,
    ): jp.co.telvezo.panelremote.panelagent.module.boot.contract.BootContract.Presenter {
        val interactor: BootContract.Interactor = BootInteractor(context)
        // No interactor callback is registered here, so BootInteractor's callback field stays null
        // for this module.
        return BootPresenter(interactor)
    }
}
