/*
 * Bound Android service that hosts the client side of remote support sessions. It initializes the
 * host remote connection, assembles its presenter through the DI assembler, and keeps one ongoing
 * notification for each active session. The presenter calls onShowSupportingNotification and
 * onDismissSupportingNotification as connections open and close, and each session takes a numbered
 * slot that fixes its notification ID. A main-thread handler redraws all session notifications
 * once a second, from onCreate until unbind, destroy or the end of the last session. Both maps are
 * touched only under the lock on supportNotifications.
 */
package jp.co.telvezo.panelremote.panelagent.module.client.view

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import java.util.LinkedHashMap

import jp.co.telvezo.orkit.ORE1RemoteConnectionForHost
import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.di.DiAssembler
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.notification.NotificationId
import jp.co.telvezo.panelremote.panelagent.module.client.contract.ClientContract

class ClientService : Service(), ClientContract.View {

    private var presenter: ClientContract.Presenter? = null
    val logger = Logger(javaClass)

    /**
     * Maps each session ID to its notification, kept in insertion order; this map is also the lock
     * object for both maps.
     */
    private val supportNotifications = LinkedHashMap<String, SupportingNotification>()
    /**
     * Maps each slot index to the session ID that holds it. A missing key or an empty string marks
     * a free slot, and the notification ID is NotificationId.CLIENT.id plus the slot index.
     */
    private val notificationIdList = LinkedHashMap<Int, String>()

    /**
     * Upper bound on the slots searched; it is read from resources on first use.
     */
    private val numberOfConcurrentSupports by lazy {
        resources.getInteger(R.integer.number_of_concurrent_supports)
    }
    /**
     * Posts to the main looper, so the redraw loop runs on the main thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val notificationManager by lazy {
        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    private val updateRunnable: Runnable = Runnable {
        updateSupportingTimerNotification()
    }

    override fun onCreate() {
        try {
            super.onCreate()
            logger.info("onCreate")

            // Initialize the remote connection for host.
            if (!ORE1RemoteConnectionForHost.init(this, false)) {
                // A failed init is only logged, and setup continues.
                logger.error("ORE1RemoteConnectionForHost.init() is failed.")
            }

            presenter = beginAssembleModules(this)
            // Starts the once-a-second redraw loop; with no sessions yet, each tick only
            // reschedules itself.
            updateSupportingTimerNotification()
            notificationIdList.clear()
        } catch (e: Exception) {
            logger.info("★★★★ Android14 client @ onCreate Exception ★★★★")
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        logger.info("onBind")
        // Returns null until the presenter is assembled; a null intent throws here.
        return presenter?.onBind(intent!!)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logger.info("onStartCommand")
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        logger.info("onUnbind")
        // Stops the redraw loop by removing the pending post.
        cancelUpdatingSupportingTimerNotification()
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.info("The onDestroy() is called.")
        cancelUpdatingSupportingTimerNotification()
        // Asks the presenter to take down the router, interactor and view; the view's part also
        // clears presenter.
        beginDisassembleModules()
        presenter = null
    }

    // Notification IDs of the supporting sessions are managed in this ClientService class.
    override fun onShowSupportingNotification(supportSessionId: String) {
        try {
            logger.info("The onShowSupportingNotification($supportSessionId) is called.")

            NotificationId.CLIENT.createNotificationChannel(applicationContext)

            // Synchronize supportNotifications, notificationIdList.
            synchronized(supportNotifications) {
                // Example: with three slots where slot 0 holds session A and slot 1 is an empty
                // string, the loop stops at 1, and the new session gets notification ID CLIENT.id
                // + 1.
                var foundEmptyEntry = 0

                for (i in 0 until numberOfConcurrentSupports) {
                    val findSupportSessionId: String? = notificationIdList[i]
                    if (null == findSupportSessionId || findSupportSessionId.isEmpty()) {
                        foundEmptyEntry = i
                        break
                    }
                }

                // This only records the notification; it is first posted by the next timer tick.
                val supportingNotification = SupportingNotification(supportSessionId, NotificationId.CLIENT.id + foundEmptyEntry, this)
                supportNotifications[supportSessionId] = supportingNotification
                notificationIdList[foundEmptyEntry] = supportSessionId
            }
        } catch (e: Exception) {
            logger.info("★★★★ Android14 client @ onShowSupportingNotification Exception ★★★★")
        }
    }

    override fun onDismissSupportingNotification(supportSessionId: String) {
        try {
            logger.info("The onDismissSupportingNotification($supportSessionId) is called.")

            // An unknown session returns early and leaves the slots untouched; for a known
            // session, its notification is cancelled and its slot is freed.
            synchronized(supportNotifications) {
                // Remove a record if exists.
                val supportingNotification = supportNotifications.remove(supportSessionId)
                        ?: // Not exists in supportNotifications.
                        return

                // Cancel the notification if it exists.
                notificationManager.cancel(supportingNotification.id)

                // Release the notification ID slot of this session.
                for (i in 0 until numberOfConcurrentSupports) {
                    if (notificationIdList[i] == supportSessionId) {
                        // The slot is freed with an empty string, which the slot search treats the
                        // same as a missing key.
                        notificationIdList[i] = ""
                        break
                    }
                }

                // When the last session ends, the redraw loop stops and the service leaves the
                // foreground state, removing its notification.
                if (supportNotifications.isEmpty()) {
                    cancelUpdatingSupportingTimerNotification()
                    stopForeground(true)
                }
            }
        } catch (e: Exception) {
            logger.info("★★★★ Android14 client @ onDismissSupportingNotification Exception ★★★★")
        }
    }

    override fun onDisassemble() {
        // Called by the presenter during disassembly.
        presenter = null
    }

    override fun beginAssembleModules(context: Context): ClientContract.Presenter {
        return DiAssembler.createClientAssembler(this).assembleModules(this)
    }

    override fun beginDisassembleModules() {
        presenter?.disassembleModules()
    }

    private fun updateSupportingTimerNotification() {
        synchronized(supportNotifications) {
            val supportNotificationArray = supportNotifications.values
            for (item: SupportingNotification in supportNotificationArray) {
                // Each item builds a fresh notification, which is posted under its fixed ID and so
                // replaces the previous one.
                val notification = item.update()
                notificationManager.notify(item.id, notification)
            }
        }

        // Reschedules itself; cancelUpdatingSupportingTimerNotification removes this pending post.
        handler.postDelayed(updateRunnable, SUPPORTING_ELAPSED_TIME_INTERVAL_MILLIS)
    }

    private fun cancelUpdatingSupportingTimerNotification() {
        handler.removeCallbacks(updateRunnable)
    }

    private companion object {
        @Deprecated("")
        const val SUPPORTING_ELAPSED_TIME_INTERVAL_MILLIS = 1000L
    }
}
