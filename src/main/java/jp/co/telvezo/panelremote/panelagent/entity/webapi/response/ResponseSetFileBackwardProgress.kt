package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

/**
 * 管理サーバに端末への双方向転送のファイル操作の進捗のレスポンス
 */
class ResponseSetFileBackwardProgress
