/*
 * Relays the view's lifecycle and button events to the interactor one for one, holding no state of
 * its own.
 */
package jp.co.telvezo.panelremote.panelagent.module.filetransferconfirmation.presenter

import jp.co.telvezo.panelremote.panelagent.module.filetransferconfirmation.contract.FileTransferConfirmationContract

/**
 * The presenter of the module of file transfer confirmation.
 *
 * @property view View.
 * @property interactor Interactor.
 */
class FileTransferConfirmationPresenter(
    private val view: FileTransferConfirmationContract.View,
    private val interactor: FileTransferConfirmationContract.Interactor
) : FileTransferConfirmationContract.Presenter {

    override fun disassembleModules() {
        // The view is told first, which in the activity clears its presenter reference, and then
        // the interactor releases its service binding.
        view.onDisassemble()
        interactor.onDisassemble()
    }

    override fun onCreate(fileTransferSessionId: String) {
        interactor.startConnectingAgentService(fileTransferSessionId)
    }

    override fun onConfirmationIsGranted() {
        interactor.notifyConfirmationIsGrantedToAgentService()
    }

    override fun onConfirmationIsDenied() {
        interactor.notifyConfirmationIsDeniedToAgentService()
    }
}
