/*
 * Collects remote-setting details on a form: model number, serial number, distributor name, mail
 * addresses, description and the device MAC address. It validates them and saves them to the
 * "DataStore" SharedPreferences. onViewCreated binds the views, fills them through initializeView,
 * and wires the buttons. Yes runs onSetMailInfo, which calls checkMailInfo, then
 * checkRemoteSetting and checkString per field, writes only when every field passes, and then
 * shows SendingConfirmationFragment. No and the back key both go to MenuListFragment through
 * TransitionFragmentClose. mailAddress is state shared by checkMailInfo, which normalizes it, and
 * onSetMailInfo, which saves it, so the check must run first.
 */
package jp.co.telvezo.panelremote.panelagent.module.appinformation.view.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.MacAddress

class RemoteSettingFragment : Fragment() {
    /**
     * Mode codes handed to checkString; a value outside the six handled modes makes checkString
     * return true without checking anything.
     */
    private val NUMBER_CHECK_MODE: Int = 1                          //数値チェック(0～9)                                       -                    [0-9]
    private val ALFA_NUMBER_SYMBOL_SPACE_ENTER_CHECK_MODE: Int = 2  //英文字・数字・記号・半角スペース・改行                      -  a-zA-Z 0-9 !-/ :-@ [-` {-~ \\r\\n
    private val ALFA_NUMBER_SYMBOL_SPACE_CHECK_MODE: Int = 3        //英文字・数字・記号・半角スペース                           -  a-zA-Z0-9 !-/:-@\\[-`{-~
    private val ALFA_NUMBER_SYMBOL_CHECK_MODE: Int = 4              //英文字・数字・記号                                       -  [a-zA-Z0-9!-/:-@\\[-`{-~]
    private val MAIL_ADDRESS_CHECK_MODE: Int = 5                    //メールアドレスチェック                                    -  メールアドレスチェック
    private val ALPHA_NUMBER_CHECK_MODE: Int = 6                    //英文字・数字チェック                                       -  a-zA-Z0-9
    /**
     * Upper bound for a single address, applied in checkString to each comma-separated entry
     * rather than to the whole field.
     */
    private val MAIL_ADDRESS_MAX_LENGTH = 128                       // メールアドレスの総文字数制限

    // チェック用文字列
    private val INPUT_ERROR_MSG = "input error"
    private val UNENTERED_ERROR_MSG = "Unentered."
    private val FORMAT_ERROR_MSG = "Format Error."
    private val ERROR_DIALOG_BUTTON = "OK"

    //Null_OK/NG 判断用変数
    private val NULL_OK = true
    /**
     * Passed as nullFlg to make a field required, since checkRemoteSetting rejects an empty string
     * only when nullFlg is false.
     */
    private var NULL_NG = false;

    private val logger = Logger(javaClass)

    private lateinit var buttonYes : Button
    private lateinit var buttonNo : Button
    private lateinit var editModelNumber : EditText
    private lateinit var editSerialNumber : EditText
    private lateinit var editDistibuterName : EditText
    private lateinit var editMailAddress : EditText
    private lateinit var editDiscription : EditText
    private lateinit var editMacAddress : EditText
    private lateinit var scrollView : ScrollView

