/*
 * Coordinates a remote-support agent across a resource-configured number of support slots. For
 * each slot it creates an admin-server status controller, a push-server controller and a unique-id
 * controller, then reacts to push messages by starting support sessions, screen sharing, pointing,
 * remote operation and file jobs. Controllers report back through callbacks. This class rewrites
 * the admin controllers' status codes and then tells the host through Callback whether the agent
 * is starting, running or supporting. Per-slot state lives in maps keyed by slot index and session
 * id, which stop() empties and start() refills. A 5-second timer restarts everything when the
 * network returns, and an in-app update check runs only while no slot is supporting and no file
 * job or update dialog is active.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.content.ContextCompat
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.OperatorPermission
import jp.co.telvezo.panelremote.panelagent.entity.Version
import jp.co.telvezo.panelremote.panelagent.entity.webapi.AdminServerApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback
import jp.co.telvezo.panelremote.panelagent.entity.webapi.PanelAgentStatusCode
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseEndRequest
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetRemoteAssist
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetRemoteAvailability
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl.FileBackwardControllersImpl
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl.FileHandlingControllersImpl
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl.FileTransferControllersImpl
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Owns every sub-controller it creates through controllerFactory and talks to the host only
 * through callback. Construction already builds the three file-job controllers through the
 * property initializers below, but no network controller exists until start() is called.
 */
