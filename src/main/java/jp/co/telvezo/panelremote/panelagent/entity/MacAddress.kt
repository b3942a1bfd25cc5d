/*
 * Reads and stores the device identifiers sent to the Web API, keeping every value as a string in
 * the private SharedPreferences file named DataStore. The hardware address comes from the
 * NetworkInterface whose name and transport match the active network, but from API 30 on the
 * lookup returns the stored server-issued unique ID instead. getMacAddressForWebApi looks the
 * address up only while the stored MacAddress is empty, and caches the result. The unique ID, its
 * key, the LastUpdated time, the "1"/"0" flags and the decimal retry count are separate keys, and
 * checkAndClearExpiredUniqueId clears the ID and key once LastUpdated is more than 180 days old.
 */
package jp.co.telvezo.panelremote.panelagent.entity

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi
import jp.co.telvezo.panelremote.panelagent.PanelAgentApplication
import java.net.NetworkInterface
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Collections

class MacAddress {
    private val logger = Logger(javaClass)
    /**
     * The application context is fetched once, when the instance is built, and is used for every
     * preferences and connectivity call.
     */
    private val context = PanelAgentApplication.applicationContext()

    /**
     * The address is colon-joined, so bytes 0a 1b 2c 3d 4e 5f give "0a:1b:2c:3d:4e:5f". On API 30
     * and above the result is the stored unique ID instead.
     */
    fun getMacAddress(): String {
        return getMacAddressWithJoin(":")
    }

    /**
     * WebAPIの際に必要となるMACアドレスです。
     *
     * @return  macAddress
     */
    fun getMacAddressForWebApi(): String {
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        var macAddress: String = sharedPrefs.getString("MacAddress", "")!!

        // The lookup runs only while nothing is stored and the device is connected. Its result is
        // saved even when empty, so an empty result lets the next call try again, while a
        // non-empty one is returned from then on without a new lookup.
        if (macAddress.isEmpty()) {
            if (isConnected()) {
                macAddress = getMacAddressWithJoin("")
                sharedPrefs.edit().putString("MacAddress", macAddress).apply()
                logger.info("★1.7.0★ Updated Mac address is $macAddress.")
            }
        }
        return macAddress
    }

    /**
     * Returns the cached value without any lookup; an empty string means nothing was stored or the
     * value was cleared.
     */
    fun getMacAddressForSharedPreferences(): String {
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        return sharedPrefs.getString("MacAddress", "")!!
    }

    /**
     * ログアウト用
     * ログアウト時にMACアドレスを削除します。
     */
    fun clearMacAddress() {
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        // Writes an empty string instead of removing the key. getMacAddressForWebApi treats that
        // the same as never set, so its next call looks the address up again.
        sharedPrefs.edit().putString("MacAddress", "").apply()
        logger.info("★1.7.0★ Cleared Mac address.")
    }

    @RequiresApi(Build.VERSION_CODES.R)
    fun checkAndClearExpiredUniqueId(){
        logger.info("★1.7.0★ checkAndClearExpiredUniqueId.")
        // The check is true when LastUpdated is more than 180 days old. LastUpdated itself is not
        // reset here, so later calls keep clearing until setLastUpdated writes a new time.
        var checked:Boolean = checkLastUpdated(180)
        if(checked){
            logger.info("★1.7.0★ check checkLastUpdated.")
            clearUniqueId()
            clearUniqueIdKey()
        }

    }

    @RequiresApi(Build.VERSION_CODES.R)
    fun checkLastUpdated(setting_val: Int) : Boolean{

        var ret:Boolean = false
        // Below API 30 the method returns false without reading preferences.
        if (Build.VERSION.SDK_INT >= 30) {
            val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
            logger.info("★1.7.0★ checkLastUpdated() , unique lastupdated mem =" + sharedPrefs.getString("LastUpdated", "xxxxxxx") + " days")

            var now_time : LocalDateTime = LocalDateTime.now()
            var formatter : DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
            var format_now_time  = now_time.format(formatter)
            logger.info("★1.7.0★ checkLastUpdated() , unique lastupdated #111")
            // With no stored LastUpdated the default is the current time, so the gap is zero days
            // and the result is false.
            var pref_time : CharSequence? = sharedPrefs.getString("LastUpdated", format_now_time)
            logger.info("★1.7.0★ checkLastUpdated() , unique lastupdated #222")

            // The stored text must match the yyyy/MM/dd HH:mm:ss pattern that setLastUpdated
            // writes. Any other text makes LocalDateTime.parse throw, and nothing here catches it.
            var converted_pref_time :LocalDateTime = LocalDateTime.parse(pref_time.toString(), formatter)
            // 最終更新日時から現在までの経過日数
            var difference_days :Long = ChronoUnit.DAYS.between(converted_pref_time, LocalDateTime.now())

            logger.info("★1.7.0★ checkLastUpdated() , unique lastupdated =" + difference_days +" days")

            // The test is strictly greater, so with 180 the ID expires from day 181 on; exactly
            // 180 days still returns false.
            if(difference_days > setting_val){
                ret = true
                logger.info("★1.7.0★ checkLastUpdated() , unique lastupdated " + setting_val.toShort() +  " Days Over!!" + "(" +converted_pref_time + ")")
            }
        }

        return ret
    }

