/*
 * Binds to AgentService on demand and, once a binder is held, tells the callback whether the
 * media-projection permission is still needed. startPanelAgentService either binds or runs the
 * check at once, and the connection stores the binder and runs the same check when it connects.
 * setMediaProjectionIntent hands a granted intent to the service, and onDisassemble drops the
 * callback and the binder. The callback must be set before the bind completes, or the answer is
 * lost.
 */
package jp.co.telvezo.panelremote.panelagent.module.appinformation.interactor

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.MacAddress
import jp.co.telvezo.panelremote.panelagent.module.agentservice.view.AgentService
import jp.co.telvezo.panelremote.panelagent.module.appinformation.contract.AppInformationContract
import jp.co.telvezo.panelremote.panelagent.viper.InteractorCallback

class AppInformationInteractor(val context: Context) : AppInformationContract.Interactor {
    private val logger = Logger(javaClass)
    private val macAddress = MacAddress()
    private var alreadyRequestService: Boolean = false
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The cast throws if the service returns null or any other binder type, so
            // AgentService's onBind must return an AgentServiceBinder.
            this@AppInformationInteractor.agentServiceBinder = binder as AgentService.AgentServiceBinder
            requestPermissionsIfNecessary()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            this@AppInformationInteractor.agentServiceBinder = null
        }
    }
    private var agentServiceBinder: AgentService.AgentServiceBinder? = null
    private var callback: AppInformationContract.InteractorCallback? = null

    override fun startPanelAgentService() {
        // Binds only while no binder is held; once connected, each resume goes straight to the
        // permission check instead of binding again.
        if (agentServiceBinder == null && !alreadyRequestService) {
            alreadyRequestService = false
            val intent = Intent(context.applicationContext, AgentService::class.java)
            // Uses the application context so the binding is not tied to the calling component;
            // BIND_AUTO_CREATE starts the service if it is not already running.
            context.applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } else {
            requestPermissionsIfNecessary()
        }
    }

    override fun setMediaProjectionIntent(intent: Intent) {
        // Ignored while unbound, so an intent that arrives before connection or after disassembly
        // is not stored anywhere.
        agentServiceBinder?.setMediaProjectionIntent(intent)
    }

    override fun setInteractorCallback(callback: InteractorCallback) {
        // Only the module's own callback type is kept; any other type leaves the previous callback
        // in place and logs an error.
        if (callback is AppInformationContract.InteractorCallback) {
            this.callback = callback
        } else {
            logger.error("The callback must be instance of AppInformationContract.InteractorCallback.")
        }
    }

    override fun onDisassemble() {
        this.callback = null
        this.agentServiceBinder = null
    }

    /**
     * With a stored projection intent, only the ordinary permissions are requested (false);
     * without one, true makes the view request media projection as well. With no binder, nothing
     * is requested and only an error is logged.
     */
    private fun requestPermissionsIfNecessary() {
        this.agentServiceBinder?.let {
            if (it.hasMediaProjectionIntent()) {
                callback?.requestPermissions(false)
            } else {
                callback?.requestPermissions(true)
            }
        } ?: run {
            logger.error("The agentServiceBinder must be not null.")
        }
    }
}
