/*
 * Declares the contracts that connect the screen sharing permission module. The view reports
 * capture-permission events to the presenter, the presenter forwards them to the interactor, and
 * the interactor relays them to the agent service. The router and callback interfaces add nothing
 * beyond their base types.
 */
package jp.co.telvezo.panelremote.panelagent.module.screensharingpermission.contract

import android.content.Intent

class ScreenSharingPermissionContract {
    interface View : jp.co.telvezo.panelremote.panelagent.viper.View

    interface Presenter : jp.co.telvezo.panelremote.panelagent.viper.Presenter {
        /** MediaProjectionのIntent取得に成功した場合に呼ばれる */
        fun onMeidaProjectionIntent(intent: Intent)

        /** ユーザーが画面キャプチャ開始の許可をしなかった場合に呼ばれる */
        fun onPermissionIsDenied()

        /**
         * The presenter sends this to the same denial path as onPermissionIsDenied.
         */
        fun onPermissionIsDenied2()

        /** タイムアウトが発生した場合に呼ばれる */
        fun onTimeout()

        /** Viewの初期化が完了した時に呼ばれる */
        fun onCreate(supportSessionId: String)

        /** ユーザーが画面キャプチャ開始の許可をすることでMediaProjectionの取得に成功した場合に呼ばれる */
        fun onPermissionIsGranted()
    }

    interface InteractorCallback : jp.co.telvezo.panelremote.panelagent.viper.InteractorCallback

    interface Interactor : jp.co.telvezo.panelremote.panelagent.viper.Interactor {
        fun startConnectingAgentService(supportSessionId: String)

        fun setMediaProjectionIntent(intent: Intent)

        fun notifyPermissionIsGrantedToAgentService()

        fun notifyPermissionIsDeniedToAgentService()

        fun notifyTimeoutIsHappendToAgentService()
    }

    interface Router : jp.co.telvezo.panelremote.panelagent.viper.Router
}
