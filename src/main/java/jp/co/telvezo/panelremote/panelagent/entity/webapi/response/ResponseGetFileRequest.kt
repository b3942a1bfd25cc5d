package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

import androidx.annotation.Keep

/** APIコマンドの実行指示のレスポンス情報
 *
 */
@Keep
data class ResponseGetFileRequest(
        val downloadFileList: List<String>
)
