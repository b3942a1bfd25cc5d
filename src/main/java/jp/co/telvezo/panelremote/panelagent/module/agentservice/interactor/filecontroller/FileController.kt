/*
 * Provides the base for a single file operation run on external storage. A non-empty sessionId
 * marks the controller busy, only subclasses may set it, and completeProcess clears it together
 * with the cancel ID before reporting the result. Subclasses implement start to check for a
 * running operation and begin one. convertFromPathToFile turns a path received from the remote
 * side into a File under the storage root. It strips a known prefix, URL-decodes the rest, rejects
 * forbidden characters and then checks that the canonical result still lies inside storage.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller

import android.os.Environment
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import kotlin.text.Regex

/**
 * ファイル処理のベースクラス
 */
abstract class FileController(private val callback: Callback) {

    interface Callback {

        /**
         * ファイル処理の開始依頼に対する、実行チェック時のコールバック
         */
        fun isProcessingCheck(isProcessing: Boolean)

        /**
         * ファイル処理を実行完了した際のコールバック
         */
        fun completed(isSucceeded: Boolean)

        /**
         * ファイル処理に対するステータス更新のコールバック
         */
        fun completedNotice(isSucceeded: Boolean)

        /**
         * 必要なランタイムパーミッション取得可否のコールバック
         * @return true: 許可を得ている、false: 許可を得ていない
         */
        fun isGrantedRuntimePermissions(): Boolean
    }

    /**
     * Open so a subclass can supply a different callback than the one passed to the constructor.
     */
    protected open fun getCallback(): Callback { return callback }

    companion object {
        // リモートからのパスがルートディレクトリを指しているフォーマットの文字列
        const val ROOT_STORAGE_PATH = "~/"

        // ストレージのパスでルートディレクトリを指す場合.
        val ABSOLUTE_STORAGE = Environment.getExternalStorageDirectory()

        // Windows 準拠の禁則文字 `\|/:*?"<>`
        val INVALID_CHAR_REGEX_WITH_SEPARATOR = Regex("^.*[\\\\|/|:|\\*|?|\"|<|>|\\|].*$")
        /**
         * Like the separator variant but without '/', so multi-segment relative paths pass:
         * "docs/a.txt" is accepted, "docs/a:b" is rejected; inside the class '|' is literal, so a
         * pipe is rejected too.
         */
        val INVALID_CHAR_REGEX_WITHOUT_SEPARATOR = Regex("^.*[\\\\|:|\\*|?|\"|<|>|\\|].*$")

        const val PATH_SEPARATOR = "/"
    }

    private val logger = Logger(this.javaClass)

    /**
     * 実行中のファイル処理のセッションID.
     * 実行なしのときは、"" が入る.
     */
    var sessionId = ""
        protected set
    /**
     * Publicly settable because FileControllers.setCancelSessionId writes it; completeProcess
     * clears it.
     */
    var cancelsessionId = ""

    /**
     * 実行中のファイル処理の処理結果の出力先ファイル.
     */
    var outputSaveFile: File? = null

    /**
     * ファイル処理の開始依頼に対する、実行チェック時に使用.
     * @return true: 実行中、false: 実行なし
     */
    fun isProcessing(): Boolean {
        return this.sessionId.isNotEmpty()
    }

    /**
     * 実行中のファイル処理の完了通知.
     * 実行中のファイル処理のセッションIDを "" に設定し、コールバックメソッドを呼び出す.
     * @param isSucceeded 結果.
     */
    protected fun completeProcess(isSucceeded: Boolean) {
        // Both IDs are cleared before the callback runs, so code reacting to completed already
        // sees isProcessing() as false and can start the next operation.
        this.sessionId = ""
        this.cancelsessionId = ""
        getCallback().completed(isSucceeded)
    }

    /**
     * リモートから受け取ったパスをストレージ上の File に変換する.
     * @param filePath 変換するパス
     *
     * @return 変換後のFile. 不正なパスの場合は null
     */
    protected fun convertFromPathToFile(filePath: String): File? {
        // Example: "~/Download/a%20b.txt" loses "~/", decodes to "Download/a b.txt" and becomes
        // that path under the storage root; a storage-prefixed absolute path keeps its leading "/"
        // after stripping, which File(parent, child) still joins under the root.
        var modifyPath = filePath
        when {
            modifyPath.startsWith(ROOT_STORAGE_PATH) -> {
                logger.info("Path starts with root path format `$ROOT_STORAGE_PATH`.")
                modifyPath = modifyPath.substring(ROOT_STORAGE_PATH.length)
            }
            else -> when {
                filePath.startsWith(ABSOLUTE_STORAGE.path) -> {
                    logger.info("Path start with absolute path.")
                    modifyPath = modifyPath.substring(ABSOLUTE_STORAGE.path.length)
                }
                // ストレージ外を指す "/" で始まる絶対パスはエラーとし処理を継続しない.
                // Android のストレージ区切りを "/" に統一しているので、Windows の "\" は無視.
                modifyPath.startsWith(PATH_SEPARATOR) -> {
                    logger.error("Invalid path. $modifyPath")
                    return null
                }
                else -> {
                    logger.info("Path start with relative path.")
                }
            }
        }

        // ファイルパスをUTF-8でデコード.
        modifyPath = decodeUrlUtf8(modifyPath)

        // 不正な文字が含まれている場合は null を返す
        if (INVALID_CHAR_REGEX_WITHOUT_SEPARATOR.matches(modifyPath)) {
            logger.error("Invalid char regex. $modifyPath")
            return null
        }

        // The containment check below runs on the decoded path, so any ".." segments produced by
        // decoding are still caught.
        val file = File(ABSOLUTE_STORAGE, modifyPath)

        // ストレージ外を指すパスはエラーとする.
        if (!isInsideStorage(file)) {
            logger.error("Invalid path. $modifyPath")
            return null
        }

        return file
    }

    /**
     * File がストレージのルートディレクトリ配下を指しているかを判定する.
     */
    private fun isInsideStorage(file: File): Boolean {
        return try {
            val base = ABSOLUTE_STORAGE.canonicalFile
            val target = file.canonicalFile
            // The added separator stops sibling prefixes from matching: with base "/s/0", target
            // "/s/01/x" starts with "/s/0" but not with "/s/0/", so it is rejected.
            target == base || target.path.startsWith(base.path.trimEnd('/') + File.separator)
        } catch (e: IOException) {
            // If a canonical path cannot be resolved, the file is treated as outside storage and
            // conversion returns null.
            false
        }
    }

    /**
     * urlエンコードされた文字列を、UTF-8にデコードする. 失敗した場合は元の文字列を返す.
     *
     * @param   str     URLエンコードされている文字列
     * @return  UTF-8へデコードした文字列
     */
    protected fun decodeUrlUtf8(str: String): String {
        var value = str
        try {
            // URLDecoder also turns '+' into a space, so "a+b%21" becomes "a b!"; a malformed
            // escape throws IllegalArgumentException, and the original string is returned.
            value = URLDecoder.decode(value, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return value
    }

    /**
     * ファイル処理の開始に使用.
     * 実行チェックに処理内容を問い合わせ、実行中のファイル処理がない場合は、新しく処理を実行する.
     * @param sessionId ファイル処理のセッションId.
     * @return true: 正常に処理を実行しようとした、false: ファイル処理が実行できない場合
     */
    abstract fun start(sessionId: String): Boolean
}
