package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

/**
 * パネル用IDの検証のレスポンス
 */
data class ResponseGetUniqueId (
      val uniqueid_status: String,
      val unique_id: String,
      val unique_idkey: String
)
