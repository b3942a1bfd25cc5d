package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

/**
 * 画面共有の準備が完了したことを通知するのレスポンス
 */
class ResponseSetScreenScharing
