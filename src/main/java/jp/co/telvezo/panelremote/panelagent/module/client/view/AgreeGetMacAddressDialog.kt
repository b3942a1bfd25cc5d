/*
 * Shows a consent dialog with a scrollable message, an agree checkbox, and Next and Cancel
 * buttons, and reports the user's choice to a callback given at construction. The caller creates
 * the instance with its callback, passes it to newInstance to attach the message argument, and
 * then shows it. onCreateDialog builds and wires the view, and onActivityCreated then sets the
 * scroll area's height from the screen size. Next can be pressed only while the checkbox is
 * checked.
 */
package jp.co.telvezo.panelremote.panelagent.module.client.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import jp.co.telvezo.panelremote.panelagent.R

class AgreeGetMacAddressDialog(private val callback: Callback? = null) : DialogFragment() {

    /**
     * コールバック
     */
    interface Callback {
        /**
         * キャンセル選択時の通知
         */
        fun onSetCancel()

        /**
         * 次へ選択時の通知
         */
        fun onSetNext()
    }

    private lateinit var textViewMessage: TextView
    private lateinit var checkBoxServiceAgree: CheckBox
    private lateinit var buttonNext: Button
    private lateinit var buttonCancel: Button
    private lateinit var textScroll: ScrollView
    private var isBottomScroll: Boolean = false
    /**
     * Fraction of the screen width and height used below; for example, 0.8 of 1080 px is 864 px.
     */
    private val SCREEN_WIDTH_SCALING = 0.8
    private val SCREEN_HEIGHT_SCALING = 0.8

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system restores has no callback: the screen shows a new one in its place.
        if (callback == null) {
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 画面サイズを取得
        val metrics = resources.displayMetrics
        val dialogWidth = (metrics.widthPixels * SCREEN_WIDTH_SCALING).toInt()
        val dialogHeight = (metrics.heightPixels * SCREEN_HEIGHT_SCALING).toInt()
        // 幅と高さの大きい方をスクロール領域の最小の高さにする
        val decideWidth = if (dialogWidth > dialogHeight) dialogWidth else dialogHeight
        // This runs after onCreateDialog has set textScroll. On a 1080 x 1920 screen the scaled
        // sizes are 864 and 1536, so the scroll area is at least 1536 px tall.
        textScroll.minimumHeight = decideWidth
    }

    /**
     * ダイアログ生成
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Needs the message argument set by newInstance; if there are no arguments, this line
        // throws.
        val message = arguments!!.getString("message")

        val builder = AlertDialog.Builder(activity!!, R.style.AgreeGetMacAddressDialog)
        val inflater = activity!!.layoutInflater
        val dialogView = inflater.inflate(R.layout.fragment_agree_get_mac_address, null)

        textViewMessage = dialogView.findViewById(R.id.textViewMessage)!!
        buttonNext = dialogView.findViewById(R.id.buttonNext)!!
        buttonCancel = dialogView.findViewById(R.id.buttonCancel)!!
        checkBoxServiceAgree = dialogView.findViewById(R.id.checkServiceAgree)!!

        textViewMessage.text = message
        textScroll = dialogView.findViewById(R.id.scrollViewText)!!
        builder.setView(dialogView)

        val dialog = builder.create()
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false)
        buttonNext.text = getString(R.string.next)
        // The callback is notified first, and then the dialog closes.
        buttonNext.setOnClickListener{
            callback?.onSetNext()
            dialog.dismiss()
        }
        buttonCancel.text = getString(R.string.cancel)
        // Unlike Next, this listener only notifies the callback and leaves the dialog open.
        buttonCancel.setOnClickListener {
            callback?.onSetCancel()
        }
        checkBoxServiceAgree.text = getString(R.string.agree)
        // Next is enabled exactly when the box is checked, and this is recomputed on each click of
        // the box.
        checkBoxServiceAgree.setOnClickListener {
            buttonNext.isEnabled = checkBoxServiceAgree.isChecked
        }
        return dialog
    }

    /**
     * ダイアログ表示状態取得
     */
    fun isAgreeGetMacAddressDialogShowing(): Boolean {
        // Returns false when no dialog has been created yet.
        return dialog?.isShowing ?: false
    }

    companion object {
        /**
         * インスタンス生成用メソッド
         *
         * @param message 表示データ
         * @param instance インスタンス
         * @return このクラスのインスタンス
         */
        fun newInstance(message: String, instance: AgreeGetMacAddressDialog): AgreeGetMacAddressDialog {
            val args = Bundle().apply {
                putString("message", message)
            }
            instance.arguments = args
            return instance
        }
    }
}
