package jp.co.telvezo.panelremote.panelagent.viper

/**
 * Disassembly goes through the presenter, which the assembler returned as the connector.
 */
interface Presenter {

    /**
     * Do some job for disassembling modules.
     */
    fun disassembleModules()


}
