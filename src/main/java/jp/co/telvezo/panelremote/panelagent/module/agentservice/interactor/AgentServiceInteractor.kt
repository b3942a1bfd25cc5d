/*
 * Connects the bound Android service to a MainController. The constructor builds HTTP clients from
 * timeout and host resources, hands them to a controller factory and the controller, and registers
 * system broadcast receivers that stop or restart the controller. The controller reports status
 * changes and user-confirmation requests through the MainController.Callback methods, and these
 * are forwarded to the presenter's InteractorCallback. Each confirmation request's context waits
 * in a map keyed by its session id until one of the binder's notify methods removes it and reports
 * grant, denial or timeout. onBind must run before the binder's getService is used, because it
 * sets the lateinit service reference.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.file.impl.OkHttpClientHolderForProgress
import jp.co.telvezo.panelremote.panelagent.entity.webapi.AdminServerApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.PushServerApiClientFactory
import jp.co.telvezo.panelremote.panelagent.entity.webapi.UniqueIdApiClientFactory
import jp.co.telvezo.panelremote.panelagent.entity.webapi.impl.AdminServerApiClientOkHttpImpl
import jp.co.telvezo.panelremote.panelagent.entity.webapi.impl.OkHttpClientHolder
import jp.co.telvezo.panelremote.panelagent.entity.webapi.impl.PushServerApiClientFactoryImpl
import jp.co.telvezo.panelremote.panelagent.entity.webapi.impl.UniqueIdApiClientFactoryImpl
import jp.co.telvezo.panelremote.panelagent.module.agentservice.contract.AgentServiceContract
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller.ControllerFactory
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller.MainController
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller.impl.ControllerFactoryImpl
import jp.co.telvezo.panelremote.panelagent.module.agentservice.view.AgentService
import jp.co.telvezo.panelremote.panelagent.viper.InteractorCallback

/**
 * 端末とやりとりするためのクラス
 */
