package jp.co.telvezo.panelremote.panelagent.module.client.interactor

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.view.LayoutInflater

import java.util.concurrent.ConcurrentHashMap

import jp.co.telvezo.android.view.floating.FloatingViewManager
import jp.co.telvezo.oda.IOdaContext
import jp.co.telvezo.oda.IOdaSession
import jp.co.telvezo.oda.system.OdaSessionSystem
import jp.co.telvezo.orcp1.host.Input
import jp.co.telvezo.ore1.host.widget.FloatingCursorView
import jp.co.telvezo.ore1.host.widget.FloatingPointView
import jp.co.telvezo.ore1.host.widget.IInputView
import jp.co.telvezo.ore1.host.widget.IPointView
import jp.co.telvezo.orkit.ORCoreEngineByHandlerThread
import jp.co.telvezo.orkit.ORE1RemoteConnectionCallback
import jp.co.telvezo.orkit.ORE1RemoteConnectionForHost
import jp.co.telvezo.orkit.app.OREngineProtocolBuilderForHost
import jp.co.telvezo.orsip1.SessionDesc
import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.OperatorPermission
import jp.co.telvezo.panelremote.panelagent.module.client.IClientService
import jp.co.telvezo.panelremote.panelagent.module.client.IClientServiceCallback
import jp.co.telvezo.panelremote.panelagent.module.client.contract.ClientContract
import jp.co.telvezo.panelremote.panelagent.viper.InteractorCallback

/**
 * The binder of ClientService: one remote connection to the relay server per support session id,
 * with the operator's pointer and the remote control cursor drawn over the screen.
 */
class ClientInteractor(private val context: Context) : IClientService.Stub(), ClientContract.Interactor {

    /**
     * The cursor shown while the operator controls the device; draws only after input_on_start.
     */
    class FloatingInputViewMain(context: Context, manager: FloatingViewManager, handler: Handler) : IInputView {
        /**
         * Inflated without a parent, so the root's own layout params are not applied here.
         */
        private val root = LayoutInflater.from(context).inflate(R.layout.remote_control_cursor, null)
        private val view = FloatingCursorView(manager, root, root.findViewById(R.id.cursor), handler,
            context.resources.getInteger(R.integer.point_update_interval_millis).toLong(), CURSOR_FADE_OUT_MILLIS)

        /**
         * Gates only start(). Touch and show calls pass through, but a disabled cursor never
         * begins drawing.
         */
        var isEnabled = false

        override fun close() = view.close()
        override fun start() = isEnabled && view.start()
        override fun stop() = view.stop()
        override fun touchStart(flags: Int, x: Int, y: Int) = view.touchStart(flags, x, y)
        override fun touchProgress(flags: Int, x: Int, y: Int) = view.touchProgress(flags, x, y)
        override fun touchFinish() = view.touchFinish()
        override fun show(flags: Int, x: Int, y: Int) = view.show(flags, x, y)
    }

    /**
     * The operator's pointer (form 0 point_normal, 1 point_good); draws only after point_on_start.
     */
    class FloatingPointViewMain(context: Context, manager: FloatingViewManager, handler: Handler) : IPointView {
        private val inflater = LayoutInflater.from(context)
        /**
         * point_alpha is on a 0 to 255 scale, e.g. 128 gives about 0.5. The array index is the
         * form passed to show().
         */
        private val view = FloatingPointView(manager, handler,
            context.resources.getInteger(R.integer.point_alpha) / 255f,
            context.resources.getInteger(R.integer.point_update_interval_millis).toLong(),
            arrayOf(inflater.inflate(R.layout.point_normal, null), inflater.inflate(R.layout.point_good, null)))

        /**
         * Disabling hides the pointer at once. Enabling draws nothing until the next show().
         */
        var isEnabled = false
            set(value) {
                field = value
                if (!value) {
                    view.hide()
                }
            }

        override fun start() = view.start()
        override fun stop() = view.stop()
        /**
         * Reports false and leaves the view untouched while disabled.
         */
        override fun show(form: Int, x: Int, y: Int) = isEnabled && view.show(form, x, y)
        override fun hide() = view.hide()
        override fun move(x: Int, y: Int) = isEnabled && view.move(x, y)
    }

    private val logger = Logger(javaClass)
    private var callback: ClientContract.InteractorCallback? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Built only when the first pointer or cursor is created.
     */
    private val floatingViewManager by lazy { FloatingViewManager(context) }

    /**
     * All per-session state is keyed by supportSessionId. Binder calls run on binder pool threads,
     * so the maps can be touched from several threads at once.
     */
    private val connections = ConcurrentHashMap<String, ORE1RemoteConnectionForHost>()
    private val serviceCallbacks = ConcurrentHashMap<String, IClientServiceCallback>()
    private val pointViews = ConcurrentHashMap<String, PointView>()
    private val inputViews = ConcurrentHashMap<String, InputView>()
    private val inputHandles = ConcurrentHashMap<String, Input>()

