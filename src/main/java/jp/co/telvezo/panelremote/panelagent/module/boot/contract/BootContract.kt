/*
 * Groups the boot module's role interfaces; only the presenter and interactor add methods, with
 * the presenter's onBootCompleted being the entry point and the interactor's startPaneAgent the
 * action it forwards to.
 */
package jp.co.telvezo.panelremote.panelagent.module.boot.contract

class BootContract {

    interface Presenter : jp.co.telvezo.panelremote.panelagent.viper.Presenter {
        fun onBootCompleted()
    }

    interface Receiver : jp.co.telvezo.panelremote.panelagent.viper.Receiver

    interface Router : jp.co.telvezo.panelremote.panelagent.viper.Router

    interface Interactor : jp.co.telvezo.panelremote.panelagent.viper.Interactor {
        fun startPaneAgent()
    }

    interface InteractorCallback : jp.co.telvezo.panelremote.panelagent.viper.InteractorCallback
}
