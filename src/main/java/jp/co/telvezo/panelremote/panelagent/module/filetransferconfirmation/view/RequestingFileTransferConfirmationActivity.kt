/*
 * Shows a yes or no prompt for a file transfer, reading the message and session id from a Bundle
 * nested in the intent that generateIntent builds. onCreate assembles the presenter through
 * DiAssembler and hands it the session id, so the interactor starts binding the agent service
 * before the layout is inflated. Either button forwards the answer to the presenter and finishes
 * the activity; onDestroy then disassembles the modules, which unbinds the service and nulls the
 * presenter. On Android 10 and later content draws edge to edge with padding taken from insets,
 * while earlier versions use opaque system bars.
 */
package jp.co.telvezo.panelremote.panelagent.module.filetransferconfirmation.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.databinding.ActivityRequestingFileTransferConfirmationBinding
import jp.co.telvezo.panelremote.panelagent.di.DiAssembler
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.module.filetransferconfirmation.contract.FileTransferConfirmationContract

import kotlin.math.max

/**
 * The activity to request permission for file transfer.
 */
class RequestingFileTransferConfirmationActivity : Activity(), FileTransferConfirmationContract.View {

    companion object {
        private const val INTENT_EXTRA_KEY_BUNDLE = "bundle"
        private const val BUNDLE_KEY_MESSAGE_FILE_TRANSFER = "messageFileTransfer"
        private const val BUNDLE_KEY_FILE_TRANSFER_SESSION_ID = "fileTransferSessionId"

        /**
         * Generate intent to start.
         *
         * @param context Context.
         * @param messageFileTransfer Message of file transfer.
         * @param fileTransferSessionId Session ID for file transfer.
         */
        fun generateIntent(
            context: Context,
            messageFileTransfer: String,
            fileTransferSessionId: String
        ): Intent {
            // Both values travel inside one nested Bundle under INTENT_EXTRA_KEY_BUNDLE, so
            // readers must unpack that Bundle rather than read top-level extras.
            return Intent(context, RequestingFileTransferConfirmationActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putString(BUNDLE_KEY_MESSAGE_FILE_TRANSFER, messageFileTransfer)
                    putString(BUNDLE_KEY_FILE_TRANSFER_SESSION_ID, fileTransferSessionId)
                }
                putExtra(INTENT_EXTRA_KEY_BUNDLE, bundle)
            }
        }
    }

    val logger = Logger(javaClass)

    private var presenter: FileTransferConfirmationContract.Presenter? = null

    private lateinit var binding: ActivityRequestingFileTransferConfirmationBinding

    /**
     * Falls back to an empty Bundle when the extra is missing, so the string properties below get
     * null and turn it into an empty string instead of throwing.
     */
    private val bundle: Bundle by lazy {
        intent.getBundleExtra(INTENT_EXTRA_KEY_BUNDLE) ?: Bundle()
    }

    /**
     * Lazy, so the value is read and logged once, on first access.
     */
    private val messageFileTransfer: String by lazy {
        (bundle.getString(BUNDLE_KEY_MESSAGE_FILE_TRANSFER) ?: "").also {
            logger.info("The messageFileTransfer is $it")
        }
    }

    private val fileTransferSessionId: String by lazy {
        (bundle.getString(BUNDLE_KEY_FILE_TRANSFER_SESSION_ID) ?: "").also {
            logger.info("The fileTransferSessionId is $it")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.info("onCreate")
        // The presenter must exist before its onCreate runs; reading fileTransferSessionId here
        // passes an empty string when the extra was absent.
        presenter = beginAssembleModules(this)
        presenter?.onCreate(fileTransferSessionId)
        // On Android 10 and later the window extends behind transparent system bars, and the
        // insets listener below keeps content clear of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        } else {
            // Before Android 10 content stays inside the bars, and the window paints them itself
            // in the primary dark colour and black.
            WindowCompat.setDecorFitsSystemWindows(window, true)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.statusBarColor = getColor(R.color.colorPrimaryDark)
            window.navigationBarColor = Color.BLACK
        }
        binding = ActivityRequestingFileTransferConfirmationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The first child of the content frame is the inflated binding root, so this lookup
            // works only after setContentView.
            ViewCompat.setOnApplyWindowInsetsListener((findViewById<ViewGroup>(android.R.id.content))!!.getChildAt(0)) { v: View, windowInsets: WindowInsetsCompat ->
                val systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                val keyboardInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
                val bar = systemInsets.bottom
                val keyboardBottomSystemInsets = keyboardInsets.bottom
                // Bottom padding is the larger of the system bar and keyboard heights: bar 48 and
                // keyboard 300 give 300, keeping the buttons above the keyboard, while a hidden
                // keyboard reports 0 and the bar's 48 is used.
                v.setPadding(
                    systemInsets.left,
                    systemInsets.top,
                    systemInsets.right,
                    max(bar, keyboardBottomSystemInsets)
                )
                // Returning the insets unconsumed lets child views still receive them.
                windowInsets
            }
        }
        binding.textViewMessage.text = messageFileTransfer
        binding.buttonYes.setOnClickListener {
            logger.info("The buttonYes is clicked.")
            onConfirmationIsGranted()
        }
        binding.buttonNo.setOnClickListener {
            logger.info("The buttonNo is clicked.")
            onConfirmationIsDenied()
        }
    }

    override fun onDestroy() {
        logger.info("onDestroy")
        // After this, onDisassemble has set presenter to null, so any later presenter call does
        // nothing.
        beginDisassembleModules()
        super.onDestroy()
    }

    override fun beginAssembleModules(context: Context): FileTransferConfirmationContract.Presenter {
        // The context parameter is not used; this activity serves as both the view and the context
        // for assembly.
        return DiAssembler.createFileTransferConfirmationAssembler(this).assembleModules(this)
    }

    override fun beginDisassembleModules() {
        presenter?.disassembleModules()
    }

    override fun onDisassemble() {
        // Called back by the presenter during disassembly; from then on every presenter call in
        // this class is a no-op.
        presenter = null
    }

    private fun onConfirmationIsGranted() {
        presenter?.onConfirmationIsGranted()
        // finish runs even when presenter is null, so the prompt always closes after a click.
        finish()
    }

    private fun onConfirmationIsDenied() {
        presenter?.onConfirmationIsDenied()
        finish()
    }
}
