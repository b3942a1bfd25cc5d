/*
 * Handles the MAC-address consent dialog shown at activity creation. Agreeing saves the consent,
 * marks the activity as past its first run and resumes startup with the bundle captured here;
 * cancelling closes the activity.
 */
package jp.co.telvezo.panelremote.panelagent.module.appinformation.view

import android.content.SharedPreferences
import android.os.Bundle
import jp.co.telvezo.panelremote.panelagent.module.client.view.AgreeGetMacAddressDialog

class OnCreateAgreeCallback (private val dataStore: SharedPreferences, private val host : AppInformationActivity, private val savedInstanceState: Bundle?) :
    AgreeGetMacAddressDialog.Callback {
    override fun onSetNext() {
        // apply() writes asynchronously, so the flag is visible in memory at once but may not yet
        // be on disk.
        dataStore.edit().putBoolean("AgreeGetMacAddress", true).apply()
        host.isSecondRunning = true

        host.isConnectingCheck(savedInstanceState)
        host.onResume()
    }

    override fun onSetCancel() {
        host.finish()
        host.moveTaskToBack(true)
    }

}
