package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

import androidx.annotation.Keep

/** APIコマンドの実行指示のレスポンス情報
 *
 */
@Keep
data class ResponseGetFileTransferRequest(
        val downloadUrl: String,
        val fileDestinationPath: String,
        val overwriteFile: Boolean,
        val confirmTransfer: Boolean,
        val confirmationMessageTransfer: String
)
