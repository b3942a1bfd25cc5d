package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

/**
 * 管理サーバからPushサーバ接続情報の取得のレスポンス
 */
data class ResponseGetPushServer (
      /**
       * 接続先IPアドレス
       */
      val ipAddress: String,
      /**
       * ポート番号
       */
      val port: Int,
      /**
       * デバイスキー
       */
      val deviceKey : String
)
