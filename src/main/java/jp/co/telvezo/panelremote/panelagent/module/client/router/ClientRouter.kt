/*
 * Router for the client module with no work to do; its disassembly step is empty.
 */
package jp.co.telvezo.panelremote.panelagent.module.client.router

import android.content.Context

import jp.co.telvezo.panelremote.panelagent.module.client.contract.ClientContract

class ClientRouter(
        private val context: Context
) : ClientContract.Router {

    override fun onDisassemble() {
    }
}
