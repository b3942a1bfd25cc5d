package jp.co.telvezo.panelremote.panelagent.module.agentservice.view

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.di.DiAssembler
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.notification.NotificationId
import jp.co.telvezo.panelremote.panelagent.module.agentservice.contract.AgentServiceContract

/**
 * The agent's foreground service; its status notification shows whether it is starting, running
 * or supporting.
 */
class AgentService : Service(), AgentServiceContract.View {

    /**
     * The binder handed to the app's own screens; they run in this process and cast to it.
     */
    abstract class AgentServiceBinder : Binder() {
        abstract fun getService(): AgentService
        abstract fun hasMediaProjectionIntent(): Boolean
        abstract fun setMediaProjectionIntent(intent: Intent)
        abstract fun notifyScreenSharingPermissionIsGranted(supportSessionId: String)
        abstract fun notifyScreenSharingPermissionIsDenied(supportSessionId: String)
        abstract fun notifyScreenSharingPermissionIsTimeout(supportSessionId: String)
        abstract fun notifyFileTransferConfirmationIsGranted(fileTransferSessionId: String)
        abstract fun notifyFileTransferConfirmationIsDenied(fileTransferSessionId: String)
        abstract fun notifyRemoteConfirmationIsGranted(remoteSessionId: String)
        abstract fun notifyRemoteConfirmationIsDenied(remoteSessionId: String)
        abstract fun notifyRemoteConfirmationIsTimeout(remoteSessionId: String)
    }

    private val logger = Logger(javaClass)
    private var presenter: AgentServiceContract.Presenter? = null

    override fun onCreate() {
        super.onCreate()
        logger.info("onCreate")
        // The channel must exist before the first status notification is built on it in
        // presenter?.onCreate().
        NotificationId.MAIN.createNotificationChannel(applicationContext)
        // Assembly must finish before any presenter call; until then presenter is null.
        presenter = beginAssembleModules(this)
        // Reports the starting status first, which puts the service in the foreground.
        presenter?.onCreate()
    }

    override fun onBind(intent: Intent): IBinder? {
        logger.info("onBind")
        // Null once the modules are disassembled, so a late bind gets no binder.
        return presenter?.onBind(intent, this)
    }

    override fun onDestroy() {
        logger.info("onDestroy")
        // Ends in onDisassemble, which clears presenter, so later view callbacks find no
        // presenter.
        beginDisassembleModules()
        super.onDestroy()
    }

    override fun onStartingStatus() {
        showStatus(R.string.panel_agent_service_notification_message_starting, R.color.color_notification_starting, R.mipmap.remote)
    }

    override fun onRunningStatus() {
        showStatus(R.string.panel_agent_service_notification_message_running, R.color.color_notification_running, R.mipmap.remote)
    }

    override fun onSupportingStatus() {
        showStatus(R.string.panel_agent_service_notification_message_supporting, R.color.color_notification_supporting, R.mipmap.supported)
    }

    override fun beginAssembleModules(context: Context): AgentServiceContract.Presenter {
        // The service is passed as the view. The returned presenter is the only reference the
        // service keeps to the modules.
        return DiAssembler.createAgentServiceAssembler(this).assembleModules(this)
    }

    override fun beginDisassembleModules() {
        presenter?.disassembleModules()
    }

    override fun onDisassemble() {
        presenter = null
    }

    /**
     * Each call replaces the status notification under NotificationId.MAIN.
     */
    private fun showStatus(messageId: Int, colorId: Int, iconId: Int) {
        val notification: Notification = NotificationCompat.Builder(this, NotificationId.MAIN.channelId)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(messageId))
            .setSmallIcon(iconId)
            .setColor(ContextCompat.getColor(this, colorId))
            .setSortKey(NotificationId.MAIN.sortKey)
            .setOngoing(true)
            .build()
        // Called on every status change with the same id, so the service stays in the foreground
        // and shows a single notification.
        startForeground(NotificationId.MAIN.id, notification)
    }
}
