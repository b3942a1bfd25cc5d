/*
 * Shows a prefilled confirmation of a remote-setting mail and, when Yes is pressed, sends it to
 * the admin server as a form-encoded POST. initializeView reads the remotesetting_* values from
 * the "DataStore" preferences into the strSG_* fields, the edit boxes, the export text and the
 * host. onMailSend then writes the export file, copies the fields into the sendgrid_query_*
 * preferences and starts MyAsyncTask, whose background step sendPostRequest reads those
 * preferences back, so they must be written before execute. When the task finishes, the callback
 * deletes the export file on code 200, an error dialog appears for any other code, and the screen
 * is replaced by MenuListFragment.
 */
package jp.co.telvezo.panelremote.panelagent.module.appinformation.view.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * 遠隔設定-送信確認Fragment
 */
class SendingConfirmationFragment : Fragment() {
    private val URL_SCHEME = "https"
    /**
     * Appended after the host and a slash to form the request URL in sendPostRequest.
     */
    private val API_SENDGRID_REQUEST = "ICT-MS/panelagent/SendGridMailSendRequest"
    private val LAUNCHER_LINK = "Smart Construction"
    private val SUBJECT_MSG = "Remote_setting"
    private val JSON_EXTENSION = ".json"
    private val TEXT_EXTENSION = ".txt"
    /**
     * Compared with the response code turned into a string, so an Int 200 from sendPostRequest
     * becomes "200" and matches; the 0 returned after an exception becomes "0" and counts as a
     * failure.
     */
    private val HTTP_SUCCESS = "200"
    private val OUTPUT_DIR_DOWNLOAD = "/Download"

    /**
     * Form field names for the POST body; each name and its value are URL-encoded separately and
     * joined with "=".
     */
    private val ENCODE_SUBJECT = "subject"
    private val ENCODE_ATTACHMENT_FILE_NAME = "attachment_file_name"
    private val ENCODE_MODEL_NUMBER = "model_number"
    private val ENCODE_MACHINE_NUMBER = "machine_number"
    private val ENCODE_AGENCY_NAME = "agency_name"
    private val ENCODE_MAIL_ADDRESS = "mail_address"
    private val ENCODE_REMARKS = "remarks"
    private val ENCODE_MAC_ADDRESS = "mac_address"
    private val ENCODE_LAUNCHER_LINK = "launcher_link"

    private val ENCODE_UTF8 = "UTF-8"

    /**
     * Used only as the connect timeout, in milliseconds (30 seconds).
     */
    private val HTTP_TIMEOUT = 30000

    private val DEF_SEND_MAIL_ERROR_MSG = "Failed to send email."

    private lateinit var buttonYes: Button
    private lateinit var buttonNo: Button
    private lateinit var editDestination: EditText
    private lateinit var editSubject: EditText
    private lateinit var editAttachment: EditText
    private lateinit var editContent: EditText
    /**
     * Filled from R.string.admin_server_host in initializeView and empty until then, so
     * sendPostRequest relies on initializeView having run.
     */
    private var host: String = ""

    /**
     * Prepared in initializeView and copied to the sendgrid_query_* preferences by onMailSend;
     * they are not read back from the edit boxes, so text the user changes on screen is not what
     * gets sent.
     */
    private var strSG_Destination: String = ""
    private var strSG_Subject: String = ""
    private var strSG_Attach: String = ""
    private var strSG_MachineModel: String = ""
    private var strSG_SerialNumber: String = ""
    private var strSG_DistibuterName: String = ""
    private var strSG_MailAddress: String = ""
    private var strSG_Discription: String = ""
    private var strSG_MacAddress: String = ""
    private var strSG_Link: String = ""

    /**
     * Contents of the export text file written by onJsonOutputIsGranted.
     */
    private var strOutputString: String = ""
    /**
     * File name only, without a directory; JsonOutPutFileName holds the full path built at write
     * time, and that path is what the success callback deletes.
     */
    private var jsonFileName: String = ""
    private var JsonOutPutFileName: String = ""
    /**
     * Set on the first Yes press and not cleared anywhere in this class, so a fragment instance
     * starts at most one send.
     */
    private var bSendButtonClick = false
    private var fragmentName: String = ""

    /**
     * Set by MyAsyncTask.setOnCallBack and cleared at the end of onPostExecute; because
     * MyAsyncTask is an inner class, it writes this fragment field directly.
     */
    private var mCallback: SendingCallback? = null

    private val logger: Logger = Logger(javaClass)

