package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

import jp.co.telvezo.panelremote.panelagent.entity.webapi.PushMessageCommand

/**
 * Pushメッセージ受信のレスポンス
 */
data class ResponseMessage (
      val command: PushMessageCommand,
      val sessionId : String,
      val anyCode : String
)
