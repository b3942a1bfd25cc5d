/*
 * Declares the module's five interfaces. The presenter forwards resume and media-projection
 * intents to the interactor, the interactor answers through InteractorCallback, and the presenter
 * passes that answer on to the view.
 */
package jp.co.telvezo.panelremote.panelagent.module.appinformation.contract

import android.content.Intent

class AppInformationContract {

    interface View : jp.co.telvezo.panelremote.panelagent.viper.View {
        fun onRequestPermissions(withMediaProjection: Boolean)
    }

    interface Presenter : jp.co.telvezo.panelremote.panelagent.viper.Presenter {
        fun onResume()
        fun onMediaProjectionIntent(intent: Intent)
    }

    interface Interactor : jp.co.telvezo.panelremote.panelagent.viper.Interactor {
        fun startPanelAgentService()
        fun setMediaProjectionIntent(intent: Intent)
    }

    interface Router : jp.co.telvezo.panelremote.panelagent.viper.Router

    interface InteractorCallback : jp.co.telvezo.panelremote.panelagent.viper.InteractorCallback {
        /**
         * The interactor passes true when the agent service holds no projection intent yet, so the
         * view must also ask for media projection.
         */
        fun requestPermissions(withMediaProjection: Boolean)
    }
}
