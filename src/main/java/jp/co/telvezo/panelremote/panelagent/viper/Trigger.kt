package jp.co.telvezo.panelremote.panelagent.viper

import android.content.Context

/**
 * The entry point that starts assembly and later asks for disassembly.
 */
interface Trigger {

    /**
     * Done some first job if needed before beginning VIPER process.
     */
    fun beginAssembleModules(context: Context): Presenter

    /**
     * Done some last job if needed before disassembling VIPER modules.
     */
    fun beginDisassembleModules()
}
