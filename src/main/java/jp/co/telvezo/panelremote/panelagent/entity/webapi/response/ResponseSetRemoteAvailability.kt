package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

/**
 *  管理サーバに端末のリモート可能状態を通知するのレスポンス
 */
class ResponseSetRemoteAvailability
