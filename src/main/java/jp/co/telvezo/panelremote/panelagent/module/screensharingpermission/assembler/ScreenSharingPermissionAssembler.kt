/*
 * Builds the screen sharing permission module. It creates an interactor from the given Context,
 * then passes that interactor and the view supplied at construction to a new presenter, which is
 * returned as the module's entry point.
 */
package jp.co.telvezo.panelremote.panelagent.module.screensharingpermission.assembler

import android.content.Context

import jp.co.telvezo.panelremote.panelagent.module.screensharingpermission.contract.ScreenSharingPermissionContract
import jp.co.telvezo.panelremote.panelagent.module.screensharingpermission.interactor.ScreenSharingPermissionInteractor
import jp.co.telvezo.panelremote.panelagent.module.screensharingpermission.presenter.ScreenSharingPermissionPresenter
import jp.co.telvezo.panelremote.panelagent.viper.Assembler

open class ScreenSharingPermissionAssembler(private val view: ScreenSharingPermissionContract.View) : Assembler {

    override fun assembleModules(context: Context): ScreenSharingPermissionContract.Presenter {
        val interactor = ScreenSharingPermissionInteractor(context)
        return ScreenSharingPermissionPresenter(view, interactor)
    }

}