class AgentServiceInteractor(val context : Context)
    : AgentServiceContract.Interactor, MainController.Callback {

    /**
     * Set only in onBind. Reading it through the binder's getService before any bind throws, since
     * the property is lateinit.
     */
    private lateinit var agentService : AgentService
    /**
     * Pending screen-sharing permission requests keyed by support session id. An entry lives from
     * the controller's request until the binder reports grant, denial or timeout for that id.
     */
    private val requestPermissionContexts : MutableMap<String, MainController.RequestContextForScreenSharingPermission>
    /**
     * Pending file-transfer confirmations keyed by file transfer session id.
     * onRequestConfirmationForFileTransfer fills it and the binder's grant and deny notifications
     * empty it.
     */
    private val confirmFileTransferContexts : MutableMap<String, MainController.RequestContextForFileTransferConfirmation>
    /**
     * Pending remote confirmations keyed by remote session id. The grant, deny and timeout
     * handlers below remove entries from it.
     */
    private val confirmRemoteContexts : MutableMap<String, MainController.RequestContextForRemoteConfirmation>
    /**
     * Each receiver field is null while its receiver is unregistered. The register helpers
     * register only when the field is null and the unregister helpers act only when it is set, so
     * a receiver is never registered twice or unregistered while absent.
     */
    private var actionShutdownReceiver : BroadcastReceiver? = null
    private var actionScreenOnReceiver : BroadcastReceiver? = null
    private var actionScreenOffReceiver : BroadcastReceiver? = null
    private var actionUninstallReceiver : BroadcastReceiver? = null
    private var actionUpdatedReceiver : BroadcastReceiver? = null
    /**
     * Null until setInteractorCallback accepts a suitable callback, and null again after
     * onDisassemble. Every forward uses a safe call, so events that arrive with no callback set
     * are dropped.
     */
    private var callback : AgentServiceContract.InteractorCallback? = null
    private val logger = Logger(javaClass)
    private val mainController: MainController
    private val binder : AgentService.AgentServiceBinder
    /**
     * Stored when the binder's setMediaProjectionIntent runs. Nothing in this class clears it, so
     * hasMediaProjectionIntent stays true after the first call.
     */
    private var mediaProjectionIntent: Intent? = null

    init {
        val resources = context.resources
        // Resource integers are widened to Long for the client holders. All clients share the same
        // connect timeout, while the read timeouts differ by use.
        val connectTimeout = resources.getInteger(R.integer.api_call_connect_timeout).toLong()
        val readTimeout = resources.getInteger(R.integer.api_call_read_timeout).toLong()
        val pushReadTimeout = resources.getInteger(R.integer.push_api_call_read_timeout).toLong()
        val downloadReadTimeout = resources.getInteger(R.integer.download_api_call_read_timeout).toLong()
        val downloadWriteTimeout = resources.getInteger(R.integer.download_api_call_write_timeout).toLong()
        val host = context.getString(R.string.admin_server_host)

        logger.info("The connectTimeout is $connectTimeout.")
        logger.info("The readTimeout is $readTimeout.")
        logger.info("The pushReadTimeout is $pushReadTimeout.")
        logger.info("The downloadReadTimeout is $downloadReadTimeout.")
        logger.info("The downloadWriteTimeout is $downloadWriteTimeout.")
        logger.debug("The host is $host.")

        // The admin client gets the general read timeout and the host from resources. The same
        // instance goes both to the controller factory and to MainController.
        val adminServerApiClient: AdminServerApiClient = AdminServerApiClientOkHttpImpl(
                OkHttpClientHolder(connectTimeout, readTimeout)
        ).apply {
            setHost(host)
        }
        // The push and unique-id factories each get their own holder, and both are built with the
        // push read timeout rather than the general one.
        val pushServerApiClientFactory: PushServerApiClientFactory = PushServerApiClientFactoryImpl(
                OkHttpClientHolder(connectTimeout, pushReadTimeout)
        )
        val uniqueIdApiClientFactory: UniqueIdApiClientFactory = UniqueIdApiClientFactoryImpl(
                OkHttpClientHolder(connectTimeout, pushReadTimeout)
        )
        // Downloads use a builder with separate read and write timeouts. The builder is passed to
        // the factory, which builds the clients.
        val okHttpClientHolderBuilderForProgress = OkHttpClientHolderForProgress.Builder(connectTimeout, downloadReadTimeout, downloadWriteTimeout)
        val controllerFactory: ControllerFactory = ControllerFactoryImpl(
                adminServerApiClient, pushServerApiClientFactory, uniqueIdApiClientFactory, okHttpClientHolderBuilderForProgress)
        // The controller must exist before the receivers are registered, because every receiver's
        // onReceive calls into it.
        mainController = MainController( context, controllerFactory, adminServerApiClient, this)

        // These helpers run here and again on each onBind, and they skip receivers that are
        // already registered.
        registerActionShutdonwReceiverIfNeeded()
        registerActionUpdatedReceiverIfNeeded()

        requestPermissionContexts = mutableMapOf()
        confirmFileTransferContexts = mutableMapOf()
        confirmRemoteContexts = mutableMapOf()
        // onBind hands out this binder. Its notify methods carry the user's answers back and
        // resolve the contexts stored by the request callbacks.
        binder = object : AgentService.AgentServiceBinder() {
            override fun getService(): AgentService {
                return this@AgentServiceInteractor.agentService
            }

            override fun hasMediaProjectionIntent():Boolean {
                return mediaProjectionIntent != null;
            }

            // Keeps the intent for hasMediaProjectionIntent and passes the same intent on to the
            // controller.
            override fun setMediaProjectionIntent(intent: Intent) {
                logger.info("The setMediaProjectionIntent() is called.")
                mediaProjectionIntent = intent
                mainController.setMediaProjectionIntent(intent)
            }

            override fun notifyScreenSharingPermissionIsGranted(supportSessionId: String) {
                logger.info("The screen sharing permission($supportSessionId) is granted.")
                grantedScreenSharingPermission(supportSessionId)
            }

            override fun notifyScreenSharingPermissionIsDenied(supportSessionId: String) {
                logger.info("The screen sharing permission($supportSessionId) is denied.")
                deniedScreenSharingPermission(supportSessionId)
            }

            override fun notifyScreenSharingPermissionIsTimeout(supportSessionId: String) {
                logger.info("The screen sharing permission($supportSessionId) is timeout.")
                timeoutScreenSharingPermission(supportSessionId)
            }

            override fun notifyFileTransferConfirmationIsGranted(fileTransferSessionId: String) {
                logger.info("The overwrite file confirmation($fileTransferSessionId) is accepted.")
                grantedFileTransferConfirmation(fileTransferSessionId)
            }

            override fun notifyFileTransferConfirmationIsDenied(fileTransferSessionId: String) {
                logger.info("The overwrite file confirmation($fileTransferSessionId) is rejected.")
                deniedFileTransferConfirmation(fileTransferSessionId)
            }

            override fun notifyRemoteConfirmationIsGranted(remoteSessionId: String) {
                logger.info("The overwrite remote confirmation($remoteSessionId) is accepted.")
                grantedRemoteConfirmation(remoteSessionId)
            }

            override fun notifyRemoteConfirmationIsDenied(remoteSessionId: String) {
                logger.info("The overwrite remote confirmation($remoteSessionId) is rejected.")
                deniedRemoteConfirmation(remoteSessionId)
            }

            override fun notifyRemoteConfirmationIsTimeout(remoteSessionId: String) {
                logger.info("The screen remote confirmation($remoteSessionId) is timeout.")
                timeoutRemoteConfirmation(remoteSessionId)
            }
        }
    }


    /**
     * Stores the service and registers any missing receivers, which matters after a shutdown
     * broadcast has unregistered them all. Every bind returns the same binder.
     */
    override fun onBind(intent : Intent,agentService: AgentService): IBinder? {
        this.agentService = agentService
        registerActionShutdonwReceiverIfNeeded()
        registerActionUpdatedReceiverIfNeeded()
        return binder as IBinder
    }

    /**
     * Reports the starting status to the presenter before it asks the controller to start with
     * true.
     */
    override fun setStatusAndGetPushServer() {
        callback?.onStartingStatus()
        mainController.start(true)
    }

    /**
     * Any other callback type is rejected with an error log, and the previous callback, if any, is
     * kept.
     */
    override fun setInteractorCallback(callback: InteractorCallback) {
        when(callback) {
            is AgentServiceContract.InteractorCallback -> this.callback = callback
            else -> logger.error("The callback must be instance of AgentServiceContract.InteractorCallback.")
        }
    }

    /**
     * After this, status and request events from the controller are dropped until a new callback
     * is set.
     */
    override fun onDisassemble() {
        callback = null
    }

    override fun onRunningStatus() {
        callback?.onRunningStatus()
    }

    override fun onStartingStatus() {
        callback?.onStartingStatus()
    }

    override fun onSupportingStatus() {
        callback?.onSupportingStatus()
    }

    override fun onRequestPermissionForScreenSharing(messageScreenSharing: String, timeoutSecond:Int,
                                                     supportSessionId: String,
                                                     dialog_type:Int,
                                                     requestPermissionContext: MainController.RequestContextForScreenSharingPermission) {
        // The context is stored before the presenter is asked, so a reply that comes back straight
        // away finds it. A second request with the same session id replaces the earlier context.
        requestPermissionContexts.put(supportSessionId, requestPermissionContext)
        // The final false marks this as an ordinary request, unlike requestMediaProjectionIntent,
        // which passes true.
        callback?.onRequestPermissionForScreenSharing(messageScreenSharing, timeoutSecond,supportSessionId,dialog_type,false)
    }

    override fun onRequestPermissionMediaProjection() {
        logger.info("★1.14.0★  Call override callback?.onRequestPermissionMediaProjection")
        callback?.onRequestPermissionMediaProjection()
    }

    override fun onRequestConfirmationForFileTransfer(confirmationMessage: String,
                                                      fileTransferSessionId: String,
                                                      confirmOverwriteContext: MainController.RequestContextForFileTransferConfirmation) {
        // Uses the same store-then-forward order as the screen-sharing request. The context waits
        // for the binder's file transfer grant or deny.
        confirmFileTransferContexts.put(fileTransferSessionId, confirmOverwriteContext)
        callback?.onRequestConfirmationForFileTransfer(confirmationMessage, fileTransferSessionId)
    }

    override fun hasMediaProjectionIntent(): Boolean {
        return mediaProjectionIntent != null;
    }

    /**
     * Reuses the screen-sharing path. The context goes into the same map, so the binder's
     * screen-sharing grant, deny or timeout resolves it. The presenter gets an empty message, 30
     * where timeoutSecond goes, 0 as dialog type and true as the last flag.
     */
    override fun requestMediaProjectionIntent(supportSessionId: String, requestPermissionContext: MainController.RequestContextForScreenSharingPermission) {
        requestPermissionContexts.put(supportSessionId, requestPermissionContext)
        callback?.onRequestPermissionForScreenSharing("",30,supportSessionId,0,true)
    }

    /**
     * remove both fetches and deletes the context, so each session resolves at most once. For
     * example, after a request for id A, a grant for A calls granted() on its context. A later
     * grant, deny or timeout for A then finds nothing, so the safe call yields null and only an
     * error is logged.
     */
    private fun grantedScreenSharingPermission(supportSessionId: String) {
        requestPermissionContexts.remove(supportSessionId)?.granted()
                ?: logger.error("The context of $supportSessionId must be exist on grant().")
    }

    private fun deniedScreenSharingPermission(supportSessionId: String) {
        requestPermissionContexts.remove(supportSessionId)?.denied()
                ?: logger.error("The context of $supportSessionId must be exist on deny().")
    }


    private fun timeoutScreenSharingPermission(supportSessionId: String) {
        requestPermissionContexts.remove(supportSessionId)?.timeout()
                ?: logger.error("The context of $supportSessionId must be exist on timeout().")
    }

    /**
     * Follows the same remove-then-resolve rule as the screen-sharing handlers, but against the
     * file transfer map.
     */
    private fun grantedFileTransferConfirmation(fileTransferSessionId: String) {
        confirmFileTransferContexts.remove(fileTransferSessionId)?.granted()
                ?: logger.error("The context of $fileTransferSessionId must be exist on accepted().")
    }

    private fun deniedFileTransferConfirmation(fileTransferSessionId: String) {
        confirmFileTransferContexts.remove(fileTransferSessionId)?.denied()
                ?: logger.error("The context of $fileTransferSessionId must be exist on rejected().")
    }

    /**
     * Remote confirmations follow the same remove-then-resolve rule, with timeout as a third
     * outcome.
     */
    private fun grantedRemoteConfirmation(remoteSessionId: String) {
        confirmRemoteContexts.remove(remoteSessionId)?.granted()
                ?: logger.error("The context of $remoteSessionId must be exist on accepted().")
    }

    private fun deniedRemoteConfirmation(remoteSessionId: String) {
        confirmRemoteContexts.remove(remoteSessionId)?.denied()
                ?: logger.error("The context of $remoteSessionId must be exist on rejected().")
    }

    private fun timeoutRemoteConfirmation(remoteSessionId: String) {
        confirmRemoteContexts.remove(remoteSessionId)?.timeout()
                ?: logger.error("The context of $remoteSessionId must be exist on timeout().")
    }

    /**
     * Returns early only when all four receivers it manages are present. Otherwise it registers
     * just the missing ones, so a partial state is repaired without double registration. The
     * updated receiver is handled by its own helper.
     */
    private fun registerActionShutdonwReceiverIfNeeded() {
        if (actionShutdownReceiver != null && actionScreenOnReceiver != null
                && actionScreenOffReceiver != null && actionUninstallReceiver != null) {
            logger.info("The actionShutdownReceiver is already registered.")
            return
        }
        if (actionShutdownReceiver == null) {
            // On shutdown, this stops the controller and then unregisters all five receivers,
            // itself included. A later onBind registers them again.
            actionShutdownReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    logger.info("The onReceive method of ${Intent.ACTION_SHUTDOWN} is called.")
                    mainController.stop()
                    unregisterActionScreenOnFReceiverIfNeeded()
                    unregisterActionScreenOffFReceiverIfNeeded()
                    unregisterActionShutdonwReceiverIfNeeded()
                    unregisterActionUpdatedReceiverIfNeeded()
                    unregisterActionUninstallReceiverIfNeeded()
                }
            }
            context.registerReceiver(actionShutdownReceiver, IntentFilter(Intent.ACTION_SHUTDOWN))
        }
        if (actionScreenOnReceiver == null) {
            // On screen on, stop is called before start(true) even if a screen-off broadcast has
            // already stopped the controller.
            actionScreenOnReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    logger.info("The onReceive method of ${Intent.ACTION_SCREEN_ON} is called.")
                    mainController.stop()
                    mainController.start(true)
                }
            }
            context.registerReceiver(actionScreenOnReceiver, IntentFilter(Intent.ACTION_SCREEN_ON))
        }
        if (actionScreenOffReceiver == null) {
            actionScreenOffReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    logger.info("The onReceive method of ${Intent.ACTION_SCREEN_OFF} is called.")
                    mainController.stop()
                }
            }
            context.registerReceiver(actionScreenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
        }
        if (actionUninstallReceiver == null) {
            // Package removal broadcasts carry a package data URI, so the filter needs the package
            // scheme to match. This receiver only stops the controller.
            val intentFilter = IntentFilter(Intent.ACTION_PACKAGE_FULLY_REMOVED)
            intentFilter.addDataScheme("package")
            actionUninstallReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    logger.info("The onReceive method of ${Intent.ACTION_PACKAGE_FULLY_REMOVED} is called.")
                    mainController.stop()
                }
            }
            context.registerReceiver(actionUninstallReceiver, intentFilter)
        }
        logger.info("The actionShutdownReceiver is registered.")
    }

    private fun registerActionUpdatedReceiverIfNeeded() {

        // Unlike the shutdown helper, this one checks a single field.
        if (actionUpdatedReceiver != null) {
            logger.info("The actionUpdatedReceiver is already registered.")
            return
        }
        if (actionUpdatedReceiver == null) {
            // When the package is replaced, the controller is stopped and then started with false.
            // This is the only call in this class that passes false.
            actionUpdatedReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    logger.info("The onReceive method of ${Intent.ACTION_PACKAGE_REPLACED} is called.")
                    mainController.stop()
                    mainController.start(false)
                }
            }
            context.registerReceiver(actionUpdatedReceiver, IntentFilter(Intent.ACTION_PACKAGE_REPLACED).apply { addDataScheme("package") })
        }
        logger.info("The actionUpdatedReceiver is registered.")
    }

    /**
     * Nulling the field after unregistering lets a register helper create the receiver again
     * later, and a repeat call only logs instead of unregistering twice.
     */
    private fun unregisterActionUpdatedReceiverIfNeeded() {
        when(actionUpdatedReceiver) {
            null -> logger.info("The actionUpdatedReceiver is already unregistered.")
            else -> {
                context.unregisterReceiver(actionUpdatedReceiver)
                actionUpdatedReceiver = null
            }
        }
    }

    private fun unregisterActionShutdonwReceiverIfNeeded() {
        when(actionShutdownReceiver) {
            null -> logger.info("The actionShutdownReceiver is already unregistered.")
            else -> {
                context.unregisterReceiver(actionShutdownReceiver)
                actionShutdownReceiver = null
            }
        }
    }

    private fun unregisterActionScreenOnFReceiverIfNeeded() {
        when(actionScreenOnReceiver) {
            null -> logger.info("The actionScreenOnReceiver is already unregistered.")
            else -> {
                context.unregisterReceiver(actionScreenOnReceiver)
                actionScreenOnReceiver = null
            }
        }
    }

    private fun unregisterActionScreenOffFReceiverIfNeeded() {
        when(actionScreenOffReceiver) {
            null -> logger.info("The actionScreenOffReceiver is already unregistered.")
            else -> {
                context.unregisterReceiver(actionScreenOffReceiver)
                actionScreenOffReceiver = null
            }
        }
    }

    /**
     * The shutdown receiver calls this last, so once it returns, all five receiver fields are
     * null.
     */
    private fun unregisterActionUninstallReceiverIfNeeded() {
        when(actionUninstallReceiver) {
            null -> logger.info("The actionUninstallReceiver is already unregistered.")
            else -> {
                context.unregisterReceiver(actionUninstallReceiver)
                actionUninstallReceiver = null
            }
        }
    }
}
