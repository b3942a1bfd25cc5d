package jp.co.telvezo.panelremote.panelagent.viper

/**
 * Shared by interactor, router and view so disassembly can reach every module.
 */
interface Node {

    /**
     * Done some last job if needed before disassembling VIPER modules.
     */
    fun onDisassemble()
}
