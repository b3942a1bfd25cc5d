/*
 * Downloads a URL into a local file with OkHttp and reports the outcome through
 * FileDownloaderCallback. doDownload enqueues one request on the client from OkHttpClientHolder
 * and returns at once. OkHttp later calls onFailure or onResponse on its own thread, where the
 * body is checked, streamed to disk by writeResponseToFile and turned into a callback. doCancel
 * may come at any point in between, so the response path checks both call.isCanceled and
 * isTransCallCanceled, before and after writing.
 */
package jp.co.telvezo.panelremote.panelagent.entity.file.impl

import java.io.File
import java.net.URL
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.file.FileDownloader
import jp.co.telvezo.panelremote.panelagent.entity.file.FileDownloaderCallback
import jp.co.telvezo.panelremote.panelagent.entity.webapi.impl.OkHttpClientHolder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

//--------------------------------------------------------------------------------------------------
// Implementation class
//--------------------------------------------------------------------------------------------------
class FileDownloaderOkHttpImpl(private val clientHolder: OkHttpClientHolder,
                               private val callback: FileDownloaderCallback) : FileDownloader {

    // -------------------------------------------------------
    // Private Variables
    // -------------------------------------------------------
    private val logger = Logger(javaClass)
    /**
     * doCancel sets this flag, and it is cleared at the start of doDownload and whenever the
     * response path reports a cancel. It catches a cancel that lands after the single
     * call.isCanceled check in onResponse.
     */
    private var isTransCallCanceled = false

    // -------------------------------------------------------
    // Public Function from FileDownloader
    // -------------------------------------------------------
    override fun doDownload(downloadUrl: URL, outputFile: File) {
        logger.info("doDownload($downloadUrl, $outputFile)")

        // The try covers only building and enqueueing the request, for example an
        // IllegalArgumentException for a URL scheme OkHttp rejects. Anything thrown inside the
        // callbacks happens later on another thread and is not caught here.
        try {
            // インターネットから指定されたURLからファイルをダウンロード
            val request = Request.Builder()
                .url(downloadUrl)
                .build()
            val client: OkHttpClient = clientHolder.client
            // The flag is cleared before enqueueing so that a cancel aimed at an earlier download
            // does not end this one. A doCancel made before this line is therefore lost.
            isTransCallCanceled = false
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: java.io.IOException) {
                    logger.error("The doDownload is onFailure")

                    logger.error(e)

                    // cancelAll makes an in-flight call fail with an IOException, so isCanceled
                    // separates a requested cancel from a real network failure.
                    if (call.isCanceled()) {
                        // Cancelによる失敗コール時
                        logger.info("Already canceled.")
                        callback.canceled()
                        return
                    }

                    callback.failedConnection()
                }

                override fun onResponse(call: Call, response: Response) {
                    if (call.isCanceled()) {
                        // Cancelによるレスポンスコール時
                        logger.info("Already canceled.")
                        response.close()
                        callback.canceled()
                        return
                    }
                    if (response.isSuccessful) {
                        val responseBody: ResponseBody? = response.body
                        if (responseBody == null) {
                            logger.error("Response body is null.")
                            response.close()
                            callback.failedConnection()
                            return
                        }

                        // OkHttp returns -1 when the length is unknown, for example for a chunked
                        // reply without Content-Length, so such a body goes to error and is never
                        // written. A zero-length body passes.
                        if (responseBody.contentLength() < 0) {
                            logger.error("Response body is Empty.")
                            response.close()
                            callback.error()
                            return
                        }

                        if( isTransCallCanceled) {
                            // Cancelによるレスポンスコール時
                            isTransCallCanceled = false
                            logger.error("Canceled write file.[Call function]")
                            response.close()
                            callback.canceled()
                            return
                        }

                        // The copy blocks this OkHttp thread until it finishes. A cancelAll during
                        // the copy can make the read throw, which shows up here as false.
                        val isSucceeded = writeResponseToFile(responseBody, outputFile)
                        if (isSucceeded) {
                            // A cancel that comes too late to interrupt the copy still reports
                            // canceled, even though outputFile is then complete on disk.
                            if (isTransCallCanceled) {
                                // Cancelによる成功レスポンスコール時
                                isTransCallCanceled = false
                                logger.error("Canceled write file.[Succeeded status]")
                                callback.canceled()
                                return
                            }

                            logger.info("Succeeded to write file.")
                            callback.succeeded(responseBody.contentLength())
                        } else {
                            // A write failure caused by a cancel is reported as canceled, and this
                            // code leaves the partly written outputFile in place.
                            if (isTransCallCanceled) {
                                // Cancelによる不成功レスポンスコール時
                                isTransCallCanceled = false
                                logger.error("Canceled write file.[Failed status]")
                                callback.canceled()
                                return
                            }

                            logger.error("Failed to write file.")
                            callback.failedWrite(responseBody.contentLength())
                        }
                    } else {
                        // isSuccessful is true only for codes 200 to 299, so a 404 or 500 is
                        // reported the same way as a lost connection.
                        logger.error("Failed HTTP connection. Code: ${response.code}")
                        response.close()
                        callback.failedConnection()
                    }
                }
            })
        } catch (ioe: java.io.IOException) {
            logger.error("doDownload IOException.")
            callback.failedConnection()
        } catch (e: Exception) {
            logger.error("doDownload Exception.")
            logger.error(e)
            callback.failedConnection()
        }
    }

    override fun doCancel() {
        val client: OkHttpClient = clientHolder.client
        // The flag is set before cancelAll so the response path sees it once the call is
        // interrupted. If nothing is in flight, the flag stays set until the next doDownload
        // clears it.
        isTransCallCanceled = true
        // This cancels every queued and running call on this client, not only this download.
        client.dispatcher.cancelAll()
    }

    // -------------------------------------------------------
    // Private Function
    // -------------------------------------------------------
    private fun writeResponseToFile(responseBody: ResponseBody, outputFile: File): Boolean {
        try {
            // Closing the body stream through use also releases the response, so the success and
            // write-failure paths need no response.close. The input is closed even if opening
            // outputFile fails.
            responseBody.byteStream().use { input ->
                outputFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
        } catch (fnfe: java.io.FileNotFoundException) {
            logger.error(fnfe)
            return false
        } catch (ioe: java.io.IOException){
            logger.error(ioe)
            return false
        }

        return true
    }
}
