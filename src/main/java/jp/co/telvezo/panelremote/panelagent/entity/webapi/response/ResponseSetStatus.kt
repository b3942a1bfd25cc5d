package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

/**
 * 管理サーバに操作者または利用者のステータスを通知するのレスポンス
 */
class ResponseSetStatus
