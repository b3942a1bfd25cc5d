package jp.co.telvezo.panelremote.panelagent.module.appinformation.view

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem

import androidx.fragment.app.FragmentActivity

import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.concurrent.thread

import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.databinding.FragmentTermsofserviceBinding
import jp.co.telvezo.panelremote.panelagent.di.DiAssembler
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.MacAddress
import jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback
import jp.co.telvezo.panelremote.panelagent.entity.webapi.impl.AdminServerApiClientOkHttpImpl
import jp.co.telvezo.panelremote.panelagent.entity.webapi.impl.OkHttpClientHolder
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetUniqueId
import jp.co.telvezo.panelremote.panelagent.module.appinformation.contract.AppInformationContract
import jp.co.telvezo.panelremote.panelagent.module.appinformation.view.fragment.LicenseFragment
import jp.co.telvezo.panelremote.panelagent.module.appinformation.view.fragment.MenuListFragment
import jp.co.telvezo.panelremote.panelagent.module.appinformation.view.fragment.RemoteSettingFragment
import jp.co.telvezo.panelremote.panelagent.module.client.view.AgreeGetMacAddressDialog

/**
 * The launcher screen: asks for the terms of service and MAC address consents, then shows the
 * menu, binds the agent service and asks for the permissions it needs.
 */
class AppInformationActivity : FragmentActivity(), AppInformationContract.View {

    val logger = Logger(javaClass)

    /**
     * True once both consents are given; only then is the agent service bound on resume.
     */
    var isSecondRunning = false
    /**
     * Kept so the terms dialog's Yes button can continue startup with the same state later.
     */
    var savedInstanceStateEx: Bundle? = null

    private var presenter: AppInformationContract.Presenter? = null
    private lateinit var dataStore: SharedPreferences

    // Each request is made once per screen, so a refusal is not asked again on every resume.
    private var permissionsRequested = false
    private var overlayRequested = false
    private var mediaProjectionRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.info("onCreate")
        setContentView(R.layout.activity_app_information)
        savedInstanceStateEx = savedInstanceState
        // The keys "agree" and "AgreeGetMacAddress" must match the ones the dialogs' callbacks
        // write.
        dataStore = getSharedPreferences("DataStore", Context.MODE_PRIVATE)
        presenter = beginAssembleModules(this)

