/*
 * Commands that a push message can carry. UNKNOWN is the result for any text that fromString does
 * not recognise, so callers branch on the enum and never on raw strings.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi

enum class PushMessageCommand {

    SUPPORT,                    // 遠隔操作要求
    FILE_DOWNLOAD,              // ファイル取得要求
    FILE_DOWNLOAD_CANCEL,       // ファイル取得中止要求
    FILE_HANDLING,               // ファイル取り扱い要求
    FILE_HANDLING_CANCEL,        // ファイル取り扱い中止要求
    FILE_BACKWARD,               // 遡及ファイル転送要求
    FILE_BACKWARD_CANCEL,        // 遡及ファイル転送中止要求
    REMOTE_ASSIST,               // 自動操作ON/OFF 要求
    REMOTE_AVAILABILITY,         // 遠隔対応要求
    RECONNECT,                   // 再接続要求

    UNKNOWN;                    // 想定外コマンド(fromString()で検査用


    companion object {

        /**
         * Matching is exact and case-sensitive. "RECONNECT" gives RECONNECT, but "reconnect" or "
         * RECONNECT" give UNKNOWN, so a new constant needs its own branch here.
         */
        fun fromString(command: String): PushMessageCommand {
            when (command) {
                "SUPPORT" -> return SUPPORT
                "FILE_DOWNLOAD" -> return FILE_DOWNLOAD
                "FILE_DOWNLOAD_CANCEL" -> return FILE_DOWNLOAD_CANCEL
                "FILE_HANDLING" -> return FILE_HANDLING
                "FILE_HANDLING_CANCEL" -> return FILE_HANDLING_CANCEL
                "FILE_BACKWARD" -> return FILE_BACKWARD
                "FILE_BACKWARD_CANCEL" -> return FILE_BACKWARD_CANCEL
                "REMOTE_ASSIST" -> return REMOTE_ASSIST
                "REMOTE_AVAILABILITY" -> return REMOTE_AVAILABILITY
                "RECONNECT" -> return RECONNECT
            }

            return UNKNOWN
        }
    }
}
