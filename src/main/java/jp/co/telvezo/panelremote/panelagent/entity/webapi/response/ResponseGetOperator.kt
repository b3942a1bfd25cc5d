package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

import jp.co.telvezo.panelremote.panelagent.entity.OperatorPermission

/**
 * 管理サーバから操作者権限の取得のレスポンス
 */
data class ResponseGetOperator (
      /**
       * 開始確認（アプリ立ち上げ時）
       * true=ダイアログを表示する/false=ダイアログを表示しない
       */
      val confirmScreenSharing: Boolean,
      /**
       * 開始確認（アプリ立ち上げ時）メッセージ
       */
      val messageScreenSharing: String,
      /**
       * 同頃確認（リモート開始時）
       * true=ダイアログを表示する/false=ダイアログを表示しない
       */
      val confirmRemote: Boolean,
      /**
       * 同頃確認（リモート開始時）メッセージ
       */
      val messageRemote: String,
      /**
       * 操作権限（遠隔操作・ファイル転送）
       */
      val operatorPermission: OperatorPermission,
      /**
       * 待受時間(sec)
       * タイムアウト後、リモートに接続せず自動的に切断する秒数
       */
      val timeoutSecond: Int
)