    /**
     * 送信確認画面のビューを生成
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        logger.info("The onCreateView() is called.")

        try {
            Class.forName("android.os.AsyncTask")
        } catch (e: ClassNotFoundException) {
        }

        return inflater.inflate(R.layout.fragment_sendingconfirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // UIテンプレート用意
        buttonYes = view.findViewById(R.id.buttonYes)!!
        buttonNo = view.findViewById(R.id.buttonNo)!!
        editDestination = view.findViewById(R.id.editTextDestination)!!
        editSubject = view.findViewById(R.id.editTextSubject)!!
        editAttachment = view.findViewById(R.id.editTextAttachment)!!
        editContent = view.findViewById(R.id.editTextContent)!!

        // textLabel取得
        val textLabel: TextView = view.findViewById(R.id.textLabel)!!
        // The label text becomes the title of the send-failure dialog.
        fragmentName = textLabel.text.toString()

        // UIテンプレート初期化
        initializeView()

        // Routes the back key to onBackPressedCallback, which opens RemoteSettingFragment; the
        // callback is removed again in onDestroyView.
        activity?.onBackPressedDispatcher?.addCallback(onBackPressedCallback)

        // YesButtonを押す
        buttonYes.setOnClickListener {
            // Keeps a double tap from starting two AsyncTasks and two POSTs.
            if (!bSendButtonClick) {
                bSendButtonClick = true
                logger.info("The YesButton is clicked.")
                onMailSend()
            } else {
                // 連続で押下された場合は、何もしない
                logger.info("The YesButton has already been clicked.")
            }
        }

        // NoButtonを押す
        buttonNo.setOnClickListener {
            logger.info("The NoButton is clicked.")
            TransitionFragmentBack()
        }

        // EditTextスクロール可能対応
        editContent.setVerticalScrollBarEnabled(true)
        // Together with the touch listener below, these settings let the long body text scroll
        // inside its own box.
        editContent.setOverScrollMode(View.OVER_SCROLL_ALWAYS)
        editContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET)
        editContent.setMovementMethod(ScrollingMovementMethod.getInstance())

        // While a finger is down, the parent is asked not to intercept touches, so a scrolling
        // parent cannot take the vertical drag away from editContent. The request is released on
        // the up event, and returning false leaves normal EditText handling in place.
        editContent.setOnTouchListener(View.OnTouchListener { v, event ->
            v.getParent().requestDisallowInterceptTouchEvent(true)
            if ((event.action and MotionEvent.ACTION_UP) != 0 && (event.actionMasked and MotionEvent.ACTION_UP) != 0) {
                v.getParent().requestDisallowInterceptTouchEvent(false)
            }
            return@OnTouchListener false
        })
    }

    // 戻るキー押下時は遠隔設定画面へ戻る
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        // Replaces the container's content with a new RemoteSettingFragment using the close
        // transition, the same as TransitionFragmentBack.
        override fun handleOnBackPressed() {
            logger.info("The handleOnBackPressed() is called.")
            val fragmentManager = parentFragmentManager
            val transaction = fragmentManager.beginTransaction()
            logger.info("fragmentManager.fragments.size: " + fragmentManager.fragments.size)
            transaction.replace(R.id.fragmentContainer, RemoteSettingFragment())
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
            transaction.commit()
        }
    }

    /**
     * Removes the back callback so it no longer fires once this view is gone.
     */
    override fun onDestroyView() {
        // 戻るキーOFF
        onBackPressedCallback?.remove()
        super.onDestroyView()
    }