    /**
     * The screen and input of this device, opened by the engine for each session.
     */
    private val odaContext = object : IOdaContext {
        override fun isAvailable(): Boolean = true
        // Each engine session gets its own OdaSessionSystem.
        override fun openSession(): IOdaSession = OdaSessionSystem(context)
    }

    override fun onBind(intent: Intent): IBinder? {
        return this
    }

    override fun setInteractorCallback(callback: InteractorCallback) {
        if (callback is ClientContract.InteractorCallback) {
            this.callback = callback
        } else {
            logger.error("The callback must be instance of ClientContract.InteractorCallback.")
        }
    }

    /**
     * The callback is cleared after stopping, so destroy events arriving later notify only the
     * remote service callbacks.
     */
    override fun onDisassemble() {
        connections.values.forEach { it.stop() }
        callback = null
    }

    override fun setCallback(supportSessionId: String, cb: IClientServiceCallback) {
        // Replaces any earlier callback for the session. It is removed and notified once in
        // onDestroyed.
        serviceCallbacks[supportSessionId] = cb
    }

    override fun start(ipAddress: String, port: Int, supportSessionId: String, operatorPermission: Int,
                       mediaProjectionIntent: Intent?) {
        logger.info("start($ipAddress, $port, $supportSessionId, $operatorPermission)")
        // One connection per session id. A repeated start is ignored and nobody is notified.
        if (connections.containsKey(supportSessionId)) {
            logger.error("The connection of $supportSessionId is already started.")
            return
        }
        val resources = context.resources
        try {
            val desc = SessionDesc("$ipAddress:$port", supportSessionId).apply {
                setSipParam(resources.getInteger(R.integer.relay_server_sip_timeout))
                setRetryParam(resources.getInteger(R.integer.relay_server_interval),
                    resources.getInteger(R.integer.relay_server_retry))
            }
            val connection = ORE1RemoteConnectionForHost(context, desc, ORCoreEngineByHandlerThread(ENGINE_INTERVAL_MILLIS),
                odaContext, ProtocolBuilder(supportSessionId, OperatorPermission.fromInt(operatorPermission)))
            connection.setCallback(ConnectionCallback(supportSessionId))
            // Stored before start() so a failed start can be cleaned up by onDestroyed, and stop
            // or stopForce can reach it meanwhile.
            connections[supportSessionId] = connection
            if (!connection.start()) {
                logger.error("The connection of $supportSessionId failed to start.")
                // A failed start is reported as an ungraceful close, which also clears any views
                // the builder already made.
                onDestroyed(supportSessionId, true)
            }
        } catch (e: RuntimeException) {
            logger.error(e)
            onDestroyed(supportSessionId, true)
        }
    }

    override fun stop(supportSessionId: String): Boolean {
        // False when no connection exists for the id.
        return connections[supportSessionId]?.stop() ?: false
    }

    override fun stopForce(supportSessionId: String) {
        connections[supportSessionId]?.cancel()
    }

    override fun point_on_start(supportSessionId: String): Boolean {
        // False when the session has no pointer, e.g. its permission lacks annotation or the view
        // is not built yet.
        val pointView = pointViews[supportSessionId] ?: return false
        pointView.time = System.currentTimeMillis()
        pointView.view.isEnabled = true
        return true
    }

    /**
     * The caller's reset flag does not change how the pointer stops.
     */
    override fun point_on_stop(supportSessionId: String, reset: Boolean): Boolean {
        val pointView = pointViews[supportSessionId] ?: return false
        pointView.view.isEnabled = false
        return true
    }

    override fun input_on_start(supportSessionId: String): Boolean {
        val inputView = inputViews[supportSessionId] ?: return false
        inputView.time = System.currentTimeMillis()
        inputView.view.isEnabled = true
        // Applies only if the handle already exists. Otherwise InputCallback.onCreate reads
        // isEnabled.
        inputHandles[supportSessionId]?.enableAcceptAutomatically(true)
        return true
    }

    override fun input_on_stop(supportSessionId: String, reset: Boolean): Boolean {
        val inputView = inputViews[supportSessionId] ?: return false
        inputView.view.isEnabled = false
        inputHandles[supportSessionId]?.let {
            // Automatic acceptance is turned off before the current input is aborted.
            it.enableAcceptAutomatically(false)
            it.abort()
        }
        inputView.view.stop()
        return true
    }

