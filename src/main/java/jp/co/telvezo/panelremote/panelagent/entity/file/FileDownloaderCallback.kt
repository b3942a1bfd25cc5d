/*
 * Receives the outcome of a download. succeeded and failedWrite carry the response's declared
 * content length in bytes, and the other methods carry nothing.
 */
package jp.co.telvezo.panelremote.panelagent.entity.file

//--------------------------------------------------------------------------------------------------
// Interface
//--------------------------------------------------------------------------------------------------
/**
 * Callback interface for FileDownloader.
 */
interface FileDownloaderCallback {
    fun succeeded(contentLength: Long)
    fun failedConnection()
    fun failedWrite(contentLength: Long)
    fun error()
    fun canceled()
}
