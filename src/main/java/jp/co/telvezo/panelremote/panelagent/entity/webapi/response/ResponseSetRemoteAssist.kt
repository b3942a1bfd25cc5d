package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

/**
 * 管理サーバに利用者のリモートアシストの状態を通知するのレスポンス
 */
class ResponseSetRemoteAssist
