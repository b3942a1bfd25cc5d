/*
 * Starts AgentService from the context given at construction and holds an optional callback.
 * setInteractorCallback stores a callback only when it is the boot-specific type, and
 * onDisassemble clears it again.
 */
package jp.co.telvezo.panelremote.panelagent.module.boot.interactor

import android.content.Context
import android.content.Intent
import android.os.Build
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.module.agentservice.view.AgentService
import jp.co.telvezo.panelremote.panelagent.module.boot.contract.BootContract
import jp.co.telvezo.panelremote.panelagent.viper.InteractorCallback

class BootInteractor(val context: Context) : BootContract.Interactor {

    val logger = Logger(this::class.java)
    private var callback: BootContract.InteractorCallback? = null

    override fun setInteractorCallback(callback: InteractorCallback) {
        // A callback of any other InteractorCallback type is ignored, and whatever was stored
        // before stays in place.
        if (callback is BootContract.InteractorCallback) {
            this.callback = callback
        }
    }

    override fun onDisassemble() {
        callback = null
    }

    override fun startPaneAgent() {
        val intent = Intent(context, AgentService::class.java)
        // From API 26 on, background apps may not start plain services, so a foreground start is
        // requested; the started service must then call startForeground within the platform's time
        // limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }
}
