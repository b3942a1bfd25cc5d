/*
 * Runs a Google Play in-app update check on a background thread, then polls a flag in the
 * "DataStore" shared preferences until the update step reports that it has finished. updateCheck
 * goes through callInAppUpdates to threadInAppUpdates, which clears "update_called_flag", starts
 * the asynchronous Play query in checkGooglePlayInAppUpdate and schedules a once-per-second Timer.
 * The query's listener either launches CallGooglePlayUpdatesActivity or sets the flag itself. The
 * timer reads the flag and, once it is true or the count limit is passed, calls updateCheckClose
 * on the callback and stops.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.module.GooglePlayUpdates.view.CallGooglePlayUpdatesActivity
import kotlin.concurrent.thread
import java.util.Timer
import java.util.TimerTask

/**
 * The given context backs every preference read and write, the Play update manager, the
 * connectivity lookup and the activity launch.
 */
class InAppUpdatesController(private val context: Context) {
    //*****************************************
    // Companion Object
    //*****************************************
    private companion object {
        /** GooglePlayStoreアップデートView表示許可ミリ秒単位定数 */
        val GOOGLEPLAYSTORE_UPDATEVIEW_CHECK_STARTTIME_MILLI_SECOND = 1   * 1000L
        /**
         * Period between timer runs, with the first run also delayed by the start constant, so
         * checks happen at 1 s, 2 s, 3 s and so on.
         */
        val GOOGLEPLAYSTORE_UPDATEVIEW_CHECK_AFTER_MILLI_SECOND     = 1   * 1000L
        /**
         * Polling stops only when updateViewCount exceeds this value: runs 1 to 1801 raise the
         * count from 0 to 1801, and run 1802 closes, about 30 minutes after the start at one run
         * per second.
         */
        val GOOGLEPLAYSTORE_UPDATEVIEW_CHECK_LIMIT_COUNT            = 1800L
    }

    //*****************************************
    // Attributes
    //*****************************************
    private var updateCallback: MainController.updateCallback? = null

    //*****************************************
    // Logger
    //*****************************************
    val logger = Logger(this.javaClass)

    /**
     * updateCallbackの取得を行います。
     * @return updateCallback : 更新コールバック
     */
    fun getUpdateCallback(): MainController.updateCallback? {
        return this.updateCallback
    }

    /**
     * updateCallbackの設定を行います。
     * @param updateCallback : 更新コールバック
     */
    fun setUpdateCallback(updateCallback: MainController.updateCallback?) {
        // The timer reads this field only when it stops, so a callback set while polling is still
        // used; if it is null at that moment, the close notice is dropped.
        this.updateCallback = updateCallback
    }

    /**
     * Update Check Call
     */
    fun updateCheck() {
        logger.info("** updateCheck ** : In")
        // Returns at once, because the check and the polling continue on other threads.
        callInAppUpdates()
        logger.info("** updateCheck ** : Out")
    }

    /**
     * InAppUpdate Check Call
     */
    private fun callInAppUpdates() {
        logger.info("** callInAppUpdates ** : In")
        threadInAppUpdates()
        logger.info("** callInAppUpdates ** : Out")
    }

