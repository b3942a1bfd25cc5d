/*
 * Builds the agent service's controllers from four dependencies injected once at construction.
 * Each create method calls a constructor, so every call returns a new object. The shared admin
 * server API client goes to every controller except the client controller, which gets only its
 * call arguments. Push server and unique ID controllers also need an AdminServerController from
 * the caller, so one must exist before either is built, for example from
 * createAdminServerController. The three file-controller methods return only the common
 * FileControllers type, so callers drive them through its queue API.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller.impl

import android.content.Context
import android.content.Intent
import jp.co.telvezo.panelremote.panelagent.entity.OperatorPermission
import jp.co.telvezo.panelremote.panelagent.entity.file.impl.OkHttpClientHolderForProgress
import jp.co.telvezo.panelremote.panelagent.entity.webapi.AdminServerApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.PushServerApiClientFactory
import jp.co.telvezo.panelremote.panelagent.entity.webapi.UniqueIdApiClientFactory
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller.AdminServerController
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller.ClientController
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller.ControllerFactory
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller.PushServerController
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller.StartingSupportController
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller.UniqueIdController
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.FileControllers
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl.FileBackwardControllersImpl
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl.FileHandlingControllersImpl
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl.FileTransferControllersImpl

/**
 * The injected clients and builder are held for the factory's lifetime and handed to each
 * controller built, so controllers from one factory share those instances.
 */
class ControllerFactoryImpl(
    private val adminServerApiClient: AdminServerApiClient,
    private val pushServerApiClientFactory: PushServerApiClientFactory,
    private val uniqueIdApiClientFactory: UniqueIdApiClientFactory,
    private val clientHolderForProgressBuilder: OkHttpClientHolderForProgress.Builder
) : ControllerFactory {

    override fun createPushServerController(
        supportNumber: Int,
        version: String,
        adminApiIntervalMilliSecond: Long,
        pollingIntervalMilliSecond: Long,
        adminServerController: AdminServerController,
        callback: PushServerController.Callback
    ): PushServerController {
        // Arguments are positional, and both intervals are Long, so swapping them would still
        // compile; the admin interval must stay before the polling interval.
        return PushServerController(
            supportNumber,
            version,
            adminServerApiClient,
            pushServerApiClientFactory,
            adminApiIntervalMilliSecond,
            pollingIntervalMilliSecond,
            adminServerController,
            callback
        )
    }

    /**
     * Takes the same arguments as createPushServerController, but passes the unique ID client
     * factory where that method passes the push server client factory.
     */
    override fun createUniqueIdController(
        supportNumber: Int,
        version: String,
        adminApiIntervalMilliSecond: Long,
        pollingIntervalMilliSecond: Long,
        adminServerController: AdminServerController,
        callback: UniqueIdController.Callback
    ): UniqueIdController {
        return UniqueIdController(
            supportNumber,
            version,
            adminServerApiClient,
            uniqueIdApiClientFactory,
            adminApiIntervalMilliSecond,
            pollingIntervalMilliSecond,
            adminServerController,
            callback
        )
    }

    /**
     * Takes only the interval for its own admin server calls, unlike the two polling controllers,
     * which also take a polling interval.
     */
    override fun createAdminServerController(
        supportNumber: Int,
        version: String,
        intervalMilliSecond: Long,
        callback: AdminServerController.Callback
    ): AdminServerController {
        return AdminServerController(
            supportNumber,
            version,
            adminServerApiClient,
            intervalMilliSecond,
            callback
        )
    }

    /**
     * The session ID is fixed at construction, so each support session needs its own controller
     * from a separate call.
     */
    override fun createStartingSupportController(
        supportSessionId: String,
        callback: StartingSupportController.Callback
    ): StartingSupportController {
        return StartingSupportController(adminServerApiClient, supportSessionId, callback)
    }

    /**
     * Passes every argument through unchanged and uses none of the factory's fields, so its
     * dependencies come entirely from the caller.
     */
    override fun createClientController(
        ipAddress: String,
        port: Int,
        supportSessionId: String,
        operatorPermission: OperatorPermission,
        mediaProjectionIntent: Intent,
        context: Context,
        callback: ClientController.Callback
    ): ClientController {
        return ClientController(
            ipAddress, port, supportSessionId,
            operatorPermission, mediaProjectionIntent,
            context, callback
        )
    }

    /**
     * Of all the create methods, only this one receives the progress-reporting HTTP client
     * builder; the other file controllers get just the admin client.
     */
    override fun createFileTransferControllers(callback: FileTransferControllersImpl.Callback): FileControllers {
        return FileTransferControllersImpl(
            adminServerApiClient,
            clientHolderForProgressBuilder,
            callback
        )
    }

    override fun createFileHandlingControllers(callback: FileHandlingControllersImpl.Callback): FileControllers {
        return FileHandlingControllersImpl(adminServerApiClient, callback)
    }

    /**
     * Needs an Android Context in addition to the admin client, which the other two
     * file-controller variants do not take.
     */
    override fun createFileBackwardControllers(
        context: Context,
        callback: FileBackwardControllersImpl.Callback
    ): FileControllers {
        return FileBackwardControllersImpl(context, adminServerApiClient, callback)
    }

}
