/*
 * Wires the file transfer confirmation module together: assembleModules creates an interactor over
 * the supplied context and returns a presenter holding both it and the view, so view events reach
 * the interactor only through that presenter.
 */
package jp.co.telvezo.panelremote.panelagent.module.filetransferconfirmation.assembler

import android.content.Context

import jp.co.telvezo.panelremote.panelagent.module.filetransferconfirmation.contract.FileTransferConfirmationContract
import jp.co.telvezo.panelremote.panelagent.module.filetransferconfirmation.interactor.FileTransferConfirmationInteractor
import jp.co.telvezo.panelremote.panelagent.module.filetransferconfirmation.presenter.FileTransferConfirmationPresenter
import jp.co.telvezo.panelremote.panelagent.viper.Assembler

/**
 * The assembler for the module of file transfer confirmation.
 *
 * @param view View.
 */
class FileTransferConfirmationAssembler(
    private val view: FileTransferConfirmationContract.View
) : Assembler {

    override fun assembleModules(context: Context): FileTransferConfirmationContract.Presenter {
        // A new interactor is made on each call, so every assembled presenter has its own
        // interactor state.
        val interactor = FileTransferConfirmationInteractor(context)
        return FileTransferConfirmationPresenter(view, interactor)
    }
}
