package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

/**
 * 管理サーバに端末からのアップロードするためのファイル作成要求のレスポンス
 */
data class ResponsePutFileCopy (
      val downloadedFilePath: String
)
