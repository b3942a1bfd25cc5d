package jp.co.telvezo.panelremote.panelagent.viper

import android.content.Context

/**
 * Builds the VIPER modules for one process and returns the presenter that owns them.
 */
interface Assembler {

    /**
     * Assemble modules to run VIPER process.
     * @param context Context.
     * @return Connector presenter layer managing VIPER process.
     */
    fun assembleModules(context: Context): Presenter
}