    /**
     * Fragmentの初期化
     *
     * 共有変数を取得
     *
     */
    private fun initializeView() {
        // activity is null when the fragment is detached; in that case each "${...}" template
        // below turns the null result into the text "null" instead of an empty string.
        val sharedPreferences = activity?.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        val MachineModel = "${sharedPreferences?.getString("remotesetting_MachineModelModelNumber", "")}"
        val SerialNumber = "${sharedPreferences?.getString("remotesetting_SerialNumber", "")}"
        val DistibuterName = "${sharedPreferences?.getString("remotesetting_DistibuterName", "")}"
        val MailAddress = "${sharedPreferences?.getString("remotesetting_MailAddress", "")}"
        val Discription = "${sharedPreferences?.getString("remotesetting_Discription", "")}"
        val MacAddress = "${sharedPreferences?.getString("remotesetting_MacAddress", "")}"

        // Resets every sendgrid_query_* key to empty, so values from an earlier visit do not
        // linger until onMailSend writes the current ones.
        sharedPreferences?.edit()?.putString("sendgrid_query_subject", "")?.apply()
        sharedPreferences?.edit()?.putString("sendgrid_query_attachment_file_name", "")?.apply()
        sharedPreferences?.edit()?.putString("sendgrid_query_model_number", "")?.apply()
        sharedPreferences?.edit()?.putString("sendgrid_query_machine_number", "")?.apply()
        sharedPreferences?.edit()?.putString("sendgrid_query_agency_name", "")?.apply()
        sharedPreferences?.edit()?.putString("sendgrid_query_mail_address", "")?.apply()
        sharedPreferences?.edit()?.putString("sendgrid_query_remarks", "")?.apply()
        sharedPreferences?.edit()?.putString("sendgrid_query_mac_address", "")?.apply()
        sharedPreferences?.edit()?.putString("sendgrid_query_launcher_link", "")?.apply()

        strSG_Destination = MailAddress
        // Example: MachineModel "PC 200" and SerialNumber "123" give the subject "Remote_setting
        // for PC 200,123" and the attachment name "PC_200,123.json"; only the attachment name
        // replaces spaces with underscores.
        strSG_Subject = SUBJECT_MSG + " for " + MachineModel + "," + SerialNumber
        strSG_Attach = MachineModel.replace(" ", "_") + "," + SerialNumber + JSON_EXTENSION
        strSG_MachineModel = MachineModel
        strSG_SerialNumber = SerialNumber
        strSG_DistibuterName = DistibuterName
        strSG_MailAddress = MailAddress
        strSG_Discription = Discription
        strSG_MacAddress = MacAddress
        strSG_Link = LAUNCHER_LINK

        // Body preview for editContent, with one value per line separated by CRLF and ending with
        // the fixed launcher link text.
        val strContent = MachineModel +
                "\r\n" + SerialNumber +
                "\r\n" + DistibuterName +
                "\r\n" + MailAddress +
                "\r\n" + Discription +
                "\r\n" + MacAddress +
                "\r\n" + strSG_Link

        editDestination.setText(strSG_Destination)
        editSubject.setText(strSG_Subject)
        editAttachment.setText(strSG_Attach)
        editContent.setText(strContent)

        // 宛先取得
        host = getString(R.string.admin_server_host)

        // エクスポートテキストファイル作成
        strOutputString = getString(R.string.Model_Number) + "," + MachineModel + "\n" +
                getString(R.string.Serial_number) + "," + SerialNumber + "\n" +
                getString(R.string.Distributer_Name) + "," + DistibuterName + "\n" +
                getString(R.string.Mail_address) + "," + MailAddress + "\n" +
                getString(R.string.Discription) + "," + Discription + "\n" +
                getString(R.string.MAC_ADDRESS) + "," + MacAddress

        // Name of the file that is actually written; unlike strSG_Attach it keeps spaces and uses
        // .txt, so the example above gives "PC 200,123.txt".
        jsonFileName = MachineModel + "," + SerialNumber + TEXT_EXTENSION
    }

    /**
     * 遠隔設定-送信確認Fragment押下（Yes）
     *
     * テキストファイルを作成し、メール送信。
     *
     */
    private fun onMailSend() {
        // テキストファイル作成
        onJsonOutputIsGranted()

        // 共有変数取得
        val sharedPreferences = activity?.getSharedPreferences("DataStore", Context.MODE_PRIVATE)

        // 共有変数を更新
        sharedPreferences?.edit()?.putString("sendgrid_query_subject", strSG_Subject)?.apply()
        // Each apply() commits its own editor; apply updates the in-memory preferences at once, so
        // the background read in sendPostRequest sees these values even while disk writes are
        // still pending.
        sharedPreferences?.edit()?.putString("sendgrid_query_attachment_file_name", strSG_Attach)?.apply()
        sharedPreferences?.edit()?.putString("sendgrid_query_model_number", strSG_MachineModel)?.apply()
        sharedPreferences?.edit()?.putString("sendgrid_query_machine_number", strSG_SerialNumber)?.apply()
        sharedPreferences?.edit()?.putString("sendgrid_query_agency_name", strSG_DistibuterName)?.apply()
        sharedPreferences?.edit()?.putString("sendgrid_query_mail_address", strSG_MailAddress)?.apply()
        sharedPreferences?.edit()?.putString("sendgrid_query_remarks", strSG_Discription)?.apply()
        sharedPreferences?.edit()?.putString("sendgrid_query_mac_address", strSG_MacAddress)?.apply()
        sharedPreferences?.edit()?.putString("sendgrid_query_launcher_link", strSG_Link)?.apply()

        // メール送信
        val myAsyncTask = MyAsyncTask()
        // The export file is deleted only when the result is "200"; for any other code it stays in
        // the Download directory.
        myAsyncTask.setOnCallBack(object : SendingCallback {
            override fun succeeded(result: String) {
                // エクスポートテキストファイル削除
                if (result == HTTP_SUCCESS) {
                    try {
                        val file = File(JsonOutPutFileName)
                        file.delete()
                    } catch (e: Exception) {
                        logger.error(e)
                    }
                }
            }
        })

        // doInBackground runs on a background thread and onPostExecute on the main thread; the
        // callback must be set before this call, or the completion steps are skipped.
        myAsyncTask.execute()
    }