class MainController(
    private val context: Context,
    private val controllerFactory: ControllerFactory,
    private val adminServerApiClient: AdminServerApiClient,
    private val callback: Callback
) {

    /**
     * Timing constants are in milliseconds and are handed to the factory or to java.util.Timer.
     * The companion is shared by all instances, so logMsg is one buffer for every MainController.
     */
    private companion object {
        val API_INTERVA_MILLI_SECOND = 0L
        val API_PUSHSERVER_INTERVA_MILLI_SECOND = 5000L
        val API_UNIQUEID_INTERVA_MILLI_SECOND = 10000L
        val POLLING_INTERVA_MILLI_SECOND = 1000L
        /**
         * Delay before the one-shot update check scheduled in start(true): 60000 ms, so the first
         * check runs one minute after start.
         */
        val GOOGLEPLAYSTORE_CHECK_STARTTIME_MILLI_SECOND = 60000L
        /**
         * Period of the update-check Timer. The task cancels itself after its first run, so this
         * period never produces a second call.
         */
        val GOOGLEPLAYSTORE_CHECK_AFTER_MILLI_SECOND = 1000L
        val URL_SCHEME_HTTPS = "https://"
        val TD520_MODELNAME = "TD520" //テレビ機種コード TD520

        //開発情報ログ(エージェント)ファイル出力用のメッセージ
        var logMsg = ""
    }

    /**
     * Declared internal so it can be used outside this class within the same module.
     */
    internal val logger = Logger(javaClass)

    /**
     * Per-slot maps keyed by support number 0..numberOfConcurrentSupports()-1. LinkedHashMap keeps
     * insertion order, so every loop that logs or stops controllers walks slots in the order they
     * were started.
     */
    private val pushServerControllers = LinkedHashMap<Int, PushServerController>()
    private val uniqueIdControllers = LinkedHashMap<Int, UniqueIdController>()
    private val adminServerControllers = LinkedHashMap<Int, AdminServerController>()
    /**
     * Two-level maps, slot number to session id to controller. A slot can hold several sessions at
     * once while a newer session tries to take over an older one.
     */
    private val startingSupportControllers = LinkedHashMap<Int, MutableMap<String, StartingSupportController>>()
    private val clientControllers = LinkedHashMap<Int, MutableMap<String, ClientController>>()
    /**
     * Holds the most recently started ClientController for each slot, as set at the end of
     * startSupportingController. The pointing and remote-operation handlers act only on this entry
     * and skip slots that have none.
     */
    internal val myClientController = LinkedHashMap<Int, ClientController>()

    /**
     * Edge flag for the network timer. It becomes true when getNetworkInfo() first returns 2 and
     * false when it returns 1, so the restart in the timer fires once per off-to-on transition,
     * not every 5 s.
     */
    var networkchecked: Boolean = false
    /**
     * Set before the network timer is scheduled, so the start(false) call made from inside the
     * timer never schedules a second timer.
     */
    var networkcheckeTimmer: Boolean = false
    private var mediaProjectionIntent: Intent? = null
    /**
     * True from the moment callInAppUpdates passes its gate until an update controller calls
     * updateCheckClose. While it is true, further calls take the skip branch, so only one update
     * dialog can be open.
     */
    private var updateConfirmView: Boolean = false

    /**
     * Counts passes through the gated branch of callInAppUpdates. Once it is above zero and the
     * stored update flag is true, later calls only restart file transfers.
     */
    private var updateCheckCount: Int = 0

    /**
     * Loaded from the "update_flag" preference on every callInAppUpdates call and cleared by
     * start(true).
     */
    private var myGooglePlayAppUpdated: Boolean = false

    //ファイル転送フラグ
    private var fileTransferIsProcess: Boolean = false
    /**
     * Mirrors the processing state that each file controller reports through isProcessingCheck.
     * callInAppUpdates refuses to begin an update check while any of the three flags is true.
     */
    private var fileHandlingIsProcess: Boolean = false
    private var fileBackwordIsProcess: Boolean = false

    /**
     * Decides whether an app update check may start now. The check is allowed only when admin
     * controllers 0, 1 and 2 are each absent or neither SUPPORT nor REMOTE, no file job is
     * running, and no update dialog is open. On SDK 23 a custom update controller runs. On other
     * versions InAppUpdatesController runs, and its close callback restores RUNNING status and
     * restarts the file controllers. The method is called from the start timer, from every file
     * controller's completedNotice, and after a support session disconnects.
     */
    private fun callInAppUpdates() {
        //inappupdateの検知用のデータストア
        val prefData: SharedPreferences = context
            .getSharedPreferences("DataStore", Context.MODE_PRIVATE)

        //※アップデートの為のループを回避
        logger.info("** callInAppUpdates **  adminServerControllers[0] : "+adminServerControllers[0]?.getStatusCode()+".")
        logger.info("** callInAppUpdates **  adminServerControllers[1] : "+adminServerControllers[1]?.getStatusCode()+".")
        logger.info("** callInAppUpdates **  adminServerControllers[2] : "+adminServerControllers[2]?.getStatusCode()+".")

        //MainControllerで保持するファイル転送が処理中かのフラグを確認 , file_transfer , FileHandlingController , backwordファイル
        logger.info("** callInAppUpdates **  fileTransferControllers : "+fileTransferIsProcess+".")
        logger.info("** callInAppUpdates **  fileHandlingControllers : "+fileHandlingIsProcess+".")
        logger.info("** callInAppUpdates **  fileBackwardControllers : "+fileBackwordIsProcess+".")

        //一度でもアップデートを検知した場合は、アップデートされたフラグをtrueにする。
        myGooglePlayAppUpdated = prefData.getBoolean("update_flag", false)

        //一度でもアップデートを検知した場合は、起動処理以外へは移行させない。
        if (myGooglePlayAppUpdated && updateCheckCount > 0 ) {
            // Reached only when the stored update flag is true and at least one gated pass has
            // already happened. The only action is restarting file transfers, so a detected update
            // never re-enters the dialog path.
            logger.info("** callInAppUpdates ** : checked...")
            fileTransferControllers.start()

        } else {
            //そのほかの場合は、起動ケースが以下の場合のみを一度目のアップデートの可否として処理する。
            updateCheckCount++
            if (
                adminServerControllers[0]?.getStatusCode() != PanelAgentStatusCode.SUPPORT &&
                adminServerControllers[0]?.getStatusCode() != PanelAgentStatusCode.REMOTE &&
                adminServerControllers[1]?.getStatusCode() != PanelAgentStatusCode.SUPPORT &&
                adminServerControllers[1]?.getStatusCode() != PanelAgentStatusCode.REMOTE &&
                adminServerControllers[2]?.getStatusCode() != PanelAgentStatusCode.SUPPORT &&
                adminServerControllers[2]?.getStatusCode() != PanelAgentStatusCode.REMOTE &&
                !fileTransferIsProcess &&
                !fileHandlingIsProcess &&
                !fileBackwordIsProcess &&
                !updateConfirmView
            ){
                // The gate has passed here. A missing admin controller makes its getStatusCode()
                // null, which counts as "not SUPPORT/REMOTE", so slots that were never started do
                // not block the check.
                GlobalScope.launch {
                    delayBeforeInAppUpdateCheck()
                }
                //アップデート確認ダイアログ中は何もしない
                updateConfirmView = true
                logger.info("** callInAppUpdates ** : all clear...")

                //---------------------------------------------
                // アップデートチェックの処理分岐
                //---------------------------------------------
                // OSのバージョンが23の場合は、独自のアップデート処理を行う
                // 商用版のビルドバリアントでTD520でなければ処理しない
                if(Build.VERSION.SDK_INT == 23){
                    // SDK 23 path. Each step is written to the logger and, for non-excluded
                    // builds, appended to the Downloads file.
                    logMsg = "1.12.3 , #1415 , Build.VERSION: " + Build.VERSION.SDK_INT
                    logger.info(logMsg)
                    writeTextToDownloadFolder(logMsg)
                    logMsg = "1.12.3 , #1415 , Build.MODEL: " + Build.MODEL
                    logger.info(logMsg)
                    writeTextToDownloadFolder(logMsg)
                    logMsg = "1.12.3 , #1415 , ActiveBuildVariant: " + context.getString(R.string.appProduct)
                    logger.info(logMsg)
                    writeTextToDownloadFolder(logMsg)

                    //商用版でTD520でない場合は処理しない
                    if(context.getString(R.string.appProduct).equals("komatsu", true) && !Build.MODEL.equals(TD520_MODELNAME, true)){
                        // The branch ends here without creating an update controller when the
                        // product resource matches the excluded value and the device model differs
                        // from TD520_MODELNAME, compared without case.
                        logMsg = "1.12.3 , #1415 , 商用版で稼働中 , OSがSDK23だが、MODELNAMEがTD520ではない"
                        logger.warn(logMsg)
                        return
                    }

                    val updateURL = URL_SCHEME_HTTPS +
                            context.getString(R.string.admin_server_host)

                    val controller = PanelAgentUpdatesController(
                        updateURL,
                        context
                    )
                    logMsg = "1.12.3 , #1415 , updateURL : " + updateURL
                    logger.info(logMsg)
                    writeTextToDownloadFolder(logMsg)
                    // The close callback only reopens the gate. Unlike the non-23 branch, it does
                    // not touch admin status or file controllers.
                    controller.updateCallback = (object : updateCallback {
                        override fun updateCheckClose() {
                            updateConfirmView = false
                        }
                    })
                    // The boolean returned by checkIniFile only selects which outcome message is
                    // logged and written.
                    if (controller.checkIniFile()) {
                        logMsg = "1.12.3 , #1415 ," +
                                "アップデート処理終了"
                        logger.info(logMsg)
                        writeTextToDownloadFolder(logMsg)
                    }
                    else {
                        logMsg = "1.12.3 , #1415 ," +
                                "アップデート処理失敗"
                        logger.error(logMsg)
                        writeTextToDownloadFolder(logMsg)
                    }

                }else{
                    // The update flow is left to InAppUpdatesController. All follow-up work
                    // happens in the close callback, which may run later than this method returns.
                    val controller = InAppUpdatesController(context)
                    controller.setUpdateCallback(object : updateCallback {
                        override fun updateCheckClose() {
                            updateConfirmView = false

                            // After the dialog closes, status is pushed only when slots exist and
                            // Android reports an active, connected network. Otherwise the admin
                            // status is left as it was.
                            if (adminServerControllers.size > 0) {

                                // Uses the deprecated activeNetworkInfo API. A null result means
                                // no default network, and the status update is skipped.
                                val connectivityManager: ConnectivityManager =
                                    context.getSystemService(
                                        Context.CONNECTIVITY_SERVICE
                                    ) as ConnectivityManager

                                //最新のネットワーク状況の取得
                                val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo

                                //ネットワークは有効か
                                if (networkInfo != null && networkInfo.isConnected) {

                                    GlobalScope.launch {
                                        delayBeforeUpdateCheckClose()
                                    }

                                    //先頭のAdminServerControllerのステータスは共通なので、一番目を使う
                                    adminServerControllers[0]!!.setBatchSendStatus(true)

                                    // This test is always true, because the flag was set on the
                                    // line above. Slot 0 is therefore set to RUNNING, and that
                                    // code is copied to every slot with isConnected = true.
                                    if (adminServerControllers[0]!!.getBatchSendStatus()) {
                                        adminServerControllers[0]!!.setStatusCode(PanelAgentStatusCode.RUNNING)
                                        // The batch pattern used throughout: slot 0's code is read
                                        // once and copied to slots 0..n-1. With n = 2 and slot 0
                                        // RUNNING, both slots end up RUNNING and connected.
                                        val temp_code = adminServerControllers[0]!!.getStatusCode()
                                        val numberOfConcurrentSupports = numberOfConcurrentSupports()
                                        for (supportNumber in 0 until numberOfConcurrentSupports) {
                                            adminServerControllers[supportNumber]?.apply {
                                                isConnected = true
                                                setStatusCode(temp_code)
                                            }
                                        }
                                    }
                                    // The host is first notified from the computed status, and
                                    // onRunningStatus() is then called unconditionally, so the
                                    // host ends in the running state even if the computed state
                                    // was supporting or starting.
                                    setStatusAndNotifyStatusByCallback()
                                    callback.onRunningStatus()
                                }
                            }
                            // These three start calls run whether or not the status block above
                            // ran, so file work queued during the dialog resumes after every
                            // close.
                            fileTransferControllers.start()
                            fileHandlingControllers.start()
                            fileBackwardControllers.start()
                        }
                    })
                    // Only starts the check. Completion is reported through the updateCheckClose
                    // callback set above.
                    controller.updateCheck()
                }
            } else {
                logger.info("** callInAppUpdates ** : skip...")
            }
        }
    }

    /**
     * Created once during construction. Its callback links file transfers to the host dialog, the
     * storage-permission check, the update check and the fileTransferIsProcess flag.
     */
    private val fileTransferControllers =
        controllerFactory.createFileTransferControllers( object : FileTransferControllersImpl.Callback {
            // Adapts the controller's ConfirmTransferContext to the host's
            // RequestContextForFileTransferConfirmation, so the host's granted() or denied() goes
            // straight back to the transfer that asked.
            override fun confirmFileTransfer(
                sessionId: String,
                confirmationMessage: String,
                confirmTransferContext: FileTransferControllersImpl.ConfirmTransferContext
            ) {
                callback.onRequestConfirmationForFileTransfer(
                    confirmationMessage,
                    sessionId,
                    object : MainController.RequestContextForFileTransferConfirmation {
                        override fun granted() {
                            confirmTransferContext.granted()
                        }

                        override fun denied() {
                            confirmTransferContext.denied()
                        }
                    }
                )
            }

            // The array built here is not what gets checked. The outcome depends only on the
            // SDK-specific list inside isGrantedRuntimePermissions.
            override fun isGrantedRuntimePermissions(): Boolean {
                val requiredPermissions = arrayOf<String>(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                return isGrantedRuntimePermissions(requiredPermissions)
            }
            // Runs the update check after every transfer, whether or not it succeeded. The gate in
            // callInAppUpdates still blocks the check if another file job is processing.
            override fun completedNotice(isSucceeded: Boolean) {
                logger.info("** GooglePlayAppUpdate ** : fileTransferControllers , completedNotice")
                //ファイル転送完了後にアップデートチェック
                callInAppUpdates()
            }
            // Must be called with false when a transfer ends. Otherwise fileTransferIsProcess
            // stays true and every later update check is skipped.
            override fun isProcessingCheck(isProcessing: Boolean) {
                logger.info("** GooglePlayAppUpdate ** : fileTransferControllers , isProcessingCheck " + isProcessing)
                //ファイル転送が処理中フラグが変更された時に保持する
                fileTransferIsProcess = isProcessing
            }
        } )

    /**
     * Same wiring as the transfer controllers but without a confirmation dialog. The state is kept
     * in fileHandlingIsProcess.
     */
    private val fileHandlingControllers =
        controllerFactory.createFileHandlingControllers( object : FileHandlingControllersImpl.Callback {
            override fun isGrantedRuntimePermissions(): Boolean {
                val requiredPermissions = arrayOf<String>(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                return isGrantedRuntimePermissions(requiredPermissions)
            }
            override fun completedNotice(isSucceeded: Boolean) {
                logger.info("** GooglePlayAppUpdate ** : fileHandlingControllers , completedNotice")
                //ファイル転送完了後にアップデートチェック
                callInAppUpdates()
            }
            override fun isProcessingCheck(isProcessing: Boolean) {
                logger.info("** GooglePlayAppUpdate ** : fileHandlingControllers , isProcessingCheck " + isProcessing)
                //ファイル転送が処理中フラグが変更された時に保持する
                fileHandlingIsProcess = isProcessing
            }
        } )

    /**
     * The factory also receives the context here. Progress is tracked in fileBackwordIsProcess and
     * gates the update check the same way.
     */
    private val fileBackwardControllers =
        controllerFactory.createFileBackwardControllers( context, object : FileBackwardControllersImpl.Callback {
            override fun isGrantedRuntimePermissions(): Boolean {
                val requiredPermissions = arrayOf<String>(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                return isGrantedRuntimePermissions(requiredPermissions)
            }
            override fun completedNotice(isSucceeded: Boolean) {
                logger.info("** GooglePlayAppUpdate ** : fileBackwordControllers , completedNotice")
                //ファイル転送完了後にアップデートチェック
                callInAppUpdates()
            }
            override fun isProcessingCheck(isProcessing: Boolean) {
                logger.info("** GooglePlayAppUpdate ** : fileBackwordControllers , isProcessingCheck " + isProcessing)
                //ファイル転送が処理中フラグが変更された時に保持する
                fileBackwordIsProcess = isProcessing
            }
        } )


    /**
     * Must be called before a host-granted media projection can be used. Both
     * startSupportingController and the granted() path in startScreenSharing return early while
     * this is null.
     */
    fun setMediaProjectionIntent( mediaProjectionIntent: Intent) {
        logger.info( "The setMediaProjectionIntent() is called." )
        this.mediaProjectionIntent = mediaProjectionIntent
    }

    var timeInMills: Long = 0

    /**
     * 500 ms pause inserted between successive admin-server calls and controller state changes in
     * the remote-assist flows. Those flows block the calling thread for each pause.
     */
    internal val SLEEP_TIME = 500L

    /**
     * Starts all per-slot controllers. With update_check true it also schedules one update check
     * 60 s later. The network-watch timer is created on the first call only. The timer calls
     * stop() and then start(false), so restarts never schedule another update check.
     */
    fun start(
        update_check : Boolean
    ) {
        // The slot count comes from an integer resource, so the number of controller sets is fixed
        // per build.
        val numberOfConcurrentSupports = numberOfConcurrentSupports()
        val version = Version( context ).toString()

        if(!networkcheckeTimmer){
            //ネットワーク監視用のTimerは一回のみ生成する
            networkcheckeTimmer = true
            // Runs immediately and then every 5000 ms on the Timer thread. From SDK 33 (TIRAMISU)
            // onward it also refreshes the host notification state on each tick while slots exist.
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    //通知状態を定期的に更新する
                    if (android.os.Build.VERSION.SDK_INT >= (Build.VERSION_CODES.TIRAMISU)) {
                        if (adminServerControllers.size > 0) {
                            setStatusAndNotifyStatusByCallback()
                        }
                    }

                    // getNetworkInfo() returns -1 when no push controller exists, so after a
                    // stop() that is not followed by a start(), neither branch below matches and
                    // nothing happens.
                    val net_val = getNetworkInfo()
                    // Off-to-on edge: networkchecked is set first, so the restart below runs once
                    // and does not run again on the next tick while the network stays up.
                    if(net_val == 2 && !networkchecked){
                        //無効から有効に変わった場合はフラグを変更して、各コントローラーを再開する。
                        networkchecked = true

                        logger.info("★1.9.0★ scheduleAtFixedRate() , 無効から有効" )

                        //---------------------------
                        //Pushサーバーコントローラーの再起動
                        //---------------------------
                        for ((supportNumber, pushServerController) in pushServerControllers) {
                            // Stops and clears the push controllers. The second loop then walks
                            // the now-empty map, and the full stop()/start(false) pair performs
                            // the actual rebuild.
                            logger.info("Stop pushServerController for ${supportNumber}.")
                            pushServerController.stop()
                        }
                        pushServerControllers.clear()

                        for ((supportNumber, pushServerController) in pushServerControllers) {
                            logger.info("Stop pushServerController for ${supportNumber}.")
                            pushServerController.start()
                        }

                        //すべてのコントローラーを停止して再開する
                        stop()
                        // Passing false avoids scheduling another update check. The guard flag
                        // also prevents a second network timer.
                        start( false )

                    }else if( net_val == 1 && networkchecked){
                        networkchecked = false
                        logger.info("★1.9.0★ scheduleAtFixedRate() , 有効から無効" )

                    }
                }
            }, 0, 5000L) // 初回即時実行、その後5秒間隔で繰り返し
        }

        // Slots are created in index order, so slot 0 exists first. Every batch-status callback
        // reads its code from slot 0.
        for (supportNumber in 0 until numberOfConcurrentSupports) {
            startForSupportNumber(supportNumber, version)
        }

        //一定時間後にGooglePlayアプリの更新を確認する
        if(update_check) {
            // Clears the in-memory update flag. callInAppUpdates reloads it from preferences
            // before using it.
            myGooglePlayAppUpdated = false
            logger.info("** GooglePlayAppUpdate ** : In SetTimer:${GOOGLEPLAYSTORE_CHECK_STARTTIME_MILLI_SECOND}")
            // Scheduled with delay 60000 and period 1000. Because run() cancels its task,
            // callInAppUpdates executes exactly once, about 60 s after start. Exceptions are
            // logged so they cannot escape the Timer thread.
            Timer().schedule(
                object : TimerTask() {
                    override fun run() {
                        logger.info("** GooglePlayAppUpdate ** : callInAppUpdates")
                        try {
                            callInAppUpdates()
                        } catch (e: Exception) {
                            logger.info("** GooglePlayAppUpdate ** : callInAppUpdates Exception")
                            logger.error(e)
                        }
                        this.cancel()
                    }
                },
                GOOGLEPLAYSTORE_CHECK_STARTTIME_MILLI_SECOND,
                GOOGLEPLAYSTORE_CHECK_AFTER_MILLI_SECOND
            )

            logger.info("** GooglePlayAppUpdate ** : Out")
        }
    }

    //timer呼び出しメソッド
    fun getNetworkInfo(): Int{
        // Returns the value reported by the last push controller in insertion order, or -1 when
        // the map is empty. The network timer treats 2 as available and 1 as unavailable.
        var MobileFlg: Int = -1
        for ((supportNumber, pushServerController) in pushServerControllers) {
            //全部のプッシュサーバーコントローラーが同じ接続先なので最後の値を使う
            MobileFlg = pushServerController.getNetworkInfo()
        }
        return MobileFlg
    }
    /**
     * Shared with start(). Being a property, it exists before start() can use it and is never
     * cancelled within this class.
     */
    val timer = Timer()

    /**
     * Tears down in a fixed order. Client sessions are force-stopped first. An END status goes to
     * every admin controller while they are still in the map, because startOnceForAdminServer
     * looks them up there. Then unique-id, push and admin controllers, and finally the
     * pointing/remote client references, are stopped and cleared.
     */
    fun stop() {
        // Force-stops every session on every slot before any server controller stops, so sessions
        // cannot outlive their status reporting.
        for ((supportNumber, clientControllers2) in clientControllers) {
            for ((sessionId, clientController) in clientControllers2) {
                logger.info("Stop clientController for ${supportNumber}, ${sessionId}.")
                clientController.stopForce()
            }
        }
        clientControllers.clear()

        // END is sent with batchSend true. If slot 0 later reports success, its END code is copied
        // to all slots.
        val numberOfConcurrentSupports = numberOfConcurrentSupports()
        for (supportNumber in 0 until numberOfConcurrentSupports) {
            startOnceForAdminServer(supportNumber, PanelAgentStatusCode.END, true )
        }

        // Unique-id controllers stop before push controllers, because their success callback
        // restarts the push controllers.
        for ((supportNumber, uniqueIdController) in uniqueIdControllers) {
            logger.info("Stop uniqueIdController for ${supportNumber}.")
            uniqueIdController.stop()
        }
        uniqueIdControllers.clear()

        for ((supportNumber, pushServerController) in pushServerControllers) {
            logger.info("Stop pushServerController for ${supportNumber}.")
            pushServerController.stop()
        }
        pushServerControllers.clear()

        for ((supportNumber, adminServerController) in adminServerControllers) {
            logger.info("Stop adminServerController for ${supportNumber}.")
            adminServerController.stop()

            // After stop(), each admin controller gets one more END status call.
            adminServerController.callOnceSetStatusAsEnd()
        }
        adminServerControllers.clear()

        // These entries may refer to controllers already force-stopped above. Here stop() is
        // called on them a second time, through this map.
        for ((supportNumber, clientController) in myClientController) {
            logger.info("Stop myClientController for ${supportNumber}.")
            clientController.stop()
        }
        myClientController.clear()

        // adminServerControllers was cleared a few lines above, so this condition is false and no
        // notification is sent from stop().
        if (adminServerControllers.size > 0) {
            setStatusAndNotifyStatusByCallback()
        }
    }

    /**
     * Builds and starts the controller trio for one slot. The push and unique-id controllers
     * receive the slot's admin controller. Starts run in the order push, admin, unique-id. Each
     * controller is stored in its map even if its start() failed, so stop() still reaches it. All
     * callbacks capture this supportNumber, while the inner loops declare their own supportNumber
     * that shadows it.
     */
    private fun startForSupportNumber(supportNumber: Int, version: String) {
        logger.info("The supportNumber is $supportNumber.")
        logger.info("The version is $version.")

        // The same 1000 ms polling interval is passed to both the push and the unique-id
        // controllers.
        val pollingIntervalMilliSeconds = POLLING_INTERVA_MILLI_SECOND

        // Admin controller for this slot, with API_INTERVA_MILLI_SECOND (0) as its interval. Its
        // callbacks spread slot 0's status to every slot when slot 0 is in batch mode.
        val adminServerController = controllerFactory.createAdminServerController(
            supportNumber,
            version,
            API_INTERVA_MILLI_SECOND,
            object : AdminServerController.Callback {
                // Batch propagation on success: if slot 0's batch flag is set, its status code is
                // copied to all slots with isConnected = true. The host is then notified even when
                // no batch copy happened.
                override fun onSetStatusSuccess() {
                    if (adminServerControllers.size > 0) {
                        // Uses slot 0 regardless of which slot's controller called back. The first
                        // admin controller is treated as the source of the shared status.
                        if (adminServerControllers[0]!!.getBatchSendStatus()) {
                            val temp_code = adminServerControllers[0]!!.getStatusCode()
                            val numberOfConcurrentSupports = numberOfConcurrentSupports()
                            for (supportNumber in 0 until numberOfConcurrentSupports) {
                                adminServerControllers[supportNumber]?.apply {
                                    isConnected = true
                                    setStatusCode(temp_code)
                                }
                            }
                        }
                        setStatusAndNotifyStatusByCallback()
                    }
                }

                // Same propagation as on success but marks every slot disconnected. That can make
                // isRunning() false and switch the host to the starting state.
                override fun onSetStatusFailure() {
                    if (adminServerControllers.size > 0) {
                        if (adminServerControllers[0]!!.getBatchSendStatus()) {
                            val temp_code = adminServerControllers[0]!!.getStatusCode()
                            val numberOfConcurrentSupports = numberOfConcurrentSupports()
                            for (supportNumber in 0 until numberOfConcurrentSupports) {
                                adminServerControllers[supportNumber]?.apply {
                                    isConnected = false
                                    setStatusCode(temp_code)
                                }
                            }
                        }
                        setStatusAndNotifyStatusByCallback()
                    }
                }
            }
        )

        // Push controller for this slot, with a 5000 ms API interval. Its callbacks route every
        // server push message for this slot to sessions, file controllers and remote handling.
        val pushServerController = controllerFactory.createPushServerController(
            supportNumber,
            version,
            API_PUSHSERVER_INTERVA_MILLI_SECOND,
            pollingIntervalMilliSeconds,
            adminServerController,
            object : PushServerController.Callback {
                // Only when the controller asks for a status send, slot 0's code is copied to all
                // slots as connected and the host is notified. This path does not check slot 0's
                // batch flag.
                override fun onGetPushServerSuccess(isSendSetStatus: Boolean) {
                    logger.info("onGetPushServerSuccess() called.")
                    // With isSendSetStatus false, a success does not change status or
                    // notification.
                    if (isSendSetStatus) {
                        if (adminServerControllers.size > 0) {
                            val temp_code = adminServerControllers[0]!!.getStatusCode()
                            val numberOfConcurrentSupports = numberOfConcurrentSupports()
                            for (supportNumber in 0 until numberOfConcurrentSupports) {
                                adminServerControllers[supportNumber]?.apply {
                                    isConnected = true
                                    setStatusCode(temp_code)
                                }
                            }
                        }
                        setStatusAndNotifyStatusByCallback()
                    }
                }

                override fun onGetPushServerFailure(isSendSetStatus: Boolean) {
                    logger.info("onGetPushServerFailure() called.")
                    if (isSendSetStatus) {
                        if (adminServerControllers.size > 0) {
                            val temp_code = adminServerControllers[0]!!.getStatusCode()
                            val numberOfConcurrentSupports = numberOfConcurrentSupports()
                            for (supportNumber in 0 until numberOfConcurrentSupports) {
                                adminServerControllers[supportNumber]?.apply {
                                    isConnected = false
                                    setStatusCode(temp_code)
                                }
                            }
                        }
                        setStatusAndNotifyStatusByCallback()
                    }
                }

                // A support request starts a StartingSupportController for this slot and session.
                // A false result is only logged.
                override fun onSupportMessage(sessionId: String) {
                    logger.info("onSupportMessage($sessionId) called.")

                    if (!startStartingSupportController(sessionId, supportNumber)) {
                        logger.error("The startStartingSupportController() is failed.")
                    }
                }
                // The session id is queued before start() so a transfer already running can pick
                // it up. Calling start() while busy is expected.
                override fun onFileDownloadMessage(sessionId: String) {
                    logger.info("onFileDownloadMessage($sessionId) called.")

                    //ファイル連続転送中に次のファイル転送が届くタイミングがある為，
                    //sessionIdをListに保持する
                    fileTransferControllers.addSessionId(sessionId)
                    fileTransferControllers.start()
                }
                // Cancels a download by dropping it from the queue and, if it is already running,
                // marking it for cancellation.
                override fun onFileDownloadCancelMessage(sessionId: String) {
                    logger.info("onFileDownloadCancelMessage($sessionId) called.")

                    //ファイル転送中（未開始、開始後）のsessionIdをキャンセルの為に削除する
                    fileTransferControllers.removeSessionId(sessionId)
                    //キャンセルセッションIDを渡し、キャンセル処理を行う
                    fileTransferControllers.setCancelSessionId(sessionId)
                }
                // Queued and started like downloads.
                override fun onFileHandlingMessage(sessionId: String) {
                    logger.info("onFileHandlingMessage($sessionId) called.")

                    //ファイル連続転送中に次のファイル転送が届くタイミングがある為，
                    //sessionIdをListに保持する
                    fileHandlingControllers.addSessionId(sessionId)
                    fileHandlingControllers.start()
                }
                // Unlike downloads and backward transfers, a handling cancel only dequeues the
                // session. setCancelSessionId is not called.
                override fun onFileHandlingCancelMessage(sessionId: String) {
                    logger.info("onFileHandlingCancelMessage($sessionId) called.")

                    //ファイル転送中（未開始、開始後）のsessionIdをキャンセルの為に削除する
                    fileHandlingControllers.removeSessionId(sessionId)
                }

                // Backward transfers follow the download pattern: queue the id, then start.
                override fun onFileBackwardTransferMessage(sessionId: String) {
                    logger.info("onFileUploadMessage($sessionId) called.")

                    //ファイル連続転送中に次のファイル転送が届くタイミングがある為，
                    //sessionIdをListに保持する
                    fileBackwardControllers.addSessionId(sessionId)
                    fileBackwardControllers.start()
                }
                // Dequeues the session and marks it for cancellation, as with downloads.
                override fun onFileBackwardTransferCancelMessage(sessionId: String) {
                    logger.info("onFileUploadCancelMessage($sessionId) called.")

                    //ファイル転送中（未開始、開始後）のsessionIdをキャンセルの為に削除する
                    fileBackwardControllers.removeSessionId(sessionId)
                    //キャンセルセッションIDを渡し、キャンセル処理を行う
                    fileBackwardControllers.setCancelSessionId(sessionId)
                }

                // anyCode "1" starts pointing for the matching session. Any other value stops it.
                // The handler blocks with 500 ms sleeps. For example, starting to point while
                // remote operation is active sleeps 500 (accessibility check), 500 (input stop),
                // 500 (point start) and 500 (after status), plus 500 before the final notify: 2.5
                // s in all. Nothing runs without the overlay permission.
                override fun onRemoteAssist(sessionId: String, anyCode: String) {
                    logger.info("onRemoteAssist($sessionId , $anyCode) called.")

                    //オーバーレイ設定が無い場合は通常フローの処理へ移行しない
                    if (!isOverlaySetting()) {
                        logger.info("★1.11.0★ onRemoteAssist($sessionId , $anyCode) check isOverlaySetting, False Overlay.")
                        return
                    }

                    // aServiceInitFlag means the accessibility agent is installed and enabled.
                    // aServiceEndFlag means it is installed but disabled. Both stay false below
                    // SDK 24 (N) or when the agent is not installed, and then remote operation is
                    // never stopped here.
                    var aServiceInitFlag = false
                    var aServiceEndFlag = false
                    if (android.os.Build.VERSION.SDK_INT >= (Build.VERSION_CODES.N)) {

                        if(isAccessibilityServiceAgentInstalled() && isAccessibilityServiceAgentEnabled()){
                            aServiceInitFlag = true
                            logger.info("★1.8.0★ startOnceForAdminServer check OS, Extension All Green.")
                        }else if(isAccessibilityServiceAgentInstalled() && !isAccessibilityServiceAgentEnabled()){
                            aServiceEndFlag = true
                        }

                        //Accessibilityアプリの状態を確認した後にはディレイを持たせる
                        Thread.sleep(SLEEP_TIME)
                    }

                    // Walks the slots in index order, skips slots that have no client controller,
                    // and uses checkSupportSessionId so only the slot owning sessionId acts.
                    val numberOfConcurrentSupports = numberOfConcurrentSupports()
                    for (supportNumber in 0 until numberOfConcurrentSupports) {
                        if (myClientController[supportNumber] == null) {
                            continue
                        }
                        // Start-pointing branch. A break ends the whole search once the owning
                        // slot has acted or is already pointing.
                        if (anyCode == "1") {

                            //該当するセッションIDでない場合は、ここで処理は行わない。
                            if (myClientController[supportNumber]?.checkSupportSessionId(sessionId) == false) {
                                logger.info("★1.8.0.0★ 指さし 該当するセッションIDでないときは以下の処理をしないでLoopへ戻る.[${supportNumber}]")
                                continue
                            }

                            //すでに指さし中の場合は何もしないで抜ける
                            if (myClientController[supportNumber]?.getPointStatus(sessionId) == true) {
                                logger.info("★1.8.0.0★ すでに指さし中の時はなにもしないで抜ける.[${supportNumber}]")
                                break
                            }

                            //遠隔操作を動作している場合には、停止する。
                            if (aServiceInitFlag || aServiceEndFlag) {
                                // Remote operation must be stopped and availability "0" reported
                                // before pointing begins. A failed report is logged, and pointing
                                // continues anyway.
                                if (myClientController[supportNumber]?.getRemoteStatus(sessionId) == true) {
                                    if (myClientController[supportNumber]?.on_input_stop(sessionId)!!) {
                                        //停止処理のディレイ処理
                                        Thread.sleep(SLEEP_TIME)
                                        if (!callSetRemoteAvailability(sessionId, "0")) {
                                            //エラーは出すが処理は続行する
                                            logger.error("★1.8.0★ The callSetRemoteAvailability() is failed.")
                                        }
                                    }
                                }
                            }

                            //指さしの時の処理を行う
                            myClientController[supportNumber]?.setRemoteStatus(sessionId, false)
                            // Remote status is cleared before pointing starts. If on_point_start
                            // returns false, nothing breaks and the loop moves on to the next
                            // slot.
                            if (myClientController[supportNumber]?.on_point_start(sessionId)!!) {

                                //指さし処理のディレイ処理
                                Thread.sleep(SLEEP_TIME)

                                if (!callSetRemoteAssist(
                                        sessionId,
                                        anyCode
                                    )
                                ) {
                                    logger.error("The callSetRemoteAssist() is failed.")
                                    break
                                }

                                // Point status is recorded only after the server has accepted the
                                // assist report. A failed report leaves the point status unchanged
                                // and ends the loop.
                                myClientController[supportNumber]?.setPointStatus(sessionId, true)
                                Thread.sleep(SLEEP_TIME)

                                // The slot's admin status becomes SUPPORT without batch mode, so
                                // only this slot's status changes.
                                startOnceForAdminServer(supportNumber, PanelAgentStatusCode.SUPPORT, false )
                                break
                            }
                        } else {

                            //該当するセッションIDでない場合は、ここで処理は行わない。
                            if (myClientController[supportNumber]?.checkSupportSessionId(sessionId) == false) {
                                logger.info("★1.8.0.0★ 指さし 該当するセッションIDでないときは以下の処理をしないでLoopへ戻る.[${supportNumber}]")
                                continue
                            }

                            //指さししていない場合は、何もしないで抜ける
                            if (myClientController[supportNumber]?.getPointStatus(sessionId) == false) {
                                logger.info("★1.8.0.0★ すでに指さししていない時はなにもしないで抜ける.[${supportNumber}]")
                                break
                            }

                            //指さし停止時の処理を行う
                            if (myClientController[supportNumber]?.on_point_stop(sessionId)!!) {

                                //指さし処理のディレイ処理
                                Thread.sleep(SLEEP_TIME)

                                // Stop-pointing branch: the server report is sent after
                                // on_point_stop succeeds, and point status is cleared only if the
                                // report succeeds.
                                if (!callSetRemoteAssist(
                                        sessionId,
                                        anyCode
                                    )
                                ) {
                                    logger.error("The callSetRemoteAssist() is failed.")
                                    break
                                }

                                myClientController[supportNumber]?.setPointStatus(sessionId, false)
                                Thread.sleep(SLEEP_TIME)

                                // After pointing stops, status returns to REMOTE if remote
                                // operation is still active for the session, and to SUPPORT
                                // otherwise.
                                if (myClientController[supportNumber]?.getRemoteStatus(sessionId) == true
                                ) {
                                    //操作資格がある場合・・・つまりエージェント状態は「遠隔操作中」
                                    startOnceForAdminServer(supportNumber, PanelAgentStatusCode.REMOTE, false )
                                    break
                                }
                                startOnceForAdminServer(supportNumber, PanelAgentStatusCode.SUPPORT, false )
                                break
                            }
                        }
                    }

                    // 管理サーバーにエージェントアプリの状態を連携する
                    if (adminServerControllers.size > 0 ) {
                        // Runs whenever slots exist, even when no slot acted, so the host is
                        // refreshed on every remote-assist message.
                        Thread.sleep(SLEEP_TIME)
                        setStatusAndNotifyStatusByCallback()
                    }
                }

                // anyCode "1" requests remote operation for the session. Any other value ends it.
                // This requires the overlay permission, SDK 24 or later and the accessibility
                // agent to be installed, and otherwise only logs. A disabled agent turns a start
                // request into a release: input is stopped and availability "0" is reported.
                override fun onRemoteAvailability(sessionId: String, anyCode: String) {
                    logger.info("★1.8.0★ onRemoteAvailability($sessionId , $anyCode) called.")

                    //オーバーレイ設定が無い場合は通常フローの処理へ移行しない
                    if (!isOverlaySetting()) {
                        logger.info("★1.11.0★ onRemoteAvailability($sessionId , $anyCode) check isOverlaySetting, False Overlay.")
                        return
                    }

                    if (android.os.Build.VERSION.SDK_INT >= (Build.VERSION_CODES.N)) {

                        // Installation is required. Whether the agent is enabled only decides
                        // between starting remote operation and releasing it.
                        if(isAccessibilityServiceAgentInstalled()){
                            logger.info("★1.8.0★ onRemoteAvailability($sessionId , $anyCode) check OS, Extension All Green.")

                            //サービスが無効の場合は、遠隔操作権限放棄を管理サーバーに連携する
                            var aServiceEndFlag = false
                            // Records the enabled state once, before the loop, so every slot sees
                            // the same value.
                            if(!isAccessibilityServiceAgentEnabled()) aServiceEndFlag = true

                            //Accessibilityアプリの状態を確認した後にはディレイを持たせる
                            Thread.sleep(SLEEP_TIME)

                            // Slots are scanned in index order. The first slot that owns the
                            // session and acts usually ends the whole handler with return, not
                            // break.
                            val numberOfConcurrentSupports = numberOfConcurrentSupports()
                            for (supportNumber in 0 until numberOfConcurrentSupports) {
                                if (myClientController[supportNumber] == null) {
                                    continue
                                }

                                // Start request. Slots that do not own the session continue. A
                                // slot already in remote operation with the agent enabled ends the
                                // handler at once.
                                if (anyCode == "1") {
                                    //該当するセッションIDでない場合は、ここで処理は行わない。
                                    if (myClientController[supportNumber]?.checkSupportSessionId(sessionId) == false) {
                                        logger.info("★1.8.0.0★ 遠隔操作 該当するセッションIDでないときは以下の処理をしないでLoopへ戻る.[${supportNumber}]")
                                        continue
                                    }

                                    //一度開始している場合には処理はしない。
                                    if (myClientController[supportNumber]?.getRemoteStatus(sessionId) == true && !aServiceEndFlag) {
                                        logger.info("★1.8.0.0★ すでに遠隔操作中の時はなにもしないで抜ける.[${supportNumber}]")
                                        return
                                    }

                                    //サービスが無効の場合は待機状態になったことを管理サーバーに連携
                                    if (aServiceEndFlag) {
                                        // Disabled agent: slots without an operate permission end
                                        // the handler. Otherwise input is stopped and availability
                                        // "0" is reported. Then remote status is cleared and the
                                        // slot moves to SUPPORT, and the handler returns either
                                        // way.
                                        logger.info("★1.8.0.0★ ユーザー補助の権限がOFFの時はOFFで抜ける.[${supportNumber}]")
                                        // The operate-capable permissions are
                                        // SCREEN_SHARING_ANNOTATION_OPERATING and
                                        // SCREEN_SHARING_ANNOTATION_OPERATABLE. Every remote-start
                                        // path below requires one of them.
                                        if (myClientController[supportNumber]?.operatorPermission != OperatorPermission.SCREEN_SHARING_ANNOTATION_OPERATING &&
                                            myClientController[supportNumber]?.operatorPermission != OperatorPermission.SCREEN_SHARING_ANNOTATION_OPERATABLE) {
                                            return
                                        }
                                        logger.error("★1.8.0★ END The callSetRemoteAvailability() is failed.")
                                        // The input-stop result is captured before the 500 ms
                                        // sleep and tested after it. A false result skips the
                                        // report and goes straight to return.
                                        val inputStopped = myClientController[supportNumber]?.on_input_stop(sessionId)
                                        Thread.sleep(SLEEP_TIME)
                                        if (inputStopped!!) {
                                            if (!callSetRemoteAvailability(
                                                    sessionId,
                                                    "0"
                                                )
                                            ) {
                                                logger.error("★1.8.0★ END The callSetRemoteAvailability() is failed.")
                                                return
                                            }
                                            myClientController[supportNumber]?.setRemoteStatus(sessionId, false)
                                            Thread.sleep(SLEEP_TIME)
                                            startOnceForAdminServer(supportNumber, PanelAgentStatusCode.SUPPORT, false )

                                            if (adminServerControllers.size > 0) {
                                                Thread.sleep(SLEEP_TIME)
                                                setStatusAndNotifyStatusByCallback()
                                                return
                                            }
                                        }
                                        return
                                    }

                                    //遠隔操作権限がない場合は処理しない
                                    if (myClientController[supportNumber]?.operatorPermission != OperatorPermission.SCREEN_SHARING_ANNOTATION_OPERATING &&
                                        myClientController[supportNumber]?.operatorPermission != OperatorPermission.SCREEN_SHARING_ANNOTATION_OPERATABLE) {
                                        // A slot that owns the session but lacks operate
                                        // permission does not end the search. The loop moves to
                                        // the next slot.
                                        continue
                                    }

                                    // Three per-session booleans read from the "DataStore"
                                    // preferences, with keys prefixed "remote_dialog_view_", "_"
                                    // and "view_". Each defaults to false when missing.
                                    val sharedPreferences: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
                                    val remoteDialogView = sharedPreferences.getBoolean("remote_dialog_view_" + sessionId, false)
                                    val remoteDialogViewType = sharedPreferences.getBoolean("_" + sessionId, false)
                                    val dialogView = sharedPreferences.getBoolean("view_" + sessionId, false)
                                    logger.error("★1.8.0★ remote_dialog_view=" + remoteDialogView + " , remote_dialog_view_type=" + remoteDialogViewType)

                                    // Kotlin binds && before ||, so this reads (dialogView &&
                                    // !remoteDialogView) || !remoteDialogViewType. Example: with
                                    // all three false, !remoteDialogViewType is true and remote
                                    // operation starts without a dialog. With remoteDialogViewType
                                    // true and dialogView false, the dialog branch runs.
                                    if (dialogView && !remoteDialogView || !remoteDialogViewType) {
                                        //指さしを止めてから遠隔操作を開始する
                                        if (myClientController[supportNumber]?.on_point_stop(sessionId)!!) {
                                            Thread.sleep(SLEEP_TIME)
                                            if (!callSetRemoteAssist(sessionId, "0")) {
                                                logger.error("★1.8.0★ The callSetRemoteAssist() is failed.")
                                            }
                                            myClientController[supportNumber]?.setPointStatus(sessionId, false)
                                        }
                                        Thread.sleep(SLEEP_TIME)

                                        // Pointing is stopped and its status cleared before input
                                        // starts. If on_input_start returns false, nothing returns
                                        // here, and control reaches the status refresh after the
                                        // if/else.
                                        if (myClientController[supportNumber]?.on_input_start( sessionId )!!
                                        ) {
                                            Thread.sleep(SLEEP_TIME)

                                            // anyCode is forwarded as the availability value.
                                            // Remote status and REMOTE are recorded only if this
                                            // report succeeds.
                                            if (!callSetRemoteAvailability(
                                                    sessionId,
                                                    anyCode
                                                )
                                            ) {
                                                logger.error("★1.8.0★ The callSetRemoteAvailability() is failed.")
                                                return
                                            }

                                            //遠隔操作中のステータス保持
                                            myClientController[supportNumber]?.setRemoteStatus(sessionId, true)

                                            Thread.sleep(SLEEP_TIME)
                                            startOnceForAdminServer(supportNumber, PanelAgentStatusCode.REMOTE, false )
                                            return
                                        }
                                    } else {
                                        //遠隔操作開始確認のダイアログを開く
                                        myClientController[supportNumber]?.remoteMessage
                                        // The dialog text is the preference stored under the bare
                                        // session id, or empty if none is stored.
                                        val message = sharedPreferences.getString(sessionId, "")

                                        // Dialog type 1 marks this as the remote-start
                                        // confirmation, unlike type 0 used for screen-sharing
                                        // consent. The timeout argument is 0. The host's answer
                                        // arrives later through the context object, and the loop
                                        // keeps going meanwhile.
                                        callback.onRequestPermissionForScreenSharing(
                                            message!!,
                                            0,
                                            sessionId,
                                            //遠隔操作開始確認のUIの場合は１をセット
                                            1,
                                            object : RequestContextForScreenSharingPermission {
                                                // On grant: the assist report "0" is sent first,
                                                // then input starts. Remote status and REMOTE are
                                                // set only if input starts. Report failures are
                                                // logged, and the flow continues.
                                                override fun granted() {
                                                    if (!callSetRemoteAssist(
                                                            sessionId,
                                                            "0"
                                                        )
                                                    ) {
                                                        logger.error("The callSetRemoteAssist() is failed.")
                                                    }
                                                    //権限移行確認
                                                    if (myClientController[supportNumber]?.on_input_start( sessionId ) == true) {
                                                        if (!callSetRemoteAvailability(
                                                                sessionId,
                                                                anyCode
                                                            )
                                                        ) {
                                                            logger.error("★1.8.0★ The callSetRemoteAvailability() is failed.")
                                                        }
                                                        myClientController[supportNumber]?.setRemoteStatus(
                                                            sessionId,
                                                            true
                                                        )
                                                        startOnceForAdminServer(supportNumber, PanelAgentStatusCode.REMOTE, false )
                                                    }
                                                }

                                                // Denial is reported as availability "1". No local
                                                // status changes.
                                                override fun denied() {
                                                    //遠隔操作アラートでDeniedであることを示す1を設定
                                                    if (!callSetRemoteAvailability(
                                                            sessionId,
                                                            "1"
                                                        )
                                                    ) {
                                                        logger.error("The callSetRemoteAvailability() is failed.")
                                                    }
                                                }

                                                // A timeout changes nothing and sends no report.
                                                override fun timeout() {
                                                }
                                            }
                                        )
                                    }

                                    // Reached after the dialog request or a failed direct input
                                    // start. The host is refreshed and the loop continues to the
                                    // next slot.
                                    if (adminServerControllers.size > 0) {
                                        Thread.sleep(SLEEP_TIME)
                                        setStatusAndNotifyStatusByCallback()
                                    }
                                } else {
                                    //該当するセッションIDでない場合は、ここで処理は行わない。
                                    if (myClientController[supportNumber]?.checkSupportSessionId(sessionId) == false) {
                                        logger.info("★1.8.0.0★ 遠隔操作 該当するセッションIDでないときは以下の処理をしないでLoopへ戻る.[${supportNumber}]")
                                        continue
                                    }

                                    //遠隔操作していない場合は何もしない
                                    if (myClientController[supportNumber]?.getRemoteStatus(sessionId) == false) {
                                        // End request: if the owning slot is not in remote
                                        // operation, the handler ends without a report.
                                        return
                                    }

                                    // Ending mirrors the disabled-agent release, except that
                                    // anyCode itself is reported as the availability value.
                                    logger.error("★1.8.0★ END The callSetRemoteAvailability() is failed.")
                                    val inputStopped = myClientController[supportNumber]?.on_input_stop(sessionId)
                                    Thread.sleep(SLEEP_TIME)
                                    // When input stop fails, no report is sent and the loop goes
                                    // on to later slots instead of returning.
                                    if (inputStopped!!) {
                                        if (!callSetRemoteAvailability(sessionId, anyCode)) {
                                            logger.error("★1.8.0★ END The callSetRemoteAvailability() is failed.")
                                            return
                                        }
                                        myClientController[supportNumber]?.setRemoteStatus(sessionId, false)
                                        Thread.sleep(SLEEP_TIME)
                                        startOnceForAdminServer(supportNumber, PanelAgentStatusCode.SUPPORT, false )

                                        if (adminServerControllers.size > 0) {
                                            Thread.sleep(SLEEP_TIME)
                                            setStatusAndNotifyStatusByCallback()
                                        }
                                        return
                                    }
                                }
                            }

                        //Android7以上必須
                        }else{
                            logger.info("★1.8.0★ onRemoteAvailability($sessionId , $anyCode) check OS, Extension Not Ready.")
                        }

                    //Android7未満
                    }else{
                        logger.info("★1.8.0★ onRemoteAvailability($sessionId , $anyCode) check OS, Under 7.")
                    }
                }

                // Reconnect messages are only logged.
                override fun onReconnect(sessionId: String, anyCode: String) {
                    logger.info("onReconnect($sessionId , $anyCode) called.")
                }
            }
        )

        logger.info("★1.7.0★ createUniqueIdController() called.")
        // The unique-id controller for this slot shares the admin controller and polls every 10000
        // ms. Its only effect here is restarting push controllers.
        val uniqueIdController = controllerFactory.createUniqueIdController(
            supportNumber,
            version,
            API_UNIQUEID_INTERVA_MILLI_SECOND,
            pollingIntervalMilliSeconds,
            adminServerController,
            object : UniqueIdController.Callback {
                // On success every slot's push controller is stopped and started again. The !!
                // relies on pushServerControllers holding an entry for each index 0..n-1.
                override fun onGetUniqueIdSuccess(isSendSetStatus: Boolean) {
                    logger.info("★1.7.0★ controllerFactory.createUniqueIdController() , onGetUniqueIdSuccess() called.")
                    //プッシュサーバーコントローラーを再起動する
                    if (adminServerControllers.size > 0) {
                        logger.info("★1.7.0★ controllerFactory.createUniqueIdController() , pushServerControllers restart")
                        val numberOfConcurrentSupports = numberOfConcurrentSupports()
                        for (supportNumber in 0 until numberOfConcurrentSupports) {
                            pushServerControllers[supportNumber]!!.stop()
                            pushServerControllers[supportNumber]!!.start()
                        }
                    }
                }

                // A failure keeps the push connections as they are.
                override fun onGetUniqueIdFailure(isSendSetStatus: Boolean) {
                    logger.info("★1.7.0★ controllerFactory.createUniqueIdController() , onGetUniqueIdFailure() called.")
                    //アクセス失敗時はPush再起動なし現状維持
                }
            }
        )

        logger.info("★1.7.0★ pushServerController() called.")
        // The admin host resource is given to the push controller before start(), since start()
        // may use it.
        pushServerController.setICTHost( context.getString( R.string.admin_server_host ) )
        // A failed start is only logged. The controller is still stored, so stop() and the restart
        // logic still reach it.
        if (!pushServerController.start()) {
            logger.error("pushServerController.start() is failed.")
        }
        pushServerControllers[supportNumber] = pushServerController

        logger.info("★1.7.0★ adminServerController() called.")
        // Batch mode is on, so this slot's first status result spreads slot 0's code to all slots.
        adminServerController.setBatchSendStatus( true )
        if (!adminServerController.start()) {
            logger.error("adminServerController.start() is failed.")
        }
        adminServerControllers[supportNumber] = adminServerController

        logger.info("★1.7.0★ uniqueIdController() called.")
        uniqueIdController.setICTHost( context.getString( R.string.admin_server_host ) )
        if (!uniqueIdController.start()) {
            logger.error("★1.7.0★ uniqueIdController.start() is failed.")
        }
        // Stored last. Its success callback reads pushServerControllers, which already holds this
        // slot's entry.
        uniqueIdControllers[supportNumber] = uniqueIdController
    }
    /**
     * Reports the pointing state ("1" or "0" in this class's calls) for a session. Success comes
     * only from ok() on the returned status, and the callback object has empty bodies.
     */
    internal fun callSetRemoteAssist(supportSessionId: String, statusRemoteAssist: String): Boolean {
        val callContext = object : ApiClientCallback<ResponseSetRemoteAssist> {
            override fun apiClientCallbackOnSuccess(
                httpStatusCode: Int,
                response: ResponseSetRemoteAssist
            ) {
            }

            override fun apiClientCallbackOnFailure(
                httpStatusCode: Int
            ) {
            }
        }

        // The returned status is checked directly, so this method's result depends only on this
        // value and not on the callback.
        val httpStatusCode = adminServerApiClient.callSetRemoteAssist(
            supportSessionId,
            statusRemoteAssist,
            callContext
        )
        if (! httpStatusCode.ok() ) {
            logger.error( "The adminServerApiClient.callSetRemoteAssist is failed." )
            return false
        }
        return true
    }

    /**
     * Reports remote availability for a session with the value passed in, "0", "1" or a forwarded
     * code. True only when the returned status is ok().
     */
    internal fun callSetRemoteAvailability(supportSessionId: String, statusRemoteAvailability: String): Boolean {
        val callContext = object : ApiClientCallback<ResponseSetRemoteAvailability> {
            override fun apiClientCallbackOnSuccess(
                httpStatusCode: Int,
                response: ResponseSetRemoteAvailability
            ) {
            }

            override fun apiClientCallbackOnFailure(
                httpStatusCode: Int
            ) {
            }
        }

        val httpStatusCode = adminServerApiClient.callSetRemoteAvailability(
            supportSessionId,
            statusRemoteAvailability,
            callContext
        )
        if (! httpStatusCode.ok() ) {
            logger.error( "The adminServerApiClient.callSetRemoteAvailability is failed." )
            return false
        }

        return true
    }

    /**
     * Sends one status to one slot's admin controller and sets that controller's batch flag first.
     * Does nothing when the slot has no controller, for example after stop() cleared the map. With
     * batchSend true on slot 0, a later success callback copies this status to every slot.
     */
    internal fun startOnceForAdminServer(supportNumber: Int, statusCode:PanelAgentStatusCode, batchSend: Boolean ) {
        val adminServerController = adminServerControllers[supportNumber]
        if ( adminServerController != null ) {
            adminServerController.setBatchSendStatus(batchSend)
            if (!adminServerController.startOnce(statusCode)) {
                logger.error("adminServerController.start() is failed.")
            }
        }
    }

    /**
     * The slot count is read from resources on every call, and every per-slot loop uses it as its
     * upper bound.
     */
    private fun numberOfConcurrentSupports(): Int {
        return context.getResources().getInteger(R.integer.number_of_concurrent_supports)
    }

    /**
     * Decides whether a newer session (secondary) may take over an older one (primary). The
     * secondary must be unfinished, at or past OPERATOR_COMP and hold at least
     * SCREEN_SHARING_ANNOTATION. The primary must be at or past SCREEN_COMP and hold exactly
     * SCREEN_SHARING. The compareTo checks depend on the declaration order of those values.
     */
    private fun canSecondaryInterrupt(
        primary: StartingSupportController,
        secondary: StartingSupportController
    ): Boolean {
        var primaryOperatorPermission: OperatorPermission
        var secondaryOperatorPermission: OperatorPermission

        // A finished secondary never interrupts, whatever its permission.
        if (secondary.status.equals(StartingSupportController.Status.FINISH)) {
            return false
        }

        if ( secondary.status.compareTo( StartingSupportController.Status.OPERATOR_COMP ) < 0 ) {
            logger.error( "The secondary.status is OPERATOR_COMP yet, " + secondary.status + "." )
            return false
        }

        secondaryOperatorPermission = secondary.operatorPermission
        // A secondary holding plain SCREEN_SHARING, which ranks below SCREEN_SHARING_ANNOTATION in
        // this ordering, cannot interrupt anyone.
        if ( secondary.operatorPermission.compareTo( OperatorPermission.SCREEN_SHARING_ANNOTATION ) < 0 ) {
            logger.error( "The secondary.operatorPermission is " + secondaryOperatorPermission )
            return false
        }

        // Primary は画面共有中であること
        if ( primary.status.compareTo( StartingSupportController.Status.SCREEN_COMP ) < 0 ) {
            logger.error( "The primary.status is " + primary.status )
            return false
        }

        primaryOperatorPermission = primary.operatorPermission
        // Only a primary that is pure screen sharing can be interrupted. Any annotation or operate
        // permission on the primary blocks takeover.
        if ( primary.operatorPermission != OperatorPermission.SCREEN_SHARING ) {
            logger.error( "The primary.operatorPermission is " + primaryOperatorPermission )
            return false
        }
        return true
    }

    /**
     * Creates and starts a StartingSupportController for one session on one slot, then registers
     * it under slot and session. Its callbacks decide whether the session may start, obtain host
     * consent and media projection, open the client connection, and unregister on finish. Returns
     * false only when start() fails, and then nothing is stored.
     */
    private fun startStartingSupportController(supportSessionId: String, supportNumber: Int): Boolean {

        val startingSupportController =
            controllerFactory.createStartingSupportController(
                supportSessionId,
                object : StartingSupportController.Callback {
                    // True when no controller is registered for the session, or the registered one
                    // is IDLE or FINISH. Any other status means a primary is still in progress.
                    override fun checkPrimaryStatus(
                        supportSessionId: String
                    ): Boolean {
                        val startingSupportControllers2 = startingSupportControllers[supportNumber]
                        if ( startingSupportControllers2 != null ) {
                            val primaryStartingSupportController = startingSupportControllers2.get(supportSessionId)
                            if ( primaryStartingSupportController != null ) {
                                return ( primaryStartingSupportController.status.equals( StartingSupportController.Status.IDLE ) ||
                                        primaryStartingSupportController.status.equals( StartingSupportController.Status.FINISH) )
                            }
                        }
                        return true
                    }

                    // Decides whether this session may start. If the slot already has client
                    // sessions, only the first one is judged, and the method returns from inside
                    // the loop. Otherwise it looks for a registered controller under the same
                    // session id and applies canSecondaryInterrupt. With no conflict it returns
                    // true.
                    override fun canStart(
                        supportSessionId: String,
                        secondary: StartingSupportController
                    ): Boolean {
                        var hasPrimaryClientController = false

                        val primaryClientControllers = clientControllers.get( supportNumber )
                        if ( primaryClientControllers != null ) {
                            logger.info( "The primaryClientControllers.size is " + primaryClientControllers.size + "." )
                            //先頭のクライアントコントローラーのみ判定する
                            for ((sessionId, primaryClientController) in primaryClientControllers) {
                                val primaryOperatorPermission = primaryClientController.operatorPermission
                                // A first client session with a stronger permission than
                                // SCREEN_SHARING blocks the start, and the method returns false.
                                if ( primaryOperatorPermission != OperatorPermission.SCREEN_SHARING ) {
                                    logger.error( "The primaryClientController has stronger permission " + primaryOperatorPermission + "." )
                                } else {
                                    logger.info( "The clientController($supportNumber, $sessionId) will be stop." )
                                    if (!primaryClientController.stop()) {
                                        logger.error("The clientController.stop() is failed.")
                                    } else {
                                        startOnceForAdminServer( supportNumber, PanelAgentStatusCode.RUNNING, false )
                                    }
                                    hasPrimaryClientController = true
                                }
                                // This return sits inside the loop body, so the first map entry
                                // always ends the call. A present but empty map falls through to
                                // the checks below.
                                return hasPrimaryClientController
                            }
                        }


                        // Reached when the slot has no client sessions. The look-up uses the same
                        // session id, so the "primary" found is the controller registered earlier
                        // for this id.
                        val startingSupportController2 = startingSupportControllers[supportNumber]
                        if (startingSupportController2 != null) {
                            val primaryStartingSupportController =
                                startingSupportController2[supportSessionId]
                            if (primaryStartingSupportController != null) {
                                // Identity check: a controller asking about itself may always
                                // start.
                                if (primaryStartingSupportController === secondary) {
                                    logger.info("The primary and secondary is same object.")
                                    return true
                                }

                                // The value holds whether the secondary may interrupt the primary.
                                // False leaves the primary running.
                                val canPrimaryInterrupt =
                                    canSecondaryInterrupt(primaryStartingSupportController, secondary)
                                if ( ! canPrimaryInterrupt ) {
                                    return false
                                }
                                // On takeover the old starting controller and all client sessions
                                // of this slot are stopped. RUNNING is then sent in batch mode to
                                // every slot.
                                primaryStartingSupportController.stop()

                                if (primaryClientControllers != null) {
                                    for (primaryClientController in primaryClientControllers.values) {
                                        primaryClientController.stopForce()
                                    }
                                }

                                val numberOfConcurrentSupports = numberOfConcurrentSupports()
                                for (supportNumber in 0 until numberOfConcurrentSupports) {
                                    startOnceForAdminServer(supportNumber, PanelAgentStatusCode.RUNNING, true )
                                }
                                return true
                            }
                        }
                        // With nothing registered for the slot or session, the start is allowed.
                        logger.info( "There is no keys($supportNumber, $supportSessionId) in startingSupportControllers." )
                        return true
                    }

                    // Shows the host consent dialog with type 0. The host's grant or deny goes
                    // straight back to the starting controller.
                    override fun requestPermissionForScreenSharing(
                        messageScreenSharing: String,
                        timeoutSecond: Int,
                        supportSessionId: String,
                        requestPermissionContext: StartingSupportController.RequestPermissionContext
                    ) {
                        logger.info("The requestPermissionForScreenSharing() is called.")
                        callback.onRequestPermissionForScreenSharing(
                            messageScreenSharing,
                            timeoutSecond,
                            supportSessionId,
                            //指さし開始確認のUIの場合は0をセット
                            0,
                            object : RequestContextForScreenSharingPermission {
                                override fun granted() {
                                    requestPermissionContext.grant()
                                }

                                override fun denied() {
                                    requestPermissionContext.deny()
                                }

                                // A timeout is treated as denial.
                                override fun timeout() {
                                    requestPermissionContext.deny()
                                }
                            }
                        )
                    }

                    // Opens the client connection once consent is given. If the host already has a
                    // media projection intent, it connects directly. Otherwise the host is asked
                    // for one, and on grant the intent stored by setMediaProjectionIntent must
                    // already be set. Denial or timeout is passed back as deny().
                    override fun startScreenSharing(
                        ipAddress: String,
                        port: Int,
                        supportSessionId: String,
                        operatorPermission: OperatorPermission,
                        requestMediaProjectionPermissionDeniedContext: StartingSupportController.RequestMediaProjectionPermissionDeniedContext
                    ) {
                        logger.info( "The startScreenSharing($ipAddress, $port, $supportSessionId) is called.")

                        // Asks the host only whether an intent exists. startSupportingController
                        // still uses this class's own mediaProjectionIntent field and fails if
                        // that is null.
                        if ( callback.hasMediaProjectionIntent() ) {
                            if (!startSupportingController(
                                    ipAddress,
                                    port,
                                    supportSessionId,
                                    supportNumber,
                                    operatorPermission
                                )
                            ) {
                                logger.error("startSupportingController() is failed.")
                            }
                        } else {

                            callback.requestMediaProjectionIntent(
                                supportSessionId,
                                object : RequestContextForScreenSharingPermission {
                                    override fun granted() {
                                        logger.info( "The requestMediaProjectionPermissionDeniedContext.granted() is called." )
                                        // The host must call setMediaProjectionIntent before
                                        // granted(). Otherwise the session is dropped, and only an
                                        // error is logged.
                                        if ( mediaProjectionIntent == null ) {
                                            logger.error( "The mediaProjectionIntent is not set yet." )
                                            return
                                        }
                                        if (!startSupportingController(
                                                ipAddress,
                                                port,
                                                supportSessionId,
                                                supportNumber,
                                                operatorPermission
                                            )
                                        ) {
                                            logger.error("startSupportingController() is failed.")
                                        }
                                    }

                                    override fun denied() {
                                        logger.info( "The requestMediaProjectionPermissionDeniedContext.denied() is called." )
                                        requestMediaProjectionPermissionDeniedContext.deny()
                                    }

                                    override fun timeout() {
                                        logger.info( "The requestMediaProjectionPermissionDeniedContext.timeout() is called." )
                                        requestMediaProjectionPermissionDeniedContext.deny()
                                    }
                                }
                            )


                        }
                    }

                    // Unregisters this session from its slot so later checkPrimaryStatus and
                    // canStart calls no longer see it.
                    override fun onFinished() {
                        logger.info("The onFinished() is called.")
                        val startingSupportControllers2 = startingSupportControllers[supportNumber]
                        if ( startingSupportControllers2 == null ) {
                            logger.error(
                                "There is no clientController item in startingSupportControllers[$supportNumber]."
                            )
                            return
                        }

                        // Removes by session id, so any controller registered under the same id is
                        // dropped.
                        startingSupportControllers2.remove( supportSessionId )
                    }
                }
            )

        // Registration happens only after a successful start.
        if (!startingSupportController.start()) {
            logger.error("startingSupportController.start() is failed.")
            return false
        }

        // The inner map is created on first use. If the session id is already present, the
        // existing entry is kept and this controller is not stored.
        if (!startingSupportControllers.contains(supportNumber)) {
            startingSupportControllers[supportNumber] =
                LinkedHashMap<String, StartingSupportController>()
        }
        if (!startingSupportControllers[supportNumber]!!.containsKey(supportSessionId)) {
            startingSupportControllers[supportNumber]!![supportSessionId] =
                startingSupportController
        }
        return true
    }

    /**
     * Opens a client session for screen sharing. Any existing session with the same id on the slot
     * is replaced. The session is started and stored, the slot's admin status is set from the
     * permission and accessibility state, and the session becomes the slot's myClientController
     * entry. Returns false when there is no media projection intent or the client fails to start.
     */
    internal fun startSupportingController(
        ipAddress: String,
        port: Int,
        supportSessionId: String,
        supportNumber: Int,
        operatorPermission: OperatorPermission
    ): Boolean {
        // Checked before any state changes, so a missing intent leaves existing sessions
        // untouched.
        if ( mediaProjectionIntent == null ) {
            logger.error("The mediaProjectionIntent must not be null.")
            return false
        }

        // A reconnect with the same session id first force-stops the old client. RUNNING is sent
        // only if that stop succeeds.
        val clientControllers2 = clientControllers.get(supportNumber)
        if ( clientControllers2 != null ) {
            val supportingController = clientControllers2.remove( supportSessionId )
            if (supportingController != null) {
                if (!supportingController.stopForce()) {
                    logger.error("supportingController.stop() is failed.")
                } else {
                    startOnceForAdminServer(supportNumber, PanelAgentStatusCode.RUNNING, false)
                }
            }
        }

        // The first session on a slot creates its map and sends RUNNING before connecting.
        if (!clientControllers.contains(supportNumber)) {
            clientControllers[supportNumber] = LinkedHashMap<String, ClientController>()
            startOnceForAdminServer(supportNumber, PanelAgentStatusCode.RUNNING, false)
        }

        // Takes a local non-null copy, so the controller gets the intent as it was at this moment.
        val mediaProjectionIntent = mediaProjectionIntent!!

        // The client controller's callbacks handle disconnection, server reports of assist and
        // availability, and host dialogs for media projection and the remote-operation prompt.
        val supportingController = controllerFactory.createClientController(
                ipAddress,
            port,
                supportSessionId,
                operatorPermission,
                mediaProjectionIntent,
            context,
            object : ClientController.Callback {
                // On disconnect the session is removed and RUNNING is sent, then the end request
                // goes to the server and the host is refreshed. If every slot's session map is
                // empty, the accessibility agent service is stopped. Finally the update check is
                // retried.
                override fun onClientServiceSupportDisconnected(
                    supportSessionId: String,
                    connectionHasClosedNotGracefully: Boolean
                ) {
                    logger.info(
                        "The onClientServiceSupportDisconnected($supportSessionId, $connectionHasClosedNotGracefully) is called."
                    )
                    // Removing an id that is not present is logged and skips the RUNNING status,
                    // but the end request is still sent.
                    val clientControllers2 = clientControllers[supportNumber]
                    if ((clientControllers2?.remove(supportSessionId)) == null) {
                        logger.error("Unexpected supportSessionId on calling clientControllers.remove().")
                    } else {
                        startOnceForAdminServer(supportNumber, PanelAgentStatusCode.RUNNING, false)
                    }
                    // The end request is sent even if removal failed. A failure is only logged.
                    if (!callEndRequest(supportSessionId)) {
                        logger.error("The callEndRequest() is failed.")
                    }
                    if (adminServerControllers.size > 0) {
                        setStatusAndNotifyStatusByCallback()
                    }

                    //すべてのサポートが切断されている場合は、AccessibilityServiceAgentを停止する
                    var stopFlg = false
                    // stopFlg ends up true when any slot still has a session. The agent service is
                    // stopped only when it stays false.
                    for (device in clientControllers) {
                        logger.info("★1.8.0★ The onClientServiceSupportDisconnected , AccessibilityServiceAgentService , [${device.key},${device.value.isEmpty()}]")
                        if (!device.value.isEmpty()) {
                            stopFlg = true
                        }
                    }
                    // Waits 500 ms before stopping the agent service.
                    if (!stopFlg) {
                        logger.info("★1.8.0★ The onClientServiceSupportDisconnected , AccessibilityServiceAgentService , $stopFlg")
                        Thread.sleep(SLEEP_TIME)
                        AccessibilityServiceAgentService(false)
                    }

                    //アップデートフラグ再確認
                    logger.info("** 終了通知終了後 ** Call callInAppUpdate()")
                    // The update check gate re-reads admin status, so it passes only if no slot is
                    // still SUPPORT or REMOTE.
                    callInAppUpdates()
                }

                // The client reports that pointing started, and this is passed to the server as
                // assist "1".
                override fun onStartRemoteAssist(supportSessionId: String) {
                    if (! callSetRemoteAssist(
                            supportSessionId,
                            "1"
                        )
                    ) {
                        logger.error("The callSetRemoteAssist() is failed.")
                    }
                }

                // The client reports that remote operation started, and this is passed to the
                // server as availability "1".
                override fun onStartRemoteAvailability(supportSessionId: String) {
                    if (! callSetRemoteAvailability(
                            supportSessionId,
                            "1"
                        )
                    ) {
                        logger.error("The callSetRemoteAvailability() is failed.")
                    }
                }

                // Forwarded to the host unchanged.
                override fun onRequestPermissionMediaProjection(){
                    logger.info("★1.14.0★  Call override onRequestPermissionMediaProjection" )
                    callback.onRequestPermissionMediaProjection()
                }

                // The client asks for the remote-operation prompt. Both point and remote status
                // are cleared first, and the client's dialog_type is passed through to the host.
                override fun onRequestPermissionForScreenSharing(
                    messageScreenSharing: String,
                    timeoutSecond: Int,
                    supportSessionId: String,
                    dialog_type: Int
                ){
                    // Uses the slot's myClientController entry, which may differ from the
                    // controller calling back if a newer session replaced it.
                    myClientController[supportNumber]?.setPointStatus( supportSessionId, false )
                    myClientController[supportNumber]?.setRemoteStatus( supportSessionId, false )
                    callback.onRequestPermissionForScreenSharing(
                        messageScreenSharing,
                        timeoutSecond,
                        supportSessionId,
                        dialog_type,
                        object : RequestContextForScreenSharingPermission {
                            // Grant sequence: assist "0", then input start, then availability "0".
                            // Remote status and REMOTE are set only after input starts. The !! on
                            // the slot entry throws if the slot has no myClientController entry.
                            override fun granted() {
                                if (! callSetRemoteAssist(
                                        supportSessionId,
                                        "0"
                                    )
                                ) {
                                    logger.error("The callSetRemoteAssist() is failed.")
                                }
                                //権限移行確認
                                if (myClientController[supportNumber]!!.on_input_start( supportSessionId )!!) {
                                    if(!callSetRemoteAvailability(supportSessionId, "0")){
                                        logger.error("★1.8.0★ The callSetRemoteAvailability() is failed.")
                                    }
                                    myClientController[supportNumber]?.setRemoteStatus( supportSessionId, true )
                                    startOnceForAdminServer(supportNumber, PanelAgentStatusCode.REMOTE, false )
                                }
                            }
                            // Denial is reported as availability "1".
                            override fun denied() {
                                //遠隔操作アラートでDeniedであることを示す1を設定
                                if(!callSetRemoteAvailability(supportSessionId, "1")){
                                    logger.error("The callSetRemoteAvailability() is failed.")
                                }
                            }
                            // A timeout sends no report.
                            override fun timeout() {
                            }
                        }
                    )
                }
            }
        )
        // On failure the new controller is not stored, but the RUNNING status and map created
        // above remain.
        if (!supportingController.start()) {
            logger.error("supportingController.start() failed.")
            return false
        }
        // Uses the safe call, but the map exists because it was created above if missing.
        clientControllers[supportNumber]?.put(supportSessionId, supportingController )

        // For SCREEN_SHARING this sends SUPPORT, and the final else below sends SUPPORT again, so
        // startOnce runs twice with the same code.
        if (operatorPermission == OperatorPermission.SCREEN_SHARING) {
            startOnceForAdminServer(supportNumber, PanelAgentStatusCode.SUPPORT, false )
        }
        // REMOTE is only used for the OPERATING permission on SDK 24+ with the agent installed and
        // enabled. Any shortfall falls back to SUPPORT, meaning pointing only.
        if (operatorPermission == OperatorPermission.SCREEN_SHARING_ANNOTATION_OPERATING) {

            if (android.os.Build.VERSION.SDK_INT >= (Build.VERSION_CODES.N)) {

                //エージェントアプリがインストールされていて、有効な場合のみ遠隔操作とする
                if(isAccessibilityServiceAgentInstalled() && isAccessibilityServiceAgentEnabled()){
                    logger.info("★1.8.0★ startOnceForAdminServer check OS, Extension All Green.")
                    startOnceForAdminServer(supportNumber, PanelAgentStatusCode.REMOTE, false )
                }else{
                    //遠隔操作が不能の場合は、指さしにする。
                    logger.info("★1.8.0★ startOnceForAdminServer check OS, Extension Not Ready.")
                    startOnceForAdminServer(supportNumber, PanelAgentStatusCode.SUPPORT, false )
                }
            // それ以外
            }else{
                logger.info("★1.8.0★ startOnceForAdminServer check OS, Under 7.")
                startOnceForAdminServer(supportNumber, PanelAgentStatusCode.SUPPORT, false )
            }

        } else {
            // Every permission other than OPERATING, including OPERATABLE, starts as SUPPORT.
            startOnceForAdminServer(supportNumber, PanelAgentStatusCode.SUPPORT, false )
        }
        if (adminServerControllers.size > 0) {
            setStatusAndNotifyStatusByCallback()
        }

        // The slot's latest session replaces any earlier entry, so the pointing and remote
        // handlers act only on this one.
        myClientController.set(supportNumber, supportingController)

        return true
    }

    /**
     * Tells the server a session ended. The callback only logs, and the return value comes from
     * ok() on the returned status.
     */
    private fun callEndRequest(supportSessionId: String): Boolean {
        val callEndRequestCallContext = object : ApiClientCallback<ResponseEndRequest> {
            override fun apiClientCallbackOnSuccess(
                httpStatusCode: Int,
                response: ResponseEndRequest
            ) {
                logger.info("The adminServerApiClient.callEndRequest() is succeeded.(StatusCode:$httpStatusCode)")
            }

            override fun apiClientCallbackOnFailure(
                httpStatusCode: Int
            ) {
                logger.error("The adminServerApiClient.callEndRequest() is failed.(StatusCode:$httpStatusCode)")
            }
        }
        val httpStatusCode = adminServerApiClient.callEndRequest(
            supportSessionId,
            callEndRequestCallContext
        )
        if (! httpStatusCode.ok() ) {
            logger.error( "The adminServerApiClient.callEndRequest is failed." )
            return false
        }

        return true
    }

    /**
     * Derives the host state. If isRunning() is false the host gets onStartingStatus. Otherwise
     * each admin controller is told whether its slot has client sessions, and the host gets
     * onSupportingStatus if any slot does, else onRunningStatus.
     */
    private fun setStatusAndNotifyStatusByCallback() {
        if ( isRunning() ) {
            var supporting = false
            // Only slots present in clientControllers have setSupporting updated. A slot that
            // never had a session keeps its previous value.
            for ((supportNumber, supportingControllers) in clientControllers) {
                val supporting2 = ! supportingControllers.isEmpty()
                val adminserverController = adminServerControllers[supportNumber]
                adminserverController?.setSupporting( supporting2 )
                if ( supporting2 ) {
                    supporting = true
                }
            }
            if ( supporting ) {
                callback.onSupportingStatus()
            } else {
                callback.onRunningStatus()
            }
        } else {
            callback.onStartingStatus()
        }
    }

    /**
     * True when at least one push controller and at least one admin controller report connected.
     * Empty maps, as after stop(), give false.
     */
    private fun isRunning(): Boolean {
        var pushServerControllerConnected = false
        for ((_, pushServerController) in pushServerControllers) {
            if ( pushServerController.isConnected() ) {
                pushServerControllerConnected = true
            }
        }
        var adminServerControllerConnected = false
        for ((_, adminServerController) in adminServerControllers) {
            if ( adminServerController.isConnected ) {
                adminServerControllerConnected = true
            }
        }
        return pushServerControllerConnected && adminServerControllerConnected
    }

    /**
     * Implemented by the host. It supplies media projection, shows consent and file-confirmation
     * dialogs, and receives the three agent states.
     */
    interface Callback {
        fun hasMediaProjectionIntent(): Boolean
        fun requestMediaProjectionIntent(
            supportSessionId: String,
            requestPermissionContext: RequestContextForScreenSharingPermission
        )
        fun onRunningStatus()

        fun onSupportingStatus()

        fun onStartingStatus()

        fun onRequestPermissionForScreenSharing(
            messageScreenSharing: String,
            timeoutSecond: Int,
            supportSessionId: String,
            dialog_type: Int,
            requestPermissionContext: RequestContextForScreenSharingPermission)

        fun onRequestPermissionMediaProjection()

        fun onRequestConfirmationForFileTransfer(
            confirmationMessage: String,
            fileTransferSessionId: String,
            confirmOverwriteContext: RequestContextForFileTransferConfirmation
        )
    }

    /**
     * Adds a timeout outcome to granted or denied, for dialogs the host may close without an
     * answer.
     */
    interface RequestContextForScreenSharingPermission : ResultContext  {
        fun timeout()
    }

    /**
     * Same shape as the screen-sharing context, with a timeout outcome.
     */
    interface RequestContextForRemoteConfirmation : ResultContext {
        fun timeout()
    }

    /**
     * Only granted or denied. File confirmation has no timeout outcome.
     */
    interface RequestContextForFileTransferConfirmation : ResultContext
    interface ResultContext {
        fun granted()
        fun denied()
    }

    /**
     * Called by both update controllers when their check or dialog ends, to reopen the update
     * gate.
     */
    interface updateCallback {
        fun updateCheckClose()
    }

    // 引数に関係なく、OSバージョンに応じたストレージ権限を確認する
    private fun isGrantedRuntimePermissions(permissions: Array<String>): Boolean {
        // On SDK 33 (TIRAMISU) and later only READ_MEDIA_AUDIO is required. Earlier versions need
        // both legacy storage permissions.
        var grantedAllPermissions : Array<String>

        if (android.os.Build.VERSION.SDK_INT >= (Build.VERSION_CODES.TIRAMISU)) { //バージョン差分による権限
            grantedAllPermissions = arrayOf<String>(Manifest.permission.READ_MEDIA_AUDIO)
        }else{
            grantedAllPermissions = arrayOf<String>(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        // Returns false at the first permission not granted, and true when all are granted.
        for (permission in grantedAllPermissions) {
            val checkPermissionResult = ContextCompat.checkSelfPermission(context, permission)
            if ( checkPermissionResult != PackageManager.PERMISSION_GRANTED ) {
                return false
            }
        }
        return true
    }

    /**
     * Checks whether any installed service answers the action string from resources. Any match
     * counts as installed, whichever package provides it.
     */
    private fun isAccessibilityServiceAgentInstalled(): Boolean{
        //サービスオブジェクトへのインテントを作成
        val A11yAgentAPP = Intent(context.getString( R.string.accessibility_service_agent_action ))

        val manager = context.packageManager

        // resolveService returns null when no service matches the intent.
        val info: ResolveInfo? = manager.resolveService(A11yAgentAPP, 0)

        if(info != null){
            logger.info("★1.8.0★ isAccessibilityServiceAgentInstalled is true.")
            return true
        }

        logger.info("★1.8.0★ isAccessibilityServiceAgentInstalled is false.")
        return false
    }

    /**
     * Reads the system's list of enabled accessibility services. A missing setting means disabled.
     */
    private fun isAccessibilityServiceAgentEnabled(): Boolean{
        val accessibilityEnabled = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return false

        val controlString = context.getString( R.string.accessibility_service_agent_setting_value )
        // A substring match against the resource value, so any enabled entry that contains it
        // counts.
        if( accessibilityEnabled.contains( controlString ) ){
            logger.info("★1.8.0★ AccessibilityService Agent is enabled.")
            return true
        }

        logger.info("★1.8.0★ AccessibilityService Agent is disabled.")
        return false
    }
    /**
     * Resolves the agent service the same way as the install check and addresses it by package and
     * class name. With service_mode false it stops the service. With true it stops and then starts
     * it, as a foreground service on SDK 26 (O) or later. Returns false when nothing resolves.
     */
    private fun AccessibilityServiceAgentService(service_mode: Boolean): Boolean{
        logger.info("★1.8.0★ AccessibilityServiceAgentService , service_mode (${service_mode})")

        val A11yAgentAPP = Intent(context.getString( R.string.accessibility_service_agent_action ))
        val info: ResolveInfo? = context.packageManager.resolveService(A11yAgentAPP, 0)
        if(info!=null){
            val pkg_name = info.serviceInfo.packageName
            val cls_name = info.serviceInfo.name

            val intent = Intent()
            intent.setClassName(pkg_name, cls_name)
            try{
                if(!service_mode) {
                    //stopService
                    context.stopService(intent)
                    logger.info("★1.8.0★ AccessibilityServiceAgentService , stopService")
                }else{
                    //startService
                    context.stopService(intent)

                    // From SDK 26 a foreground start is required for starting a service in the
                    // background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent)
                    } else {
                        context.startService(intent)
                    }
                    logger.info("★1.8.0★ AccessibilityServiceAgentService , startService")
                }
            }catch(e: InterruptedException){
                return false
            }
            return true
        }

        return false
    }

    //------------------------------
    //オーバーレイ設定状況の確認
    //------------------------------
    private fun isOverlaySetting(): Boolean {

        // Settings.canDrawOverlays exists from SDK 23, and both remote handlers return early when
        // it is false.
        if (! Settings.canDrawOverlays(context)){
            logger.info("★1.11.0★ 許可されていない[Client]")
            return false
        }else {
            logger.info("★1.11.0★ 許可されている[Client]")
            return true
        }
    }

    //-------------------------
    // 開発情報ログ(エージェント)ファイル出力処理
    //-------------------------

    // 文字列をファイルに追記する関数
    private fun writeTextToDownloadFolder(text: String) {
        // 商用版の場合は出力しない
        if(context.getString(R.string.appProduct).equals("komatsu", true)){
            // Builds whose product resource equals this value, compared without case, write
            // nothing to the file.
            return
        }

        // Appends to output.txt in the shared public Downloads directory. This needs storage
        // access on the device, and an IOException is logged instead of thrown.
        val downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val fileName = "output.txt"

        // Download フォルダ内のファイルパスを取得
        val file = File(downloadFolder, fileName)

        try {
            // 指定したファイルに追記
            val writer = BufferedWriter(FileWriter(file, true))
            // Each line is the timestamp, a space and the message, followed by a platform line
            // break.
            writer.write("${getCurrentTimeWithMilliseconds()} $text")
            writer.newLine()
            writer.close()

        } catch (e: IOException) {
            // Write failures are logged only. The caller continues, and the line is lost.
            logger.error("ファイルへの追記に失敗しました: $e")
        }
    }

    // 現在時刻をミリ秒まで含めた文字列で取得する関数
    fun getCurrentTimeWithMilliseconds(): String {
        // A new SimpleDateFormat is made on every call. It uses the default locale and time zone.
        val currentTimeMillis = System.currentTimeMillis()
        // The pattern yyyy-MM-dd HH:mm:ss.SSS gives a 24-hour clock with three-digit milliseconds.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        val currentTime = Date(currentTimeMillis)

        return dateFormat.format(currentTime)
    }
}
