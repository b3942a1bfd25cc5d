package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

/**
 * 管理サーバに端末からのアップロードのファイル操作の進捗のレスポンス
 */
class ResponseSetFileHandlingProgress