        // The terms come first and the MAC address consent second. Only with both stored does
        // startup continue here.
        if (!dataStore.getBoolean("agree", false)) {
            showTermsOfService()
        } else if (!dataStore.getBoolean("AgreeGetMacAddress", false)) {
            // The callback gets savedInstanceState so it can continue startup once the user
            // agrees.
            showAgreeGetMacAddressDialog(OnCreateAgreeCallback(dataStore, this, savedInstanceState))
        } else {
            isSecondRunning = true
            isConnectingCheck(savedInstanceState)
        }
    }

    public override fun onResume() {
        super.onResume()
        logger.info("onResume")
        if (isSecondRunning) {
            presenter?.onResume()
        }
    }

    override fun onDestroy() {
        logger.info("onDestroy")
        beginDisassembleModules()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.nav_items, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val fragment = when (item.itemId) {
            R.id.nav_btn -> RemoteSettingFragment()
            R.id.nav_btn_ -> LicenseFragment()
            else -> return super.onOptionsItemSelected(item)
        }
        // No back stack entry is added, so Back leaves the screen instead of returning to the
        // menu.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
        return true
    }

    /**
     * On Android 11 and later the server issues the id sent in place of the MAC address; when none
     * is stored yet, it is fetched before the menu shows it.
     */
    fun isConnectingCheck(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Expired ids are cleared first, so an expired id counts as missing below.
            MacAddress().checkAndClearExpiredUniqueId()
            if (MacAddress().getMacAddressForUniqueID().isEmpty()) {
                // The task runs off the main thread. The menu is shown on the UI thread only after
                // invoke() returns.
                thread {
                    UniqueIdSleepTask(this, savedInstanceState).invoke()
                    runOnUiThread { showMenu(savedInstanceState) }
                }
                // Returns so the menu is not shown twice; the thread shows it.
                return
            }
        }
        showMenu(savedInstanceState)
    }

    /**
     * Asks the admin server for the unique id; status "1000" stores it, as UniqueIdController does.
     */
    fun callGetUniqueId(savedInstanceState: Bundle?) {
        // A new client is built on each call, with the timeouts from resources.
        val adminServerApiClient = AdminServerApiClientOkHttpImpl(
            OkHttpClientHolder(
                resources.getInteger(R.integer.api_call_connect_timeout).toLong(),
                resources.getInteger(R.integer.api_call_read_timeout).toLong()
            )
        ).apply {
            setHost(getString(R.string.admin_server_host))
        }
        adminServerApiClient.callGetUniqueId(0, object : ApiClientCallback<ResponseGetUniqueId> {
            override fun apiClientCallbackOnSuccess(httpStatusCode: Int, response: ResponseGetUniqueId) {
                logger.info("The callGetUniqueId is succeeded.(${response.uniqueid_status})")
                // Any other status stores nothing, and a failure is only logged. The stored id
                // then stays empty.
                if (response.uniqueid_status == "1000") {
                    MacAddress().setMacAddressForUniqueID(response.unique_id)
                    MacAddress().setMacAddressForUniqueIDKEY(response.unique_idkey)
                    MacAddress().setUniqueIdCheckEnd(true)
                }
            }

            override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
                logger.error("The callGetUniqueId is failed.(StatusCode:$httpStatusCode)")
            }
        })
    }

    override fun onRequestPermissions(withMediaProjection: Boolean) {
        logger.info("onRequestPermissions($withMediaProjection)")
        // Android 13 replaced the storage permissions with media ones and made notifications a
        // runtime permission.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_AUDIO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // Only permissions not yet granted are requested. When all are granted, the overlay check
        // comes next in the same call.
        val notGranted = permissions.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        // One request at a time; returning to this screen asks for the next.
        if (notGranted.isNotEmpty() && !permissionsRequested) {
            permissionsRequested = true
            requestPermissions(notGranted.toTypedArray(), REQUEST_CODE_PERMISSIONS)
        } else if (!Settings.canDrawOverlays(this) && !overlayRequested) {
            overlayRequested = true
            startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
        } else if (withMediaProjection && !mediaProjectionRequested) {
            mediaProjectionRequested = true
            val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            // The result comes back in onActivityResult under REQUEST_CODE_MEDIA_PROJECTION.
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE_MEDIA_PROJECTION)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A refusal or a missing intent passes nothing on. mediaProjectionRequested stays true, so
        // this screen does not ask again.
        if (requestCode == REQUEST_CODE_MEDIA_PROJECTION && resultCode == RESULT_OK && data != null) {
            presenter?.onMediaProjectionIntent(data)
        }
    }

    override fun beginAssembleModules(context: Context): AppInformationContract.Presenter {
        return DiAssembler.createAppInformationAssembler(this).assembleModules(this)
    }

    override fun beginDisassembleModules() {
        presenter?.disassembleModules()
    }

    override fun onDisassemble() {
        presenter = null
    }

    private fun showMenu(savedInstanceState: Bundle?) {
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null && !isFinishing && !isDestroyed) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, MenuListFragment())
                .commitAllowingStateLoss()
        }
    }

    private fun showAgreeGetMacAddressDialog(callback: AgreeGetMacAddressDialog.Callback) {
        val dialog = AgreeGetMacAddressDialog.newInstance(
            getString(R.string.agree_get_mac_address_text), AgreeGetMacAddressDialog(callback))
        // Not cancelable, so the user must answer.
        dialog.isCancelable = false
        dialog.show(supportFragmentManager, "AgreeGetMacAddressDialog")
    }

    /**
     * Shows the terms of the chosen country; agreeing writes "agree" and asks the MAC address
     * consent next.
     */
    private fun showTermsOfService() {
        val binding = FragmentTermsofserviceBinding.inflate(layoutInflater)
        // Not cancelable, so the terms can only be left through Yes or No.
        val dialog = AlertDialog.Builder(this).setView(binding.root).setCancelable(false).create()
        binding.textViewMessage.text = readRawText(R.raw.root)
        binding.buttonCountryCode.setOnClickListener {
            // names and codes must be parallel arrays; which indexes both.
            val names = resources.getStringArray(R.array.countryName)
            val codes = resources.getStringArray(R.array.countryCode)
            AlertDialog.Builder(this).setItems(names) { _, which ->
                binding.textViewSettingCountry.text = names[which]
                // Each entry of countryCode must name a raw resource. getIdentifier returns 0 for
                // an unknown name.
                binding.textViewMessage.text = readRawText(resources.getIdentifier(codes[which], "raw", packageName))
            }.show()
        }
        val updateButtonYes = {
            binding.buttonYes.isEnabled = binding.checkCountry.isChecked && binding.checkServiceAgree.isChecked
        }
        binding.checkCountry.setOnClickListener { updateButtonYes() }
        binding.checkServiceAgree.setOnClickListener { updateButtonYes() }
        binding.buttonYes.setOnClickListener {
            dataStore.edit().putBoolean("agree", true).apply()
            dialog.dismiss()
            if (dataStore.getBoolean("AgreeGetMacAddress", false)) {
                isSecondRunning = true
                isConnectingCheck(savedInstanceStateEx)
                // Called directly because dismissing the dialog brings no resume callback. Without
                // this call the service would not be bound until the next resume.
                onResume()
            } else {
                showAgreeGetMacAddressDialog(SetDialogAgreeCallback(dataStore, this))
            }
        }
        binding.buttonNo.setOnClickListener {
            dialog.dismiss()
            // Refusing closes the screen and sends the task to the back. Nothing is stored, so the
            // terms show again on the next launch.
            finish()
            moveTaskToBack(true)
        }
        dialog.show()
    }

    private fun readRawText(id: Int): String {
        // Reads the whole resource into memory; use closes the stream even if reading throws.
        return BufferedReader(InputStreamReader(resources.openRawResource(id))).use { it.readText() }
    }

    private companion object {
        const val REQUEST_CODE_PERMISSIONS = 1
        const val REQUEST_CODE_MEDIA_PROJECTION = 2
    }
}
