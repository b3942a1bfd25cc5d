/*
 * Provides process-wide factory methods for the screen assemblers, each built from the view passed
 * in. The companion object holds one nullable field per assembler. Each create method returns that
 * field when it is non-null and otherwise constructs a new assembler from the given view. The
 * create methods never write the fields, so a new assembler is built on every call unless some
 * caller assigns the field first. When a field is set, the view argument is ignored.
 */
package jp.co.telvezo.panelremote.panelagent.di

import jp.co.telvezo.panelremote.panelagent.module.agentservice.assembler.AgentServiceAssembler
import jp.co.telvezo.panelremote.panelagent.module.agentservice.contract.AgentServiceContract
import jp.co.telvezo.panelremote.panelagent.module.appinformation.assembler.AppInformationAssembler
import jp.co.telvezo.panelremote.panelagent.module.appinformation.contract.AppInformationContract
import jp.co.telvezo.panelremote.panelagent.module.boot.assembler.BootAssembler
import jp.co.telvezo.panelremote.panelagent.module.client.assembler.ClientAssembler
import jp.co.telvezo.panelremote.panelagent.module.client.contract.ClientContract
import jp.co.telvezo.panelremote.panelagent.module.filetransferconfirmation.assembler.FileTransferConfirmationAssembler
import jp.co.telvezo.panelremote.panelagent.module.filetransferconfirmation.contract.FileTransferConfirmationContract
import jp.co.telvezo.panelremote.panelagent.module.screensharingpermission.assembler.ScreenSharingPermissionAssembler
import jp.co.telvezo.panelremote.panelagent.module.screensharingpermission.contract.ScreenSharingPermissionContract

/**
 * DIのアセンブラクラス
 */
class DiAssembler {
    /**
     * The fields are public vars on the companion, so every caller in the process shares them and
     * can set or reset them from outside.
     */
    companion object {

        var appInformationAssembler: AppInformationAssembler? = null
        var agentServiceAssembler:AgentServiceAssembler? = null
        var bootAssembler:BootAssembler? = null
        var clientAssembler:ClientAssembler? = null
        var screenSharingPermissionAssembler:ScreenSharingPermissionAssembler? = null
        var fileTransferConfirmationAssembler:FileTransferConfirmationAssembler? = null

        /**
         * AppInformation
         * @return appInformationAssemblerインスタンス
         */
        fun createAppInformationAssembler(view: AppInformationContract.View): AppInformationAssembler {
            // When appInformationAssembler is already set, it is returned as is and stays bound to
            // the view it was built with. The same rule holds for the other five create methods.
            return appInformationAssembler ?: AppInformationAssembler(view)
        }

        /**
         * AgentService
         * @return assemblerインスタンス
         */
        fun createAgentServiceAssembler(view: AgentServiceContract.View): AgentServiceAssembler {
            return agentServiceAssembler ?: AgentServiceAssembler(view)
        }

        /**
         * Boot
         * @return assemblerインスタンス
         */
        fun createBootAssembler(): BootAssembler {
            // createBootAssembler takes no view, since BootAssembler is built with no arguments.
            return bootAssembler ?: BootAssembler()
        }

        /**
         * Client
         * @return assemblerインスタンス
         */
        fun createClientAssembler(view: ClientContract.View): ClientAssembler {
            return clientAssembler ?: ClientAssembler(view)
        }

        /**
         * ScreenSharingPermission
         * @return assemblerインスタンス
         */
        fun createScreenSharingPermissionAssembler(view: ScreenSharingPermissionContract.View): ScreenSharingPermissionAssembler {
            return screenSharingPermissionAssembler ?: ScreenSharingPermissionAssembler(view)
        }

        /**
         * FileTransferConfirmation
         * @return assemblerインスタンス
         */
        fun createFileTransferConfirmationAssembler(view: FileTransferConfirmationContract.View): FileTransferConfirmationAssembler {
            return fileTransferConfirmationAssembler ?: FileTransferConfirmationAssembler(view)
        }

    }
}