    @RequiresApi(Build.VERSION_CODES.R)
    fun setLastUpdated(){

        // Writes the current local time in the same pattern checkLastUpdated parses, so the two
        // round-trip. Below API 30 nothing is written.
        if (Build.VERSION.SDK_INT >= 30) {
            val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)

            var now_time : LocalDateTime = LocalDateTime.now()
            var formatter : DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
            var format_now_time : CharSequence  = now_time.format(formatter)
            sharedPrefs.edit().putString("LastUpdated", format_now_time.toString()).apply()
            logger.info("★1.7.0★ setLastUpdated() , LASTUPDATED=["+format_now_time+"]")
        }
    }

    /**
     * Android11以降のMAC偽装対策で使用します。
     * サーバーから払い出されたUniqueIDを削除します。
     */
    fun clearUniqueId() {
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        // The ID is stored as an empty string, which getMacAddressForUniqueID and the API 30
        // lookup then return.
        sharedPrefs.edit().putString("UniqueId", "").apply()
        logger.info("★1.7.0★ clearUniqueId() , Cleared Unique Id.")

    }
    /**
     * Android11以降のMAC偽装対策で使用します。
     * サーバーから払い出されたUniqueIDのKEYを削除します。
     */
    fun clearUniqueIdKey() {
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        // Like clearUniqueId, this sets the key to an empty string rather than removing it.
        sharedPrefs.edit().putString("UniqueIDKEY", "").apply()
        logger.info("★1.7.0★ clearUniqueIdKey() , Cleared Unique IdKey.")

    }

    /**
     * Android11以降のMAC偽装対策で使用します。
     * ユニークチェックのチェック状況を得ます。
     * @return true=チェック済み false=未チェック
     */
    fun getUniqueIdChecked() : Boolean{

        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        // Only the exact string "1" counts as checked; a missing key reads as "0".
        val uniqueid_checked = sharedPrefs.getString("UniqueIdChecked","0")
        logger.info("★1.7.0★ getUniqueIdChecked() , checked="+uniqueid_checked)
        if(uniqueid_checked == "1"){
            return true
        }else{
            return false
        }
    }
    /**
     *   Android11以降のMAC偽装対策で使用します。
     *   ユニークチェックのリトライパラメータをクリアします。
     */
    fun clearUniqueIdCheckRetryCount(){
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        // The counter is kept as a decimal string, so the add and get methods parse it back with
        // toInt.
        sharedPrefs.edit().putString("UniqueIdCheckedCount", 0.toString()).apply()
        logger.info("★1.7.0★ clearUniqueIdCheckRetryCount() , RetryCount clear=0]")

    }
    /**
     *   Android11以降のMAC偽装対策で使用します。
     *   ユニークチェックのリトライパラメータを加算します。
     */
    fun addUniqueIdCheckRetryCount(){
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        //文字列→数値変換
        val tmp:String = sharedPrefs.getString("UniqueIdCheckedCount","0").toString()
        // toInt throws NumberFormatException if the stored text is not a decimal integer. At
        // Int.MAX_VALUE the increment wraps to a negative number.
        val tmp_i:Int = tmp.toInt()
        val add = tmp_i + 1
        sharedPrefs.edit().putString("UniqueIdCheckedCount", add.toString()).apply()
        logger.info("★1.7.0★ addUniqueIdCheckRetryCount() , RetryCount add=" + "$add]")

    }
    /**
     *   Android11以降のMAC偽装対策で使用します。
     *   ユニークチェックのリトライパラメータを返却します。
     *
     *   @return リトライ回数
     */
    fun getUniqueIdCheckRetryCount() : Int{
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        val retrycount = sharedPrefs.getString("UniqueIdCheckedCount","0")
        // A missing key reads as "0" and gives 0; non-numeric stored text throws here as well.
        val tmp_count = retrycount.toString().toInt()
        logger.info("★1.7.0★ getUniqueIdCheckRetryCount() , RetryCount get=" + "$retrycount]")

        return tmp_count
    }
    /**
     *   Android11以降のMAC偽装対策で使用します。
     *   ユニークチェックのリトライが完了したかをチェックします。
     *   （一端の切り上げ）
     *   @return true=チェック完了 false=未完了
     */
    fun getUniqueIdCheckEnd() : Boolean{
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)

        // A missing key reads as "0", so the end state is false until setUniqueIdCheckEnd(true)
        // writes "1".
        val retry_end = sharedPrefs.getString("UniqueIdCheckedEnd","0").toString()
        if(retry_end == "1") {
            logger.info("★1.7.0★ getUniqueIdCheckEnd() , true")
            return true
        }else{
            logger.info("★1.7.0★ getUniqueIdCheckEnd() , false")

            return false
        }
    }
    /**
     *   Android11以降のMAC偽装対策で使用します。
     *   ユニークチェックのリトライ完了状態を設定します。
     *   （一端の切り上げ）
     *   @param uniqueid_retry_check_end true=切り上げ false=未完了
     */
    fun setUniqueIdCheckEnd(uniqueid_retry_check_end:Boolean){
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)

        if(uniqueid_retry_check_end == true){
            sharedPrefs.edit().putString("UniqueIdCheckedEnd", "1").apply()
            logger.info("★1.7.0★ setUniqueIdCheckEnd() , true")

        }else{
            sharedPrefs.edit().putString("UniqueIdCheckedEnd", "0").apply()
            logger.info("★1.7.0★ setUniqueIdCheckEnd() , false")

        }
    }

    /**
     * Android11以降のMAC偽装対策で使用します。
     * ユニークチェックのフラグを格納します。
     */
    fun setUniqueIdChecked(uniqueIDChecked: Boolean){
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)

            // The flag is stored as "1" or "0", the same strings getUniqueIdChecked compares
            // against.
            if(uniqueIDChecked){
                sharedPrefs.edit().putString("UniqueIdChecked", "1").apply()
            }else{
                sharedPrefs.edit().putString("UniqueIdChecked", "0").apply()
            }

        logger.info("★1.7.0★ setUniqueIdChecked() , value=" + uniqueIDChecked)

    }

    /**
     * WebAPIの際に必要となるMACアドレス（サーバーが払い出すユニークID）です。
     *
     * @return  unique_id
     */
    fun getMacAddressForUniqueID(): String {
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        var unique_id:String = sharedPrefs.getString("UniqueId","").toString()
        logger.warn("★1.7.0★ getMacAddressForUniqueID() , UniqueID=" + unique_id)

        if(unique_id.toString().length == 0){
            unique_id = ""
        }else{
            unique_id = unique_id.toString()
        }
        // Returns the stored ID unchanged, or an empty string when none was set or it was cleared.
        // The ID is logged in full at warn level.
        return unique_id
    }
    /**
     * WebAPIの際に必要となるMACアドレスのKEY（サーバーが払い出すKEY）です。
     *
     * @return  unique_id_key
     */
    fun getMacAddressForUniqueIDKEY(): String {
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        var unique_id_key:String = sharedPrefs.getString("UniqueIDKEY","").toString()
        // Unlike the ID, the key is never written to the log: a non-empty key shows as "***".
        logger.warn("★1.7.0★ getMacAddressForUniqueIDKEY() , UniqueID IDKEY=" + (if (unique_id_key.isEmpty()) "" else "***"))

        if(unique_id_key.toString().length == 0){
            unique_id_key = ""
        }else{
            unique_id_key = unique_id_key.toString()
        }

        return unique_id_key
    }

    /**
     * WebAPIの際に必要となるMACアドレスのKEY（サーバーが払い出すKEY）を設定します。
     *
     * @param unique_IDKEY KEY
     */

    fun setMacAddressForUniqueIDKEY(unique_IDKEY: String) {
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        sharedPrefs.edit().putString("UniqueIDKEY", unique_IDKEY).apply()
        logger.info("★1.7.0★ setMacAddressForUniqueIDKEY() , Unique IDKEY is ***.")

    }

    /**
     * WebAPIの際に必要となるMACアドレスを設定します。
     *
     * @param mac_address MACアドレス
     */
    fun setMacAddress(mac_address: String) {
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        // A non-empty value set here is what getMacAddressForWebApi returns from then on, skipping
        // the hardware lookup.
        sharedPrefs.edit().putString("MacAddress", mac_address).apply()

        logger.info("★1.7.0★ setMacAddress() , Mac Address is $mac_address.")
    }

    /**
     * WebAPIの際に必要となるMACアドレス（サーバーが払い出すユニークID）を設定します。
     *
     * @param unique_id ユニークID
     */
    fun setMacAddressForUniqueID(unique_id: String) {
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        // The stored ID is what getMacAddressWithJoin returns on API 30 and above, regardless of
        // the join argument.
        sharedPrefs.edit().putString("UniqueId", unique_id).apply()

        logger.info("★1.7.0★ setMacAddressForUniqueID() , Unique ID is $unique_id.")
    }


    private fun getMacAddressWithJoin(join: String): String {
        try {
            // The interface list is read inside the try, so a failure to enumerate is logged and
            // yields an empty string.
            val nifs = Collections.list(NetworkInterface.getNetworkInterfaces())

            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            // ネットワークが無効の場合にはMACアドレスを取得しない
            if (networkCapabilities == null) {
                // ネットワーク無し
                return ""
            }
            // Android11以降は保存済みのユニークIDを使用する
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The ID is returned as stored, without applying the join separator.
                return getMacAddressForUniqueID()
            }
            // 有線・無線判定
            for (nif in nifs) {
                // Interfaces are visited in enumeration order and the first match returns. On
                // Ethernet the match is an eth interface and on Wi-Fi a wlan one; on cellular it
                // is the first interface named eth or wlan.
                if (nif.name.startsWith("eth") && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    // 有線ネットワーク
                    logger.info("MAC address found by the eth condition: ${nif.name}")
                    return hardwareAddressToString(nif, join)
                } else if (nif.name.startsWith("wlan") && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    logger.info("MAC address found by the wlan condition: ${nif.name}")
                    return hardwareAddressToString(nif, join)
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    if (nif.name.startsWith("eth")) {
                        logger.info("MAC address found by the eth condition: ${nif.name}")
                        return hardwareAddressToString(nif, join)
                    } else if (nif.name.startsWith("wlan")) {
                        logger.info("MAC address found by the wlan condition: ${nif.name}")
                        return hardwareAddressToString(nif, join)
                    }
                }
            }
            // WLAN or EthernetのMACアドレスが取得できていないはず、どっちか取得する
            if (nifs.size > 1) {
                logger.warn("Expecting MAC address is not found.")
                return hardwareAddressToString(nifs[0], join)
            }
        } catch (e: Exception) {
            logger.error(e)
        }
        logger.error("MAC address is not found")
        return ""
    }

    private fun hardwareAddressToString(nif: NetworkInterface, join: String): String {
        // A null hardware address gives an empty string, and because the caller returns
        // immediately, no other interface is tried.
        val macBytes = nif.hardwareAddress ?: return ""

        val res1 = StringBuilder()
        for (b in macBytes) {
            // Each byte becomes two lowercase hex digits followed by the separator, with negative
            // bytes shown as their unsigned value. For example, bytes 0x0a and -1 with ":" build
            // "0a:ff:".
            res1.append(String.format("%02x$join", b))
        }

        // The trailing separator is cut only when one was used: "0a:ff:" becomes "0a:ff", while an
        // empty join returns "0aff" as built.
        if (res1.isNotEmpty() && join.isNotEmpty()) {
            try {
                // 末尾の区切り文字を除く
                return res1.substring(0, res1.length - join.length)
            } catch (e: StringIndexOutOfBoundsException) {
                logger.error(e)
            }
        }
        return res1.toString()
    }

    /**
     * ネットワークに接続しているかを返します。
     */
    fun isConnected(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var connectivityManager_chk: Boolean = false
        val networkInfo = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo, meaning no active network, counts as not connected.
        if (networkInfo?.isConnected == true) {
            connectivityManager_chk =  true
            logger.info("networkInfo isConnected")
        } else {
            connectivityManager_chk = false
        }

        return connectivityManager_chk
    }
}