    private fun threadInAppUpdates() {
        // This thread ends soon after scheduling the timer; the polling continues on the Timer's
        // own thread.
        thread {
            logger.info("** threadInAppUpdates ** : In")

            //*****************************************
            // Get DataStore
            //*****************************************
            val sharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
            // Resets the flag before querying, so a true value left by an earlier check does not
            // end polling on the first tick.
            sharedPreferences.edit().putBoolean("update_called_flag", false).apply()

            // Returns before the Play task completes; the flag is written later, from the
            // completion listener.
            checkGooglePlayInAppUpdate()
            logger.info("** threadInAppUpdates ** : Out")

            var myGooglePlayAppCalledFlag = false
            var updateViewCount = 0

            var timer = Timer()

            //1秒后执行导入的TimerTask子类的定时任务
            var startTime = GOOGLEPLAYSTORE_UPDATEVIEW_CHECK_STARTTIME_MILLI_SECOND

            //每1秒执行一次TimerTask子类的定时任务
            var afterTime = GOOGLEPLAYSTORE_UPDATEVIEW_CHECK_AFTER_MILLI_SECOND

            // Poll until the update flow has finished or the check limit is reached
            timer.schedule(object : TimerTask() {
                override fun run() {
                    logger.info("** GooglePlayAppUpdate ** : update_view_count")
                    // Picks up the flag whichever code set it, so polling ends as soon as any
                    // writer marks the update step done.
                    myGooglePlayAppCalledFlag = sharedPreferences.getBoolean("update_called_flag", false)
                    if (myGooglePlayAppCalledFlag || updateViewCount > GOOGLEPLAYSTORE_UPDATEVIEW_CHECK_LIMIT_COUNT) {
                        this@InAppUpdatesController.updateCallback?.updateCheckClose()
                        myGooglePlayAppCalledFlag = false
                        // Stops further runs of this task only.
                        cancel()
                    } else {
                        // Counts only runs that found the flag false.
                        updateViewCount++
                    }
                }
            }, startTime, afterTime)
        }
    }

    /**
     * Google Play InAppUpdates Check
     */
    private fun checkGooglePlayInAppUpdate() {
        logger.info("** checkGooglePlayInAppUpdate ** : In")

        //*****************************************
        // Get DataStore
        //*****************************************
        val sharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)

        //*****************************************
        // Try
        //*****************************************
        try {
            val appUpdateManager = AppUpdateManagerFactory.create(context)
            // A Task whose completion listener decides the outcome; every branch except a
            // successful launch sets update_called_flag itself.
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            appUpdateInfoTask.addOnCompleteListener { result ->
                if (result.isSuccessful) {
                    val appUpdateInfo = result.result
                    // Both a fresh update and a developer-triggered update already in progress
                    // lead to the update activity.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {

                        //*****************************************
                        // Network Check
                        //*****************************************
                        val callConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        // This is null when no network is active, which the check below treats as
                        // offline.
                        val networkInfo = callConnectivityManager.activeNetworkInfo

                        //*****************************************
                        // Network Enable
                        //*****************************************
                        if (networkInfo != null && networkInfo.isConnected) {
                            val myIntent = Intent(context, CallGooglePlayUpdatesActivity::class.java)
                            // NEW_TASK is needed to start an activity from a non-Activity context;
                            // CLEAR_TOP reuses an existing instance of the activity in that task.
                            myIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            logger.info("** checkGooglePlayInAppUpdate ** : Call [CallGooglePlayUpdatesActivity]")
                            context.startActivity(myIntent)
                        } else {
                            // Offline, the flag is set so that polling closes on the next tick
                            // instead of waiting for the limit.
                            logger.info("** checkGooglePlayInAppUpdate ** : Call [CallGooglePlayUpdatesActivity] failed. Network error.")

                            //*****************************************
                            // Update Call
                            //*****************************************
                            sharedPreferences.edit().putBoolean("update_called_flag", true).apply()
                        }
                    } else {
                        // With no update to apply, update_flag is set along with the called flag.
                        logger.info("** checkGooglePlayInAppUpdate ** : Call [CallGooglePlayUpdatesActivity] Cancel...")

                        //*****************************************
                        // Update Refresh & Call
                        //*****************************************
                        sharedPreferences.edit().putBoolean("update_flag", true).apply()
                        sharedPreferences.edit().putBoolean("update_called_flag", true).apply()
                    }
                } else {
                    // A failed query is handled the same way as "no update available".
                    logger.info("** checkGooglePlayInAppUpdate ** : appUpdateManager failed.")

                    //*****************************************
                    // Update Refresh & Call
                    //*****************************************
                    sharedPreferences.edit().putBoolean("update_flag", true).apply()
                    sharedPreferences.edit().putBoolean("update_called_flag", true).apply()
                }
            }
        } catch (e: Exception) {
            // An exception here is only logged; update_called_flag stays false, so polling runs
            // until the count limit.
            logger.error(e)
        }
        logger.info("** checkGooglePlayInAppUpdate ** : Out")
    }
}
