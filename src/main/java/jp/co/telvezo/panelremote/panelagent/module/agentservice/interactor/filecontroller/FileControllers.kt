/*
 * Queues session IDs for one FileController, supplied by the subclass, so that only one file
 * operation runs at a time. addSessionId skips an ID that is running or already queued. start
 * offers the head of the queue to the controller and removes it only if the controller accepts it.
 * removeSessionId never drops the running session. setCancelSessionId writes the ID straight onto
 * the controller for it to act on.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller

import jp.co.telvezo.panelremote.panelagent.entity.Logger
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

abstract class FileControllers(private val callback: Callback) {

    interface Callback {
        fun completedNotice(isSucceeded: Boolean)
        fun isProcessingCheck(isProcessing: Boolean)
        fun isGrantedRuntimePermissions(): Boolean
    }

    protected open fun getCallback() : Callback { return this.callback }
    private val logger = Logger(this.javaClass)

    // 管理サーバーから実行指示があったセッションIDを溜めておくキュー.
    private val sessionIdQueue: Queue<String> = ConcurrentLinkedQueue()

    /**
     * キャンセル対象のセッションIdを FileController に設定する.
     * @param cancelSessionId キャンセルするセッションId.
     * @return true: 設定した場合、false: すでに設定されている場合
     */
    fun setCancelSessionId(cancelSessionId: String): Boolean {

        // キャンセルをセットしようとしているIdがすでにキャンセル対象の場合は、設定しない.
        if (getFileController().cancelsessionId == cancelSessionId) {
            // Also returns false when the same cancel ID is already set, so callers can tell a new
            // cancel from a repeat.
            logger.info("No need to cancel set. Now processing in FileController.")
            return false
        }

        getFileController().cancelsessionId = cancelSessionId
        logger.info("Set {$cancelSessionId} to cancel.")
        return true
    }


    /**
     * セッションIdをキューに追加する.
     * @param sessionId セッションId
     */
    fun addSessionId(sessionId: String): Boolean {

        // セッションIdを追加しようとしたIdが処理中の場合は、追加しない.
        if (getFileController().sessionId == sessionId) {
            // Compared with the controller's running ID, so a session already running is never
            // queued again.
            logger.info("No need to add. Now processing in FileController.")
            return false
        }

        // セッションIdを追加しようとしたIdがすでにキューに登録されている場合は、追加しない.
        if (this.sessionIdQueue.contains(sessionId)) {
            logger.info("No need to add. Already reserved in queue.")
            return false
        }

        logger.info("Add {$sessionId} to queue.")
        this.sessionIdQueue.offer(sessionId)

        return true
    }

    /**
     * ファイル処理の登録をキューから削除する.
     * @param sessionId セッションId
     */
    fun removeSessionId(sessionId: String): Boolean {

        // セッションIdの処理中にセッションIdのキャンセルを要求された場合は、セッションIdの処理は継続する.
        if (getFileController().sessionId == sessionId) {
            // A running session cannot be withdrawn here; only queued ones are removable.
            logger.info("Cannot remove. Now processing in FileController.")
            return false
        }

        // セッションIdキューに登録されていない場合は、削除しない.
        if (!this.sessionIdQueue.contains(sessionId)) {
            logger.info("No need to remove. No reserved in queue.")
            return false
        }

        logger.info("Remove {$sessionId} from queue.")

        this.sessionIdQueue.remove(sessionId)

        return true
    }

    /**
     * @return ファイル処理を実行する FileController
     */
    protected abstract fun getFileController(): FileController

    /**
     * キューにセッションIDが残っている場合は、FileControllerの開始を試みる.
     * すでに何らかのファイル処理が実行されている場合 (FileControllerのstart()が失敗した場合)
     * は、ファイル処理を実行しない.
     * @return true: ファイル処理が開始された場合、false: 開始されなかった場合
     */
    fun start(): Boolean {
        // peek rather than poll keeps the ID queued if the controller refuses it: with [A, B] and
        // a busy controller, the queue stays [A, B]; once idle, A starts and the queue becomes
        // [B].
        val sessionId = this.sessionIdQueue.peek()
            ?: // キューにセッションIDがない場合は、処理は開始されない.
            return false.also {
                this.logger.info("Finished. No reserved in queue.")
            }

        if (!getFileController().start(sessionId)) {
            // FileControllerの処理が開始出来なかったので、ここでのキューの削除は行わずに、処理を完了.
            this.logger.info("Skipped. Another process is running.")
            // Returns false both for an empty queue and for a refused start, so callers cannot
            // tell these cases apart from the result.
            return false
        }

        this.logger.info("Process started successfully.")

        // FileControllerの処理が開始した場合で、開始に成功した場合にキューから取り出したセッションIDを削除.
        this.sessionIdQueue.poll()

        return true
    }
}