    // メールアドレス保存用変数
    private var mailAddress = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        logger.info("The onCreateView() is called.")
        return inflater.inflate(R.layout.fragment_remotesetting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        buttonYes = view.findViewById(R.id.buttonYes)!!
        buttonNo = view.findViewById(R.id.buttonNo)!!
        editModelNumber = view.findViewById(R.id.editTextModelNumber)!!
        editSerialNumber = view.findViewById(R.id.editTextSerialNumber)!!
        editDistibuterName = view.findViewById(R.id.editTextDistributerName)!!
        editMailAddress = view.findViewById(R.id.editTextMailAddress)!!
        editModelNumber = view.findViewById(R.id.editTextModelNumber)!!
        editDiscription = view.findViewById(R.id.editTextDiscription)!!
        editMacAddress = view.findViewById(R.id.editTextMACAddress)!!
        scrollView = view.findViewById(R.id.scrollViewText)!!

        // レイアウトに選択項目を追記する
        val DistributerNameLabel = view.findViewById<TextView>(R.id.textLabelDistributerName)!!
        // Appends the Optional_Input string to the distributor-name and description labels, the
        // two fields that checkMailInfo checks with NULL_OK.
        DistributerNameLabel.setText(DistributerNameLabel.text.toString() + " " + getString(R.string.Optional_Input))
        val DiscriptionLabel = view.findViewById<TextView>(R.id.textLabelDiscription)!!
        DiscriptionLabel.setText(DiscriptionLabel.text.toString() + " " + getString(R.string.Optional_Input))

        // A touch on empty space in the fragment moves focus to the root view and hides the
        // keyboard, then still passes the event to the touched view.
        view.setOnTouchListener { v, event ->
            // フラグメントにフォーカスを合わせることでテキストフォーカスを外す
            view.requestFocus()
            hideKeyboard()

            return@setOnTouchListener v?.onTouchEvent(event) ?: true
        }

        scrollView.setOnTouchListener { v, event ->
            // フラグメントにフォーカスを合わせることでテキストフォーカスを外す
            view.requestFocus()
            hideKeyboard()

            return@setOnTouchListener v?.onTouchEvent(event) ?: true
        }

        // Must run after the views above are bound, because it writes into the lateinit EditText
        // fields.
        initializeView()

        // Registered without a lifecycle owner, so onDestroyView has to remove it explicitly.
        activity?.onBackPressedDispatcher?.addCallback(onBackPressedCallback)

        buttonYes.setOnClickListener {
            logger.info("The CheckButton is clicked.")
            hideKeyboard()

            // On failure, checkMailInfo has already shown an error dialog and focused the
            // offending field, so the form simply stays open.
            if (onSetMailInfo()) {
                // メール情報保存完了  次の画面へ遷移

                //次画面の生成
                val fragmentManager = parentFragmentManager
                val transaction = fragmentManager.beginTransaction()

                logger.info("fragmentManager.fragments.size: " + fragmentManager.fragments.size.toString())
                // Uses replace without addToBackStack, so popping the back stack does not return
                // to this form.
                transaction.replace(R.id.fragmentContainer, SendingConfirmationFragment())

                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                transaction.commit()
            }
        }

        buttonNo.setOnClickListener {
            logger.info("The CancelButton is clicked.")
            hideKeyboard()
            TransitionFragmentClose()
        }

        //explanationEditText用対応
        editDiscription.isVerticalScrollBarEnabled = true
        editDiscription.overScrollMode = View.OVER_SCROLL_ALWAYS
        editDiscription.scrollBarStyle = View.SCROLLBARS_INSIDE_INSET
        editDiscription.movementMethod = ScrollingMovementMethod.getInstance()
        // Claims the touch for the description box so the surrounding ScrollView does not take the
        // drag, which lets long text scroll inside the box. Returning false keeps the EditText's
        // own touch handling.
        editDiscription.setOnTouchListener { v, event ->
            // 操作中は親ビューのスクロールを抑止し、指を離したら解除する
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Once the bitwise test against ACTION_UP is nonzero, as when the finger is lifted,
            // the parent may intercept touches again.
            if (event.action and MotionEvent.ACTION_UP != 0 && event.actionMasked and MotionEvent.ACTION_UP != 0) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
    }

    /**
     * バックキー処理
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        // Leads to the same destination as the No button.
        override fun handleOnBackPressed() {
            logger.info("The handleOnBackPressed() is called.")
            //メニュー画面に戻る
            TransitionFragmentClose()
        }
    }

    override fun onDestroyView() {
        // Detaches the callback from the activity's dispatcher; otherwise the back key would still
        // call TransitionFragmentClose after this view is gone.
        onBackPressedCallback.remove()

        super.onDestroyView()
    }

    /**
     * 画面の初期化
     */
    private fun initializeView() {
        // SharedPreferencesからデータを読み込み

        val sharedPreferences = activity?.getSharedPreferences("DataStore",
            Context.MODE_PRIVATE)

        // SharedPreferencesに指定せん値がなければ初期値を""に設定
        editModelNumber.setText(sharedPreferences?.getString("remotesetting_MachineModelModelNumber","").toString())
        // Each field reads the key that onSetMailInfo writes and falls back to an empty string
        // when nothing has been saved yet.
        editSerialNumber.setText(sharedPreferences?.getString("remotesetting_SerialNumber", "").toString())
        editDistibuterName.setText(sharedPreferences?.getString("remotesetting_DistibuterName", "").toString())
        editMailAddress.setText(sharedPreferences?.getString("remotesetting_MailAddress", "").toString())
        editDiscription.setText(sharedPreferences?.getString("remotesetting_Discription", "").toString())
        // The MAC field is always refilled from MacAddress and never from the stored
        // "remotesetting_MacAddress" value.
        editMacAddress.setText(MacAddress().getMacAddress() )
    }

    /**
     * Validates every field first and writes nothing if any check fails. On success it stores each
     * value with its own edit and apply, which are asynchronous, and returns true. The MAC address
     * is stored without colons, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
     */
    private fun onSetMailInfo(): Boolean {
        // SharedPreferencesの初期化
        val sharedPreferences = activity?.getSharedPreferences("DataStore",
            Context.MODE_PRIVATE)

        //入力値がエラーならfalseを返す
        if(!checkMailInfo()) return false;

        //連想配列設定
        sharedPreferences
            ?.edit()
            ?.putString("remotesetting_MachineModelModelNumber", editModelNumber.text.toString())
            ?.apply()
        sharedPreferences
            ?.edit()
            ?.putString("remotesetting_SerialNumber", editSerialNumber.text.toString())
            ?.apply()
        sharedPreferences
            ?.edit()
            ?.putString("remotesetting_DistibuterName", editDistibuterName.text.toString())
            ?.apply()
        sharedPreferences
            ?.edit()
            ?.putString("remotesetting_MailAddress",mailAddress)
            ?.apply()

        sharedPreferences
            ?.edit()
            ?.putString("remotesetting_Discription", editDiscription.text.toString())
            ?.apply()
        // マックアドレスの":"を削除
        sharedPreferences
            ?.edit()
            ?.putString("remotesetting_MacAddress", editMacAddress.text.toString().replace(":",""))
            ?.apply()

        return true
    }

    /**
     * Checks the fields in screen order and stops at the first failure, so at most one error
     * dialog appears. Model number is required and may hold printable symbols and spaces. Serial
     * number is required and limited to letters and digits. Distributor name is optional.
     */
    private fun checkMailInfo(): Boolean{
        //モデル番号チェック
        if(!checkRemoteSetting(getString(R.string.Model_Number),editModelNumber.text.toString(),ALFA_NUMBER_SYMBOL_SPACE_CHECK_MODE,
                    NULL_NG)){
            editModelNumber.requestFocus()
            return false;
        }
        //シリアルナンバーチェック
        if(!checkRemoteSetting(getString(R.string.Serial_number),editSerialNumber.text.toString(),ALPHA_NUMBER_CHECK_MODE,
                NULL_NG)){
            editSerialNumber.requestFocus()
            return false;
        }
        //代理店名チェック
        if(!checkRemoteSetting(getString(R.string.Distributer_Name),editDistibuterName.text.toString(),ALFA_NUMBER_SYMBOL_SPACE_CHECK_MODE,
                NULL_OK)){
            editDistibuterName.requestFocus()
            return false;
        }

        //メールアドレスチェック
        // メールアドレス間の整形
        mailAddress = editMailAddress.text.toString()
            .replace("\u3000+".toRegex()," ") // 一つ以上の全角スペースを半角スペース一つに置換
            .replace(" ",",")//半角スペースをカンマに置換
            .replace(";",",")//セミコロンをカンマに置換
            .replace(",+".toRegex(),",")// 連続するカンマを一つに
            .replace("^,".toRegex(),"")// 先頭の','を削除
            .replace(",$".toRegex(),"")// 末尾の','を削除

        // メールアドレスを','区切りで調べる
        val mailArray = mailAddress.split(",")
        for (text in mailArray){
            if(!checkRemoteSetting(getString(R.string.Mail_address),text,MAIL_ADDRESS_CHECK_MODE,
                    NULL_NG)){
                editMailAddress.requestFocus()
                return false;
            }
        }

        //説明チェック
        if(!checkRemoteSetting(getString(R.string.Discription),editDiscription.text.toString(),
                ALFA_NUMBER_SYMBOL_SPACE_ENTER_CHECK_MODE,NULL_OK)){
            editDiscription.requestFocus()
            return false;
        }
        return true;
    }

    //引数のタイトル、Checkする文字列、Checkモードで一つの項目をCheck
    private fun checkRemoteSetting(strTitle:String, chkStr:String, mode:Int,nullFlg:Boolean): Boolean{
        //null判断
        if(!nullFlg) {
            // For a required field, an empty string fails as Unentered before any format check.
            if (chkStr.length == 0) {
                logger.error("check unentered :$strTitle")
                checkErrorDialog(strTitle, UNENTERED_ERROR_MSG)
                return false
            }
        }

        //なんか入ってるなら形式を確認
        if(chkStr.length > 0){
            // Only non-empty values reach checkString, so an empty optional field passes without a
            // format check.
            if(!checkString(chkStr,mode)){
                logger.error("check format error:$strTitle")
                checkErrorDialog(strTitle, FORMAT_ERROR_MSG)
                return false
            }
        }

        return true
    }

    //入力エラーのアラートダイアログを表示する
    private fun checkErrorDialog(strTitle:String, strErrorMsg:String){
        //アラートダイアログ生成
        logger.error("$strTitle\n(code:$strErrorMsg)")

        // requireContext throws if the fragment is no longer attached. The dialog cannot be
        // dismissed by tapping outside it, and its OK button only closes it.
        AlertDialog.Builder(this.requireContext())
            .setCancelable(false) // 背面タップでダイアログを閉じる設定の無効化
            .setTitle(INPUT_ERROR_MSG) // タイトルを設定
            .setMessage("$strTitle\n$strErrorMsg") // メッセージを設定
            .setPositiveButton(ERROR_DIALOG_BUTTON) { dialog, which ->
                //OKなし
            }.show()
    }

    /**
     * Each regex mode matches the whole string against one anchored character class, and +
     * requires at least one character.
     */
    private fun checkString(chkStr:String,mode:Int): Boolean{
        //数値チェック
        if(mode == NUMBER_CHECK_MODE){
            return chkStr.matches("^[0-9]+\$".toRegex())
        }
        //英文字・数字・記号・半角スペース・改行
        else if(mode == ALFA_NUMBER_SYMBOL_SPACE_ENTER_CHECK_MODE){
            // The ranges !-/, :-@, [-` and {-~, together with letters, digits and space, cover
            // printable ASCII. This mode also admits CR and LF so the description can span lines.
            return chkStr.matches("^[a-zA-Z0-9 !-/:-@\\[-`{-~\\r\\n]+\$".toRegex())
        }
        //英文字・数字・記号・半角スペース
        else if(mode == ALFA_NUMBER_SYMBOL_SPACE_CHECK_MODE){
            return chkStr.matches("^[a-zA-Z0-9 !-/:-@\\[-`{-~]+\$".toRegex())
        }
        //英文字・数字・記号(Spaceなし）
        else if(mode == ALFA_NUMBER_SYMBOL_CHECK_MODE){
            return chkStr.matches("^[a-zA-Z0-9!-/:-@\\[-`{-~]+\$".toRegex())
        }
        //アルファベットと数字
        else if(mode == ALPHA_NUMBER_CHECK_MODE){
            // Used for serial numbers: "AB12" passes, while "AB-12" fails.
            return chkStr.matches("^[a-zA-Z0-9]+\$".toRegex())
        }
        //メールアドレスチェック
        if(mode == MAIL_ADDRESS_CHECK_MODE ){
            // 正規表現 メールアドレスチェック
            // 特殊文字が点(.),ハイフン(-),プラスからなる記号が使えるように設定
            val regex = ("^(?:[a-zA-Z0-9!#\$%&'*+/=?^_`{|}~]" +
                    "[a-zA-Z0-9!#\$%&'*+/=?^_`{|}~\\-]*" +
                    "(?:[.][a-zA-Z0-9!#\$%&'*+/=?^_`{|}~\\-]+)*)" +
                    "@(?:[a-zA-Z0-9](?:[\\-][a-zA-Z0-9])*)+(?:[.][a-zA-Z0-9]+(?:[\\-][a-zA-Z0-9])*)+\$")
                        .toRegex()

            // メールアドレスが空の場合はfalse
            // メールアドレスの総文字数制限を超えてたらfalse
            // メールアドレスが正規表現に反しているとfalse
            if (chkStr.isNullOrEmpty() || MAIL_ADDRESS_MAX_LENGTH < chkStr.length) {

                return false
            } else if (!(chkStr.matches(regex))) {
                return false
            }
            else{
                // 何もないならOK
                return true
            }
        }

        // Reached only for a mode not handled above, and such a mode is treated as valid.
        return true;
    }

    /**
     * Shared by the No button and the back key. It replaces the form with MenuListFragment without
     * saving, so unsaved edits are dropped.
     */
    private fun TransitionFragmentClose(){
        //メニュー画面へ戻る
        val fragmentManager = parentFragmentManager
        val transaction = fragmentManager.beginTransaction()

        logger.info("fragmentManager.fragments.size: " + fragmentManager.fragments.size.toString())
        transaction.replace(R.id.fragmentContainer, MenuListFragment())

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
        transaction.commit()
    }


    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    private fun hideKeyboard(){
        activity?.currentFocus?.let { (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(it.windowToken, 0) }
    }
}
