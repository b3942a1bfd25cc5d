/*
 * Builds an Android Notification on the client notification channel, with a title, small icon and
 * accent colour taken from app resources; update creates and returns a new Notification on every
 * call and posts nothing itself.
 */
package jp.co.telvezo.panelremote.panelagent.module.client.view

import android.app.Notification
import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.entity.notification.NotificationId

/**
 * The notification for supporting.
 *
 * @param supportSessionId Session ID.
 * @param id Notification ID.
 * @param context Context.
 */
class SupportingNotification(
    private val supportSessionId: String,
    val id: Int,
    private val context: Context
) {

    /**
     * Update notification.
     */
    fun update(): Notification {
        val builder = NotificationCompat.Builder(context, NotificationId.CLIENT.channelId)
        builder.setContentTitle(context.getString(R.string.client_service_notification_title))
        builder.setSmallIcon(R.mipmap.supported)
        builder.color = ContextCompat.getColor(context, R.color.color_notification_supporting)
        // The sort key is the id as a decimal string, so notifications are ordered by string
        // order, not number order: id 10 gives "10", which sorts before "9".
        builder.setSortKey(id.toString())
        return builder.build()
    }
}
