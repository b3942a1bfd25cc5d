/*
 * Router with no navigation and nothing to release when the module is disassembled.
 */
package jp.co.telvezo.panelremote.panelagent.module.appinformation.router

import jp.co.telvezo.panelremote.panelagent.module.appinformation.contract.AppInformationContract

class AppInformationRouter : AppInformationContract.Router {
    override fun onDisassemble() {
    }
}
