package jp.co.telvezo.panelremote.panelagent

import android.app.Application
import android.content.Context

/**
 * The application; keeps itself so that entities can reach the application context.
 */
class PanelAgentApplication : Application() {

    init {
        instance = this
    }

    companion object {
        private var instance: PanelAgentApplication? = null

        fun applicationContext(): Context {
            // Throws if called before this application object is constructed, because instance is
            // still null then.
            return instance!!.applicationContext
        }
    }
}
