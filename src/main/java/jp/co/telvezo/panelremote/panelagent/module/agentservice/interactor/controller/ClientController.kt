/*
 * Runs one remote-support session's link to the client service, where screen sharing and remote
 * input are started and stopped. start() binds ClientService. The connection's onServiceConnected
 * then does the rest on a worker thread: it registers this object as the binder callback, starts
 * the session, retries stopping the pointer and, for annotation-operating permission, starts the
 * pointer or remote input. State such as the service proxy, the bound flag and the pointer and
 * remote flags lives in this object. Disconnects from either the binder or the service's own
 * callback are forwarded to the Callback and end in an unbind.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.RemoteException
import android.provider.Settings

import kotlin.concurrent.thread

import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.OperatorPermission
import jp.co.telvezo.panelremote.panelagent.module.client.IClientService
import jp.co.telvezo.panelremote.panelagent.module.client.IClientServiceCallback
import jp.co.telvezo.panelremote.panelagent.module.client.view.ClientService

/**
 * Extends the AIDL stub, so the bound service can call onClientServiceSupportDisconnected back
 * into this object across the binder.
 */
class ClientController(
    private val ipAddress: String,
    private val port: Int,
    private val supportSessionId: String,
    val operatorPermission: OperatorPermission,
    private val mediaProjectionIntent: Intent,
    private val context: Context,
    private val callback: Callback
) : IClientServiceCallback.Stub() {
    /**
     * Events this controller raises for its owner, each tagged with the session id given at
     * construction.
     */
    interface Callback {
        /**
         * The only call shown passes a timeout of 0 and a dialog_type of 1.
         */
        fun onRequestPermissionForScreenSharing(
            messageScreenSharing: String,
            timeoutSecond: Int,
            supportSessionId: String,
            dialog_type: Int
        )

        fun onRequestPermissionMediaProjection()

        fun onClientServiceSupportDisconnected(
            supportSessionId: String,
            connectionHasClosedNotGracefully: Boolean
        )

        fun onStartRemoteAssist(
            supportSessionId: String
        )

        fun onStartRemoteAvailability(
            supportSessionId: String
        )
    }

    private val logger = Logger(this.javaClass)

    /**
     * Binder proxy set in onServiceConnected and cleared by onServiceDisconnected and
     * unbindService, so null means no live connection.
     */
    private var clientService: IClientService? = null
    var remoteMessage: String = ""
    /**
     * Reset to false on connect; set to true only after input_on_start succeeds on the connection
     * thread.
     */
    private var remoteStatus: Boolean? =  false // remote rights
    /**
     * Reset to false on connect; set to true only after point_on_start succeeds on the connection
     * thread.
     */
    private var pointStatus: Boolean? =  false // remote pointer
    /**
     * Set in bindService and cleared in unbindService; stop() reads it to decide whether to unbind
     * when no service proxy ever arrived.
     */
    private var isBound = false
    /**
     * On Android 14 and later, the owner is asked for media projection permission before binding.
     * Binding is asynchronous and this always returns true, so success here does not mean the
     * session has started.
     */
    fun start(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            logger.info("★1.14.0★  Call onRequestPermissionMediaProjection")
            callback.onRequestPermissionMediaProjection()
        }
        bindService()
        return true
    }

    /**
     * Returns false when no proxy exists (unbinding if bound) or when the service's stop reports
     * failure. When a proxy exists this method does not unbind; the unbind paths shown are
     * onClientServiceSupportDisconnected and onServiceDisconnected.
     */
    fun stop(): Boolean {
        if (clientService == null) {
            this.logger.error("The clientService must not be null on stop().")
            if (isBound) unbindService()
            return false
        }

        // If the proxy becomes null between the checks, the safe call yields null, which is not
        // equal to false, so the method returns true.
        if (clientService?.stop(supportSessionId) == false) {
            this.logger.error("The clientService?.stop($supportSessionId) is failed.")
            return false
        }
        return true
    }

    /**
     * A call with another session's id is only logged and changes nothing.
     */
    fun setRemoteStatus(sessionId: String, bRemoteStatus: Boolean){
        if (this.supportSessionId == sessionId) {
            this.logger.info("★1.8.0.0★ setRemoteStatus [$sessionId] SET ")
            remoteStatus=bRemoteStatus
        } else {
            this.logger.info("★1.8.0.0★ setRemoteStatus [$sessionId] NON")
        }
    }

    /**
     * A mismatched id yields false rather than null, so callers cannot tell a foreign session from
     * a session with remote rights off.
     */
    fun getRemoteStatus(sessionId: String): Boolean?{
        if (this.supportSessionId == sessionId) {
            this.logger.info("★1.8.0.0★ getRemoteStatus [$sessionId] GET ")
            return remoteStatus
        } else {
            this.logger.info("★1.8.0.0★ getRemoteStatus [$sessionId] NON ")
            return false
        }
    }

    /**
     * The result is never null; it is true only for this controller's own session id.
     */
    fun checkSupportSessionId(sessionId: String): Boolean?{
        if (this.supportSessionId == sessionId) {
            this.logger.info("★1.8.0.0★ checkSupportSessionId [$sessionId] GET ")
            return true
        } else {
            this.logger.info("★1.8.0.0★ checkSupportSessionId [$sessionId] NON ")
            return false
        }
    }
    fun setPointStatus(sessionId: String, bPointStatus: Boolean){
        if (this.supportSessionId == sessionId) {
            this.logger.info("★1.8.0.0★ setPointStatus [$sessionId] SET ")
            pointStatus=bPointStatus
        } else {
            this.logger.info("★1.8.0.0★ setPointStatus [$sessionId] NON ")
        }
    }

    fun getPointStatus(sessionId: String): Boolean?{
        if (this.supportSessionId == sessionId) {
            this.logger.info("★1.8.0.0★ getPointStatus [$sessionId] GET ")
            return pointStatus
        } else {
            this.logger.info("★1.8.0.0★ getPointStatus [$sessionId] NON ")
            return false
        }
    }

    /**
     * Does nothing when not connected and always returns true.
     */
    fun stopForce(): Boolean {
        clientService?.stopForce(supportSessionId)
        return true
    }

    /**
     * The result reflects only the session-id match; the service's own return value is ignored. It
     * is also true when no proxy exists.
     */
    @Throws(RemoteException::class)
    fun on_point_start(sessionId: String): Boolean {
        if (this.supportSessionId != sessionId) {
            return false
        }
        clientService?.point_on_start(this.supportSessionId)
        return true
    }

    @Throws(RemoteException::class)
    fun on_point_stop(sessionId: String): Boolean {
        if (this.supportSessionId != sessionId) {
            return false
        }
        // The stop loop in onServiceConnected passes true as the second argument where this passes
        // false.
        clientService?.point_on_stop(this.supportSessionId,false)
        return true
    }

    /**
     * Same pattern as the pointer methods: true on an id match whatever input_on_start returns.
     */
    @Throws(RemoteException::class)
    fun on_input_start(sessionId: String): Boolean {
        if (this.supportSessionId != sessionId) {
            return false
        }
        clientService?.input_on_start(this.supportSessionId)
        return true
    }

    @Throws(RemoteException::class)
    fun on_input_stop(sessionId: String): Boolean {
        if (this.supportSessionId != sessionId) {
            return false
        }
        clientService?.input_on_stop(this.supportSessionId,false)
        return true
    }

    /**
     * True when any installed service answers the intent action read from a string resource.
     */
    private fun isAccessibilityServiceAgentInstalled(): Boolean  // Installed Check
    {
        val intent = Intent(context.getString(R.string.accessibility_service_agent_action))
        return (context.packageManager.resolveService(intent, 0) != null)
    }

    /**
     * Same lookup as isAccessibilityServiceAgentInstalled, with the outcome logged.
     */
    private fun isAccessibilityServiceAgentInstalledCheck(): Boolean  // Installed Check
    {
        var readCheck = false
        val intent = Intent(context.getString(R.string.accessibility_service_agent_action))
        val agentCheck = (context.packageManager.resolveService(intent, 0) != null)
        if(agentCheck) {
            logger.info("★1.8.0★ AccessibilityService Install  is true.")
            readCheck = true;
        }else{
            logger.info("★1.8.0★ AccessibilityService Install  is false.")
        }
        return readCheck
    }

    private fun isAccessibilityServiceAgentEnabledCheck(): Boolean  // Enabled Check
    {
        // The setting holds the colon-separated component names of enabled accessibility services.
        // It is null when none has been set, which counts as disabled here.
        val serviceString = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
        if (serviceString == null) {
            return false
        }
        val serviceAgent = context.getString(R.string.accessibility_service_agent_setting_value)
        // This is a substring test, so any enabled entry that contains the configured value
        // matches.
        if (serviceString.contains(serviceAgent)) {
            logger.info("★1.8.0★ AccessibilityService Agent is enabled.")
            return true;
        }else{
            logger.info("★1.8.0★ AccessibilityService Agent is disabled.")
        }
        return false
    }

    /**
     * onServiceConnected hands its work to a worker thread, so the sleeps in the stop loop and
     * grant paths (up to about five seconds) never block the main thread.
     */
    private val connection = object : ServiceConnection {
        // Runs on the main thread; only the proxy assignment happens here before the work moves to
        // a worker thread.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            logger.info("The onServiceConnected() is called.")
            clientService = IClientService.Stub.asInterface(service)
            // Only RemoteException is caught; anything else thrown here ends the worker thread
            // without these logs.
            thread { try {
                // The callback is registered before start so that disconnect events raised during
                // start already reach this object.
                clientService!!.setCallback(supportSessionId, this@ClientController)
                clientService!!.start(
                    ipAddress,
                    port,
                    supportSessionId,
                    operatorPermission.value,
                    this@ClientController.mediaProjectionIntent
                )

                setPointStatus(supportSessionId, false)
                setRemoteStatus(supportSessionId, false)

                // Extension run mode: accessibility service agent installed and enabled
                val isExtensionRunMode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        && this@ClientController.isAccessibilityServiceAgentInstalledCheck()
                        && isAccessibilityServiceAgentEnabledCheck())
                // Up to POINTCHECK_LIMIT calls to point_on_stop, 500 ms apart, until one returns
                // true. For example, ten failures give ten calls and ten sleeps, about 5 s, and
                // the eleventh pass breaks.
                var isStopOKCount = 0
                // ポインター停止
                while(true){
                    isStopOKCount++
                    if(isStopOKCount > POINTCHECK_LIMIT || (!isExtensionRunMode && (operatorPermission == OperatorPermission.SCREEN_SHARING)))break
                    if (clientService == null) {
                        logger.info("The clientService is Null.")
                        break;
                    }
                    if (clientService!!.point_on_stop(supportSessionId,true)){
                        break;
                    }
                    Thread.sleep(SLEEP_TIME)
                }

                // The pointer and input steps below run only for this permission; the others
                // finish after the loop.
                if (operatorPermission == OperatorPermission.SCREEN_SHARING_ANNOTATION_OPERATING) {
                    if(!isExtensionRunMode) {
                        logger.info("★1.8.0★ ServiceConnection Op7 , not Found ExtensionRunMode Call point_on_start")
                        if (clientService!!.point_on_start(supportSessionId)) {
                            setPointStatus(supportSessionId, true)
                            callback.onStartRemoteAssist(supportSessionId)
                            Thread.sleep(SLEEP_TIME)
                        }
                        // Without extension mode the pointer is started and remote input is never
                        // started.
                        return@thread
                    }else{
                        logger.info("★1.8.0★ ServiceConnection Op7 , Found ExtensionRunMode Call point_on_start")
                        if (isAccessibilityServiceAgentInstalled()) {
                            logger.info("★1.8.0★ ServiceConnection Op7 , Found ExtensionRunMode Call isAccessibilityServiceAgentInstalled")
                            Thread.sleep(SLEEP_TIME)
                            // Reads per-session flags kept in the private "DataStore" preferences,
                            // keyed by the support session id.
                            val sharedPref = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
                            val remoteState = sharedPref.getBoolean("remote_dialog_view_" + supportSessionId, false)
                            val remotetype = sharedPref.getBoolean("_" + supportSessionId, false)
                            val remoteview = sharedPref.getBoolean("view_" + supportSessionId, false)
                            logger.error("★1.8.0★ remote_dialog_view=$remoteState , remote_dialog_view_type=$remotetype")
                            // When the type flag is set and either the view flag is unset or the
                            // dialog flag is set, the owner is asked for permission instead of
                            // starting input. For example, type true, view true and dialog false
                            // go on to input_on_start.
                            if(remotetype && (!remoteview || remoteState)){
                                val RemoteMessage = sharedPref.getString(supportSessionId,"")
                                callback.onRequestPermissionForScreenSharing(RemoteMessage!!, 0, supportSessionId,1)
                                return@thread
                            }
                            // On success the remote flag is set and the owner is told 500 ms
                            // later.
                            if (clientService!!.input_on_start(supportSessionId)) {
                                setRemoteStatus(supportSessionId, true)
                                Thread.sleep(SLEEP_TIME)
                                callback.onStartRemoteAvailability(supportSessionId)
                            }
                        }
                        return@thread
                    }
                }


            } catch (e: RemoteException) {
                logger.error("The clientService throws a RemoteException.")
                logger.error(e)
            } }
        }

        // Reached when the service's process goes away; the owner is told that the close was
        // graceful (false), then the proxy is dropped and the connection unbound.
        override fun onServiceDisconnected(name: ComponentName?) {
            logger.info("The onServiceDisconnected() is called.")
            callback.onClientServiceSupportDisconnected(supportSessionId, false)
            clientService = null
            unbindService()
        }
    }

    /**
     * Called by the service through the binder, not on the main thread, with the service's own
     * graceful flag; it is forwarded and the connection is unbound.
     */
    override fun onClientServiceSupportDisconnected(connectionHasClosedNotGracefully: Boolean) {
        logger.info("The onClientServiceSupportDisconnected($connectionHasClosedNotGracefully) is called.")
        callback.onClientServiceSupportDisconnected(
            supportSessionId,
            connectionHasClosedNotGracefully
        )
        unbindService()
    }

    /**
     * Binds through the application context, and unbindService uses the same context; both must
     * match for the unbind to find this connection. BIND_AUTO_CREATE starts ClientService if it is
     * not running.
     */
    private fun bindService() {
        val intent = Intent(context.applicationContext, ClientService::class.java)
        context.applicationContext.bindService(
            intent,
            connection,
            Context.BIND_AUTO_CREATE
        )
        isBound = true
    }

    /**
     * Also clears the proxy, so later stop, stopForce and pointer calls see no connection.
     */
    private fun unbindService() {
        context.applicationContext.unbindService(connection)
        isBound = false
        clientService = null
    }

    private companion object{
        /**
         * Together these cap the pointer-stop retry at about 5 s, 10 × 0.5 s.
         */
        const val POINTCHECK_LIMIT = 10
        const val SLEEP_TIME: Long = 500 // 0.5秒
    }
}
