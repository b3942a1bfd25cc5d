/*
 * Runs a Google Play immediate in-app update check when started and records the outcome in the
 * private preferences file "DataStore". onCreate registers a receiver for system-dialog-close
 * broadcasts, then asks the update manager for update info. On success it either launches the
 * immediate update flow or stores both flags and finishes. onActivityResult handles the return
 * from that flow, and onDestroy sets update_called_flag and unregisters the receiver. update_flag
 * is set true only when no flow is started, and false after the flow returns or on a
 * system-dialog-close broadcast.
 */
package jp.co.telvezo.panelremote.panelagent.module.GooglePlayUpdates.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle

import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

import jp.co.telvezo.panelremote.panelagent.entity.Logger

class CallGooglePlayUpdatesActivity : Activity() {
    private val logger = Logger(this.javaClass)
    /**
     * Created and registered in onCreate and null until then, so onDestroy unregisters it only
     * when it was set.
     */
    private var homeButtonReceiver: HomeButtonReceive? = null

    /**
     * Called from the inner receiver; finishAndRemoveTask also drops the task from the recent-apps
     * list.
     */
    fun closeActivity() {
        finishAndRemoveTask()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sharedPreferences: SharedPreferences = getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        logger.info("** CallGooglePlayUpdatesActivity ** : onCreate In")
        val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(this@CallGooglePlayUpdatesActivity)
        val appUpdateInfoTask: Task<AppUpdateInfo> = appUpdateManager.appUpdateInfo
        homeButtonReceiver = HomeButtonReceive()
        val home_intent_filter = IntentFilter()
        home_intent_filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS")
        registerReceiver(homeButtonReceiver, home_intent_filter)
        // The listener runs asynchronously, so "onCreate Out" is logged before it. Because &&
        // binds tighter than ||, UPDATE_AVAILABLE starts the flow without checking
        // isUpdateTypeAllowed; only the in-progress case also requires IMMEDIATE to be allowed.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ||
                appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                logger.info("** CallGooglePlayUpdatesActivity ** : startUpdateFlowForResult")
                // The flow's outcome comes back through onActivityResult with requestCode
                // MY_REQUEST_CODE.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this@CallGooglePlayUpdatesActivity, MY_REQUEST_CODE)
            } else {
                logger.warn("updateAvailability cancel.")
                // No flow is started here, so update_flag and update_called_flag are both stored
                // as true before finishing.
                val editor: SharedPreferences.Editor? = sharedPreferences.edit().putBoolean("update_flag", true)
                editor?.apply()
                val editor2: SharedPreferences.Editor? = sharedPreferences.edit().putBoolean("update_called_flag", true)
                editor2?.apply()
                finishAndRemoveTask()
            }
        }

        logger.info("** CallGooglePlayUpdatesActivity ** : onCreate Out")
    }

    override fun onDestroy() {
        super.onDestroy()

        val sharedPreferences: SharedPreferences = getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        // Runs on every exit path, so update_called_flag is true once the activity has been
        // destroyed.
        val editor: SharedPreferences.Editor? = sharedPreferences.edit().putBoolean("update_called_flag", true)
        editor?.apply()
        homeButtonReceiver?.let { unregisterReceiver(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val sharedPreferences: SharedPreferences = getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor? = sharedPreferences.edit().putBoolean("update_called_flag", true)
        editor?.apply()

        // update_flag is cleared whatever the resultCode; for example, a cancelled flow
        // (RESULT_CANCELED) also stores false and is only logged.
        if (requestCode == MY_REQUEST_CODE) {
            val editor: SharedPreferences.Editor? = sharedPreferences.edit().putBoolean("update_flag", false)
            editor?.apply()
            if (resultCode != RESULT_OK) {
                logger.info("** CallGooglePlayUpdatesActivity ** : Update flow failed! Result code: $resultCode")
            }
        }
        finishAndRemoveTask()
    }

    inner class HomeButtonReceive : BroadcastReceiver() {
        /**
         * Any CLOSE_SYSTEM_DIALOGS broadcast, such as pressing home during the flow, clears
         * update_flag and ends the activity.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val sharedPreferences: SharedPreferences = getSharedPreferences("DataStore", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor? = sharedPreferences.edit().putBoolean("update_flag", false)
            editor?.apply()
            closeActivity()
        }
    }
}
