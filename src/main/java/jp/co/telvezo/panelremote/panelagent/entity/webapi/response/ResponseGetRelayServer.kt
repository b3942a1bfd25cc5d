package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

/**
 * 中継サーバIPアドレス・ポートの取得のレスポンス
 */
data class ResponseGetRelayServer(
      /**
       * 取得成功
       */
      val success: Boolean,
      /**
       * 結果コード
       */
      val resultCode : String,
      /**
       * メッセージ内容
       */
      val message: String,
      /**
       * 中継サーバIPアドレス
       */
      val ipAddress: String,
      /**
       * 応答ポート
       */
      val port: Int
)
