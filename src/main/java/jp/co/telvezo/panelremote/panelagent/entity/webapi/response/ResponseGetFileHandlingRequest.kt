package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

import androidx.annotation.Keep

/** APIコマンドの実行指示のレスポンス情報
 *
 */
@Keep
data class ResponseGetFileHandlingRequest(
        val fileHandlingCommand: String,
        val targetFilePath: String,
        val fileRename: String,
        val fileList: String
)
