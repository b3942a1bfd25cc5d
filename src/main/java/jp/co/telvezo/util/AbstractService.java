/*
 * Base Android service that tracks whether it is in the foreground, so a repeated start call and a
 * stop call without a prior start are both ignored. onCreate must run before the start or stop
 * helpers, because they use the notification manager it fetches. Each start helper shows the given
 * notification, or an empty one when none is given. The stop helper can also cancel that
 * notification by id, and it clears the flag.
 */
package jp.co.telvezo.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public abstract class AbstractService extends Service
{
    private static final String TAG = AbstractService.class.getSimpleName();

    private NotificationManager mNotificationManager = null;

    /**
     * True between a start helper that did its work and the matching stop, and it guards both
     * directions.
     */
    private boolean mStartForegroundState = false;

    @Override
    public void onCreate()
    {
        super.onCreate();

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    protected void startForegroundCompat(final int id, final Notification notification)
    {
        if (!mStartForegroundState) {
            Log.d(TAG, "startForeground");

            if (notification != null) {
                startForeground(id, notification);
                mNotificationManager.notify(id, notification);
            }
            else {
                // A null notification still starts the foreground state, with an empty
                // Notification (from Android 8 on, one with a channel and an icon).
                startForeground(id, createEmptyNotification());
            }

            mStartForegroundState = true;
        }
    }

    /**
     * Same as the two-argument form, but passes a foreground service type to startForeground.
     */
    protected void startForegroundCompat(final int id, final Notification notification, final int type)
    {
        if (!mStartForegroundState) {
            Log.d(TAG, "startForeground");

            if (notification != null) {
                startForeground(id, notification, type);
                mNotificationManager.notify(id, notification);
            }
            else {
                startForeground(id, createEmptyNotification(), type);
            }

            mStartForegroundState = true;
        }
    }

    /**
     * Builds the placeholder notification used when a start helper gets null.
     */
    private Notification createEmptyNotification()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification();
        }
        // Registers a minimum-importance channel whose id is the class name, because from Android
        // 8 on a notification must be built with a channel.
        mNotificationManager.createNotificationChannel(
                new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_MIN));
        return new Notification.Builder(this, TAG).setSmallIcon(getApplicationInfo().icon).build();
    }

    /**
     * Does nothing unless a start helper ran first.
     */
    protected void stopForegroundCompat(final int id, final boolean removeNotification)
    {
        if (mStartForegroundState) {
            // 通知の削除
            if (removeNotification) {
                mNotificationManager.cancel(id);
            }

            // The same flag decides whether the foreground notification is dropped, so the cancel
            // above and this call stay in step.
            stopForeground(removeNotification);

            mStartForegroundState = false;
        }
    }
}
