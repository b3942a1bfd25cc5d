/*
 * Shows a modal dialog with a progress layout and a message passed in through newInstance, and
 * lets callers check whether it is on screen.
 */
package jp.co.telvezo.panelremote.panelagent.module.client.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import jp.co.telvezo.panelremote.panelagent.R

class ProgressDialog : DialogFragment() {

    /**
     * Set in onCreateDialog so that isProgressDialogShowing can check it; it is null before then,
     * which counts as not showing.
     */
    private var dialog: AlertDialog? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires the message argument set by newInstance; arguments set this way are restored
        // when the fragment is recreated.
        val message = arguments!!.getString("message")

        val builder = AlertDialog.Builder(activity!!)
        val inflater = activity!!.layoutInflater
        val dialogView = inflater.inflate(R.layout.progress_dialog, null)

        val messageView = dialogView.findViewById<TextView>(R.id.progress_message) as TextView
        messageView.text = message
        builder.setView(dialogView)

        dialog = builder.create()
        // Touches outside the dialog do not dismiss it.
        dialog!!.setCanceledOnTouchOutside(false)
        return dialog!!
    }

    fun isProgressDialogShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    companion object {
        fun newInstance(message: String): ProgressDialog {
            val fragment = ProgressDialog()

            val args = Bundle().apply {
                putString("message", message)
            }
            fragment.arguments = args

            return fragment
        }
    }
}