    /**
     * Called after every send attempt, whether it succeeded or failed, and leads to
     * MenuListFragment rather than back to the settings screen.
     */
    private fun TransitionFragmentClose() {
        // 遷移
        val fragmentManager = parentFragmentManager
        val transaction = fragmentManager.beginTransaction()
        logger.info("fragmentManager.fragments.size: " + fragmentManager.fragments.size)
        transaction.replace(R.id.fragmentContainer, MenuListFragment())
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
        transaction.commit()
    }

    /**
     * Used by the No button; it performs the same transition as the back key.
     */
    private fun TransitionFragmentBack() {
        // 遷移
        val fragmentManager = parentFragmentManager
        val transaction = fragmentManager.beginTransaction()
        logger.info("fragmentManager.fragments.size: " + fragmentManager.fragments.size)
        transaction.replace(R.id.fragmentContainer, RemoteSettingFragment())
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
        transaction.commit()
    }

    /**
     * エクスポートテキストファイル出力
     */
    private fun onJsonOutputIsGranted() {

        logger.info("onJsonOutputIsGranted.")

        // Full path under the external storage root, e.g. <root>/Download/PC 200,123.txt. If the
        // file cannot be opened, the exception is only logged, and onMailSend still goes on to
        // send.
        JsonOutPutFileName = Environment.getExternalStorageDirectory().path + OUTPUT_DIR_DOWNLOAD + "/" + jsonFileName

        try {
            val fw = FileWriter(JsonOutPutFileName)
            val pw = PrintWriter(BufferedWriter(fw))
            pw.println(strOutputString)
            // Closing the PrintWriter flushes the buffer and closes the underlying FileWriter;
            // without this step the text may never reach the file.
            pw.close()

            logger.info("onJsonOutputIsGranted. JsonFile Write")

        } catch (e: Exception) {
            logger.error(e)
        }
    }

