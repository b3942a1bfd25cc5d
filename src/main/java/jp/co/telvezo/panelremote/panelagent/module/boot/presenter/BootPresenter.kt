/*
 * Forwards boot completion to the interactor and, on disassembly, has the interactor drop its
 * callback before releasing it.
 */
package jp.co.telvezo.panelremote.panelagent.module.boot.presenter

import jp.co.telvezo.panelremote.panelagent.module.boot.contract.BootContract

class BootPresenter(
    var interactor: BootContract.Interactor?
) : BootContract.Presenter {

    override fun disassembleModules() {
        this.interactor?.onDisassemble()
        this.interactor = null
    }

    override fun onBootCompleted() {
        // After disassembleModules the interactor is null, so this call does nothing.
        this.interactor?.startPaneAgent()
    }
}
