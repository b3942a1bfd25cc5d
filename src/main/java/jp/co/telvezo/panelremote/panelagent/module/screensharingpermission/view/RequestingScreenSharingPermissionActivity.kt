package jp.co.telvezo.panelremote.panelagent.module.screensharingpermission.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView

import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.di.DiAssembler
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.module.screensharingpermission.contract.ScreenSharingPermissionContract

/**
 * The activity to ask the user for screen sharing (dialog_type 0) or remote operation (dialog_type
 * 1), or only for the media projection token.
 */
class RequestingScreenSharingPermissionActivity : Activity(), ScreenSharingPermissionContract.View {

    companion object {
        private const val INTENT_EXTRA_KEY_BUNDLE = "bundle"
        private const val BUNDLE_KEY_MESSAGE_SCREEN_SHARING = "messageScreenSharing"
        private const val BUNDLE_KEY_TIMEOUT_SECOND = "timeoutSecond"
        private const val BUNDLE_KEY_SUPPORT_SESSION_ID = "supportSessionId"
        private const val BUNDLE_KEY_DIALOG_TYPE = "dialog_type"
        private const val BUNDLE_KEY_ONLY_MEDIA_PROJECTION = "onlyMediaProjection"
        private const val REQUEST_CODE_MEDIA_PROJECTION = 1

        /**
         * Generate intent to start.
         *
         * @param timeoutSecond Seconds until the request times out; 0 waits for the answer.
         * @param onlyMediaProjection True to ask only for the media projection token.
         */
        fun generateIntent(
            context: Context,
            messageScreenSharing: String,
            timeoutSecond: Int,
            supportSessionId: String,
            dialog_type: Int,
            onlyMediaProjection: Boolean
        ): Intent {
            return Intent(context, RequestingScreenSharingPermissionActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putString(BUNDLE_KEY_MESSAGE_SCREEN_SHARING, messageScreenSharing)
                    putInt(BUNDLE_KEY_TIMEOUT_SECOND, timeoutSecond)
                    putString(BUNDLE_KEY_SUPPORT_SESSION_ID, supportSessionId)
                    putInt(BUNDLE_KEY_DIALOG_TYPE, dialog_type)
                    putBoolean(BUNDLE_KEY_ONLY_MEDIA_PROJECTION, onlyMediaProjection)
                }
                putExtra(INTENT_EXTRA_KEY_BUNDLE, bundle)
            }
        }
    }

    val logger = Logger(javaClass)

    private var presenter: ScreenSharingPermissionContract.Presenter? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reports the timeout to the presenter, then closes without a user answer.
     */
    private val timeoutRunnable = Runnable {
        logger.info("The request is timeout.")
        presenter?.onTimeout()
        finish()
    }

    private val bundle: Bundle by lazy {
        // A missing bundle yields defaults: empty id, dialog type 0, timeout 0 and a full dialog.
        intent.getBundleExtra(INTENT_EXTRA_KEY_BUNDLE) ?: Bundle()
    }

    /**
     * Empty when only a media projection token is asked for no session; then no answer is sent.
     */
    private val supportSessionId: String by lazy {
        bundle.getString(BUNDLE_KEY_SUPPORT_SESSION_ID) ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogType = bundle.getInt(BUNDLE_KEY_DIALOG_TYPE)
        logger.info("onCreate($supportSessionId, $dialogType)")
        presenter = beginAssembleModules(this)
        presenter?.onCreate(supportSessionId)

        val timeoutSecond = bundle.getInt(BUNDLE_KEY_TIMEOUT_SECOND)
        // Zero or negative waits indefinitely. E.g. 30 gives 30000 ms. The Long multiply keeps
        // large values from overflowing Int.
        if (timeoutSecond > 0) {
            handler.postDelayed(timeoutRunnable, timeoutSecond * 1000L)
        }
        // The timer is already running, so a projection-only request can time out too. No layout
        // is shown in this case.
        if (bundle.getBoolean(BUNDLE_KEY_ONLY_MEDIA_PROJECTION)) {
            requestMediaProjection()
            return
        }
        setContentView(R.layout.activity_requesting_screen_sharing_permission)
        val message = bundle.getString(BUNDLE_KEY_MESSAGE_SCREEN_SHARING) ?: ""
        findViewById<TextView>(R.id.textViewMessage)!!.text =
            if (message.isEmpty()) getString(R.string.dialog_type_check_msg) else message
        findViewById<Button>(R.id.buttonYes)!!.setOnClickListener {
            logger.info("The buttonYes is clicked.")
            // Removed before answering so a pending timeout cannot send a second answer before the
            // activity is destroyed.
            handler.removeCallbacks(timeoutRunnable)
            presenter?.onPermissionIsGranted()
            finish()
        }
        findViewById<Button>(R.id.buttonNo)!!.setOnClickListener {
            logger.info("The buttonNo is clicked.")
            handler.removeCallbacks(timeoutRunnable)
            presenter?.onPermissionIsDenied()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request are ignored.
        if (requestCode != REQUEST_CODE_MEDIA_PROJECTION) {
            return
        }
        handler.removeCallbacks(timeoutRunnable)
        // Both RESULT_OK and data are needed. The token is handed over before the grant answer.
        if (resultCode == RESULT_OK && data != null) {
            logger.info("The media projection is granted.")
            presenter?.onMeidaProjectionIntent(data)
            if (supportSessionId.isNotEmpty()) {
                presenter?.onPermissionIsGranted()
            }
        } else {
            logger.info("The media projection is denied.")
            if (supportSessionId.isNotEmpty()) {
                presenter?.onPermissionIsDenied2()
            }
        }
        finish()
    }

    override fun onDestroy() {
        logger.info("onDestroy")
        // Drops a pending timeout when the activity closes by other means, e.g. back press.
        handler.removeCallbacks(timeoutRunnable)
        beginDisassembleModules()
        super.onDestroy()
    }

    override fun beginAssembleModules(context: Context): ScreenSharingPermissionContract.Presenter {
        return DiAssembler.createScreenSharingPermissionAssembler(this).assembleModules(this)
    }

    override fun beginDisassembleModules() {
        presenter?.disassembleModules()
    }

    override fun onDisassemble() {
        // Later presenter calls become no-ops.
        presenter = null
    }

    private fun requestMediaProjection() {
        val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE_MEDIA_PROJECTION)
    }
}
