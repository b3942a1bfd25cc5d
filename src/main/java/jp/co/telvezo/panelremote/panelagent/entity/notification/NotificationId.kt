/*
 * Pairs each notification with a numeric id and a channel id, and creates that channel on Android
 * 8.0 (API 26) or later, where channels exist. Each channel takes the app name as its label and
 * low importance.
 */
package jp.co.telvezo.panelremote.panelagent.entity.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import jp.co.telvezo.panelremote.panelagent.R

enum class NotificationId(val id: Int, val channelId: String) {
    MAIN(1, "channel_id_status"),
    CLIENT(2, "channel_id_client"),
    ;

    /**
     * The id as a decimal string, for example "1" for MAIN.
     */
    val sortKey = id.toString()
    fun createNotificationChannel(context: Context) {
        // NotificationChannel exists only from API 26, so on earlier versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel(
                channelId,
                context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW).apply {
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(this)
            }
        }
    }
}
