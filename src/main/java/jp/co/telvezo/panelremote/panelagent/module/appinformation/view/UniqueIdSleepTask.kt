/*
 * Function object that asks the activity for its unique ID with the given saved state, logs, then
 * blocks its calling thread for 2000 ms. Run on the main thread, it would freeze the UI for those
 * two seconds.
 */
package jp.co.telvezo.panelremote.panelagent.module.appinformation.view

import android.os.Bundle

internal class UniqueIdSleepTask(val activity: AppInformationActivity, val savedInstanceState: Bundle?) : () -> Unit {
    override fun invoke() {
        activity.callGetUniqueId(this.savedInstanceState)
        activity.logger.info("★1.7.0★ isConnectingCheck() ,  getMacAddressForUniqueID , #201 , Sleep")
        Thread.sleep(2000)
    }
}
