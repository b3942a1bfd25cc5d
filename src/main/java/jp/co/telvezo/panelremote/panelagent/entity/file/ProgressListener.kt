/*
 * Receives download progress as the number of bytes read, the total content length and a flag for
 * completion.
 */
package jp.co.telvezo.panelremote.panelagent.entity.file

//--------------------------------------------------------------------------------------------------
// Interface
//--------------------------------------------------------------------------------------------------
/**
 * Callback interface for Download Progress.
 */
interface ProgressListener {
    fun update(bytesRead: Long, contentLength: Long, done: Boolean)
}
