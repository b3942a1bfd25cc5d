package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

/**
 * 管理サーバにファイル転送の進捗を通知するのレスポンス
 */
class ResponseSetFileTransferProgress