    /**
     * A second call for the same id finds nothing to remove and skips the remote callback, but
     * still notifies the presenter.
     */
    private fun onDestroyed(supportSessionId: String, closedNotGracefully: Boolean) {
        connections.remove(supportSessionId)
        pointViews.remove(supportSessionId)?.view?.stop()
        inputViews.remove(supportSessionId)?.view?.close()
        inputHandles.remove(supportSessionId)
        callback?.onRemoteConnectionIsDestroyed(supportSessionId, closedNotGracefully)
        try {
            // The remote callback is removed before the call, so it is notified at most once. A
            // failure is only logged because the state above is already cleared.
            serviceCallbacks.remove(supportSessionId)?.onClientServiceSupportDisconnected(closedNotGracefully)
        } catch (e: RemoteException) {
            logger.error(e)
        }
    }

    private inner class ConnectionCallback(private val supportSessionId: String) : ORE1RemoteConnectionCallback {
        override fun remoteConnectionDidCreate() {
            logger.info("The connection of $supportSessionId is created.")
            callback?.onRemoteConnectionIsCreated(supportSessionId)
        }

        override fun remoteConnectionDidDestroy(closedNotGracefully: Boolean) {
            logger.info("The connection of $supportSessionId is destroyed($closedNotGracefully).")
            onDestroyed(supportSessionId, closedNotGracefully)
        }

        override fun remoteConnectionDidStateChanged(oldState: Int, newState: Int) {
            logger.info("The state of $supportSessionId is changed($oldState -> $newState).")
        }

        override fun remoteConnectionWillConnect(sch: Int) {
            logger.info("The connection of $supportSessionId will connect($sch).")
        }

        override fun remoteConnectionDidExpireToConnect() {
            logger.error("The connection of $supportSessionId is expired to connect.")
        }
    }

    /**
     * The pointer needs the annotation permission (3 and up), remote control the operating one (7
     * and up).
     */
    private inner class ProtocolBuilder(
        private val supportSessionId: String,
        private val permission: OperatorPermission
    ) : OREngineProtocolBuilderForHost() {

        override fun createPointView(): IPointView? {
            if (!permission.hasAnnotaionPermission()) {
                return null
            }
            val view = FloatingPointViewMain(context, floatingViewManager, handler)
            // Registered when the engine builds the view. point_on_start later overwrites the
            // time.
            pointViews[supportSessionId] = PointView(System.currentTimeMillis(), view)
            return view
        }

        override fun createInputBuilder(): Input.IBuilder? {
            // Compared by value, so any level at or above operating also gets remote control.
            if (permission.value < OperatorPermission.SCREEN_SHARING_ANNOTATION_OPERATING.value) {
                return null
            }
            val view = FloatingInputViewMain(context, floatingViewManager, handler)
            inputViews[supportSessionId] = InputView(System.currentTimeMillis(), view)
            return object : Input.IBuilder {
                override fun getParam() = Input.Param()
                // Every call makes a new callback bound to the same cursor view.
                override fun getCallback(): Input.ICallback = InputCallback(supportSessionId, view)
            }
        }
    }

    private inner class InputCallback(
        private val supportSessionId: String,
        private val view: FloatingInputViewMain
    ) : Input.ICallback {
        override fun onCreate(handle: Input) {
            inputHandles[supportSessionId] = handle
            // Picks up an input_on_start that arrived before the handle existed.
            handle.enableAcceptAutomatically(view.isEnabled)
        }

        override fun onDestroy() {
            inputHandles.remove(supportSessionId)
            view.stop()
        }

        override fun onStateChanged(newState: Int) {
            // While permission is requested the cursor stays as it is. Every other state stops it.
            if (newState == Input.Status.STARTED) {
                view.start()
            } else if (newState != Input.Status.REQUESTED_PERM && newState != Input.Status.REQUESTED_TEMP) {
                view.stop()
            }
        }

        override fun onMouseEvent(event: Int, x: Int, y: Int, button: Int) {
            view.show(0, x, y)
        }

        override fun onKeyboardEvent(ctrl: Boolean, vkey: Int) {
        }

        override fun onWheelEvent(value: Int) {
        }

        override fun onCtrlAltDelEvent() {
        }

        override fun onClipboardTextEvent(byteLength: Int, utf8Text: ByteArray) {
        }

        override fun onTouchEventStarted(touching: Int, x: Int, y: Int) {
            view.touchStart(touching, x, y)
        }

        override fun onTouchEventProgress(touching: Int, x: Int, y: Int) {
            view.touchProgress(touching, x, y)
        }

        override fun onTouchEventFinished() {
            view.touchFinish()
        }
    }

    private companion object {
        const val ENGINE_INTERVAL_MILLIS = 10L
        const val CURSOR_FADE_OUT_MILLIS = 1000L
    }
}