    /**
     * メール送信リクエスト（POST）を行い、HTTPレスポンスコードを返す
     */
    fun sendPostRequest(): Int {
        // 共有変数取得
        val sharedPreferences = activity?.getSharedPreferences("DataStore", Context.MODE_PRIVATE)

        // Reads from preferences rather than the strSG_* fields; onMailSend writes these keys
        // before it starts the task.
        val eSubject = "${sharedPreferences?.getString("sendgrid_query_subject", "")}"
        val eAttachmentFileName = "${sharedPreferences?.getString("sendgrid_query_attachment_file_name", "")}"
        val eModelNumber = "${sharedPreferences?.getString("sendgrid_query_model_number", "")}"
        val eMachineNumber = "${sharedPreferences?.getString("sendgrid_query_machine_number", "")}"
        val eAgencyName = "${sharedPreferences?.getString("sendgrid_query_agency_name", "")}"
        val eMailAddress = "${sharedPreferences?.getString("sendgrid_query_mail_address", "")}"
        var eRemarks = "${sharedPreferences?.getString("sendgrid_query_remarks", "")}"

        // Turns every line break into CRLF. The order matters: CRLF first becomes LF so that the
        // final LF-to-CRLF step does not double it. For example, "a\rb\r\nc" becomes "a\nb\nc" and
        // then "a\r\nb\r\nc".
        eRemarks = eRemarks.replace("\r\n", "\n")
        eRemarks = eRemarks.replace("\r", "\n")
        eRemarks = eRemarks.replace("\n", "\r\n")

        val eMacAddress = "${sharedPreferences?.getString("sendgrid_query_mac_address", "")}"
        val eLauncherLink = "${sharedPreferences?.getString("sendgrid_query_launcher_link", "")}"

        // URLEncoder follows application/x-www-form-urlencoded rules, so a space becomes "+" and a
        // comma becomes "%2C"; the subject "Remote_setting for PC 200,123" is sent as
        // subject=Remote_setting+for+PC+200%2C123.
        val enSubject = URLEncoder.encode(ENCODE_SUBJECT, ENCODE_UTF8) + "=" + URLEncoder.encode(eSubject, ENCODE_UTF8)
        val enAttachmentFileName = URLEncoder.encode(ENCODE_ATTACHMENT_FILE_NAME, ENCODE_UTF8) + "=" + URLEncoder.encode(eAttachmentFileName, ENCODE_UTF8)
        val enModelNumber = URLEncoder.encode(ENCODE_MODEL_NUMBER, ENCODE_UTF8) + "=" + URLEncoder.encode(eModelNumber, ENCODE_UTF8)
        val enMachineNumber = URLEncoder.encode(ENCODE_MACHINE_NUMBER, ENCODE_UTF8) + "=" + URLEncoder.encode(eMachineNumber, ENCODE_UTF8)
        val enAgencyName = URLEncoder.encode(ENCODE_AGENCY_NAME, ENCODE_UTF8) + "=" + URLEncoder.encode(eAgencyName, ENCODE_UTF8)
        val enMailAddress = URLEncoder.encode(ENCODE_MAIL_ADDRESS, ENCODE_UTF8) + "=" + URLEncoder.encode(eMailAddress, ENCODE_UTF8)
        val enRemarks = URLEncoder.encode(ENCODE_REMARKS, ENCODE_UTF8) + "=" + URLEncoder.encode(eRemarks, ENCODE_UTF8)
        val enMacAddress = URLEncoder.encode(ENCODE_MAC_ADDRESS, ENCODE_UTF8) + "=" + URLEncoder.encode(eMacAddress, ENCODE_UTF8)
        val enLauncherLink = URLEncoder.encode(ENCODE_LAUNCHER_LINK, ENCODE_UTF8) + "=" + URLEncoder.encode(eLauncherLink, ENCODE_UTF8)

        // The fields are joined with "&" in a fixed order to form the request body.
        val sendby = "$enSubject&$enAttachmentFileName&$enModelNumber&$enMachineNumber&$enAgencyName&$enMailAddress&$enRemarks&$enMacAddress&$enLauncherLink"

        val url = URL(this.URL_SCHEME + "://" + this.host + "/" + this.API_SENDGRID_REQUEST)

        // Stays 0 if any step inside the try throws, and the caller then reports that as a
        // failure.
        var httpCode = 0
        var con = url.openConnection() as HttpURLConnection

        try {
            con = url.openConnection() as HttpURLConnection
            con.connectTimeout = HTTP_TIMEOUT
            con.requestMethod = "POST"
            // doOutput must be true before getOutputStream, so that the POST can carry a request
            // body.
            con.doOutput = true

            // OutputStreamWriter uses the platform default charset, but the body is already pure
            // ASCII after URL encoding, so that choice does not change the bytes.
            val os = OutputStreamWriter(con.getOutputStream())
            os.write(sendby)
            os.flush()

            System.out.println("URL : " + con.url)
            // Reading responseCode sends the request and waits for the status line, so this is the
            // point where the POST actually completes.
            System.out.println("Response Code : " + con.responseCode)

            httpCode = con.responseCode

        } catch (e: Exception) {
            logger.error(e)

        }

        return httpCode
    }

    /**
     * Runs the POST off the main thread and passes the status code back as a string. It is an
     * inner class so that it can call sendPostRequest and reach mCallback and the fragment's
     * navigation methods.
     */
    inner class MyAsyncTask : AsyncTask<Void?, Void?, String>() {

        override fun doInBackground(vararg params: Void?): String {

            return sendPostRequest().toString()
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)

            // The dialog, the navigation and the file deletion all happen only while a callback is
            // set; if mCallback is null, the result is ignored and the screen stays where it is.
            mCallback?.let{
                it.succeeded(result)

                try {
                    if (result != HTTP_SUCCESS) {
                        // Example: a failed connection yields result "0", which is logged as
                        // "Failed to send email." followed by "(code:0)".
                        logger.error(DEF_SEND_MAIL_ERROR_MSG + "\n(code:" + result + ")")

                        // requireContext throws if the fragment is detached; the catch logs that
                        // exception, and the navigation below is skipped as well.
                        AlertDialog.Builder(requireContext())
                            .setTitle(fragmentName)
                            .setMessage(DEF_SEND_MAIL_ERROR_MSG)
                            .setPositiveButton("OK") { dialog, which ->
                            }
                            .show()
                    }

                    // Reached on both success and failure, so after a failure the dialog appears
                    // and the screen changes right away.
                    TransitionFragmentClose()

                } catch (e: Exception) {
                    logger.error(e)
                }
            }

            // Cleared after use, so a new task needs setOnCallBack again.
            mCallback = null
        }

        /**
         * Stores the callback in the enclosing fragment's mCallback rather than in the task, so
         * every task of this fragment shares it.
         */
        fun setOnCallBack(t_object: SendingCallback) {
            mCallback = t_object
        }
    }
}
