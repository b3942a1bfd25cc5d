/*
 * Relays the result of the screen capture permission request to AgentService over a bound service
 * connection. Binding is asynchronous, so a projection Intent or a permission result that arrives
 * before onServiceConnected is kept in fields and delivered once the binder is set.
 * startConnectingAgentService must run first, because it stores the session id that every
 * notification sends. onDisassemble unbinds only when the bind succeeded, and it drops the binder.
 */
package jp.co.telvezo.panelremote.panelagent.module.screensharingpermission.interactor

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.module.agentservice.view.AgentService
import jp.co.telvezo.panelremote.panelagent.module.screensharingpermission.contract.ScreenSharingPermissionContract
import jp.co.telvezo.panelremote.panelagent.viper.InteractorCallback

class ScreenSharingPermissionInteractor(private val context: Context) : ScreenSharingPermissionContract.Interactor {
    private val logger = Logger(javaClass)

    private lateinit var supportSessionId: String
    private var agentServiceBinder: AgentService.AgentServiceBinder? = null

    /** AgentServiceとのBindが完了する前に取得したMediaProjectionのIntentのバックアップ */
    private var mediaProjectionIntent: Intent? = null
    /**
     * Stays null until a grant, denial or timeout is recorded. onServiceConnected checks it to
     * decide whether a result is still owed.
     */
    private var permissionGranted: Boolean? = null
    /**
     * Only a timeout sets this. It is checked before permissionGranted, so a timeout is reported
     * as a timeout even though permissionGranted is then false.
     */
    private var timeoutIsCaused = false
    /**
     * Holds the result of bindService. Unbinding is attempted only when this is true.
     */
    private var isBound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            agentServiceBinder = binder as AgentService.AgentServiceBinder

            // A pending Intent is sent once and then cleared, so it is not delivered twice.
            if (mediaProjectionIntent != null) {
                agentServiceBinder?.setMediaProjectionIntent(mediaProjectionIntent!!)
                mediaProjectionIntent = null
            }

            if (permissionGranted != null) {
                notifyPermissionResult()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            agentServiceBinder = null
        }
    }

    override fun startConnectingAgentService(supportSessionId: String) {
        this.supportSessionId = supportSessionId
        // Binding is skipped when a binder is already held, so a repeated call only updates the
        // session id.
        if (agentServiceBinder == null) {
            // AgentServiceへバインド
            val intent = Intent(context.applicationContext, AgentService::class.java)
            isBound = context.applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
    }

    override fun setMediaProjectionIntent(intent: Intent) {
        if (agentServiceBinder == null) {
            // AgentServiceとのBindが完了する前にMediaProjectionのIntentを取得した場合にはバックアップとして保持
            mediaProjectionIntent = intent
        } else {
            agentServiceBinder!!.setMediaProjectionIntent(intent)
        }
    }

    override fun notifyPermissionIsGrantedToAgentService() {
        permissionGranted = true
        timeoutIsCaused = false
        notifyPermissionResult()
    }

    override fun notifyPermissionIsDeniedToAgentService() {
        permissionGranted = false
        timeoutIsCaused = false
        notifyPermissionResult()
    }

    override fun notifyTimeoutIsHappendToAgentService() {
        permissionGranted = false
        timeoutIsCaused = true
        notifyPermissionResult()
    }

    override fun setInteractorCallback(callback: InteractorCallback) {
        TODO("not implemented")
    }

    /**
     * Drops the binder reference and unbinds the service connection.
     */
    override fun onDisassemble() {
        if (isBound) {
            context.applicationContext.unbindService(connection)
            isBound = false
        }
        agentServiceBinder = null
    }

    /**
     * Returns with a logged error when either the binder or the result is still missing. A result
     * recorded before binding is sent again from onServiceConnected, and only the most recent
     * result is sent.
     */
    private fun notifyPermissionResult() {
        if (agentServiceBinder == null) {
            logger.error("The agentServiceBinder must not be null on notifyPermissionResult.")
            return
        }

        if (permissionGranted == null) {
            logger.error("The permissionGranted must have value on notifyPermissionResult.")
            return
        }

        // Example: after a timeout, permissionGranted is false and timeoutIsCaused is true, so the
        // timeout call wins over the denial branch.
        if (timeoutIsCaused) {
            agentServiceBinder!!.notifyScreenSharingPermissionIsTimeout(supportSessionId)
        } else if (permissionGranted!!) {
            agentServiceBinder!!.notifyScreenSharingPermissionIsGranted(supportSessionId)
        } else {
            agentServiceBinder!!.notifyScreenSharingPermissionIsDenied(supportSessionId)
        }

    }
}
