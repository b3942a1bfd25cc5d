/*
 * Defines the client module's roles around a bound service. The presenter and the interactor both
 * expose onBind, which returns an IBinder or null. The interactor callback reports remote
 * connections being created or destroyed for each support session id, and the view shows or
 * dismisses a notification for each id.
 */
package jp.co.telvezo.panelremote.panelagent.module.client.contract

import android.content.Intent
import android.os.IBinder

class ClientContract {

    interface View : jp.co.telvezo.panelremote.panelagent.viper.View {

        fun onShowSupportingNotification(supportSessionId: String)

        fun onDismissSupportingNotification(supportSessionId: String)
    }

    interface Presenter : jp.co.telvezo.panelremote.panelagent.viper.Presenter {

        fun onBind(intent: Intent): IBinder?
    }

    interface Interactor : jp.co.telvezo.panelremote.panelagent.viper.Interactor {

        fun onBind(intent: Intent): IBinder?
    }

    interface Router : jp.co.telvezo.panelremote.panelagent.viper.Router

    interface InteractorCallback : jp.co.telvezo.panelremote.panelagent.viper.InteractorCallback {

        fun onRemoteConnectionIsCreated(supportSessionId: String)

        fun onRemoteConnectionIsDestroyed(
            supportSessionId: String,
            connectionHasClosedNotGracefully: Boolean,
        )
    }
}
