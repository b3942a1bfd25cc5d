/*
 * Adapts a FileTransferControllersImpl confirmation context to MainController's file transfer
 * confirmation interface, passing the user's granted or denied decision straight through with no
 * added checks or state.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl.FileTransferControllersImpl

class ConfirmFileTransferRequestContext(private val confirmTransferContext: FileTransferControllersImpl.ConfirmTransferContext) : MainController.RequestContextForFileTransferConfirmation {
    override fun granted() {
        confirmTransferContext.granted()
    }

    override fun denied() {
        confirmTransferContext.denied()
    }
}
