/*
 * Handles consent like OnCreateAgreeCallback, except that the saved-state bundle is read from the
 * activity at the moment of agreement rather than captured when the callback is created.
 */
package jp.co.telvezo.panelremote.panelagent.module.appinformation.view

import android.content.SharedPreferences
import jp.co.telvezo.panelremote.panelagent.module.client.view.AgreeGetMacAddressDialog

class SetDialogAgreeCallback(private val dataStore: SharedPreferences, private val host : AppInformationActivity) :
    AgreeGetMacAddressDialog.Callback {
    override fun onSetNext() {
        dataStore.edit().putBoolean("AgreeGetMacAddress", true).apply()
        host.isSecondRunning = true

        host.isConnectingCheck(host.savedInstanceStateEx)
        host.onResume()
    }

    override fun onSetCancel() {
        // Cancelling finishes the activity and also sends its task to the background.
        host.finish()
        host.moveTaskToBack(true)
    }
}
