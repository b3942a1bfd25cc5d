/*
 * Declares the factory through which the agent service's interactor gets its controllers:
 * admin-server, push-server, unique-id, session start, the three file controllers and
 * ClientController. Push-server and unique-id creation take an already built
 * AdminServerController, so that one has to be created first. The three file factories all return
 * the common FileControllers type, and they differ only in the callback type they take, plus a
 * Context for the backward one.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import android.content.Context
import android.content.Intent

import jp.co.telvezo.panelremote.panelagent.entity.OperatorPermission
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.FileControllers
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl.FileBackwardControllersImpl
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl.FileHandlingControllersImpl
import jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller.impl.FileTransferControllersImpl

interface ControllerFactory {
    /**
     * intervalMilliSecond is the only timing input here; the push and unique-id factories take
     * separate admin-API and polling intervals.
     */
    fun createAdminServerController(
        supportNumber: Int,
        version: String,
        intervalMilliSecond: Long,
        callback: AdminServerController.Callback
    ): AdminServerController

    /**
     * The shared AdminServerController is passed in rather than created, so both controllers can
     * work against the same instance.
     */
    fun createPushServerController(
        supportNumber: Int,
        version: String,
        adminApiIntervalMilliSecond: Long,
        pollingIntervalMilliSecond: Long,
        adminServerController: AdminServerController,
        callback: PushServerController.Callback
    ): PushServerController

    /**
     * Takes the same parameters as createPushServerController apart from the callback type.
     */
    fun createUniqueIdController(
        supportNumber: Int,
        version: String,
        adminApiIntervalMilliSecond: Long,
        pollingIntervalMilliSecond: Long,
        adminServerController: AdminServerController,
        callback: UniqueIdController.Callback
    ): UniqueIdController


    fun createStartingSupportController(
        supportSessionId: String,
        callback: StartingSupportController.Callback
    ): StartingSupportController

    /**
     * The only file-controller factory that also needs a Context.
     */
    fun createFileBackwardControllers(
        context: Context,
        callback: FileBackwardControllersImpl.Callback
    ): FileControllers

    fun createFileTransferControllers(
        callback: FileTransferControllersImpl.Callback
    ): FileControllers

    fun createFileHandlingControllers(
        callback: FileHandlingControllersImpl.Callback
    ): FileControllers

    /**
     * The parameters match ClientController's constructor one for one, in the same order.
     */
    fun createClientController(
        ipAddress: String,
        port: Int,
        supportSessionId: String,
        operatorPermission: OperatorPermission,
        mediaProjectionIntent: Intent,
        context: Context,
        callback: ClientController.Callback
    ): ClientController
}
