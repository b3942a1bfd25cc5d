package jp.co.telvezo.panelremote.panelagent.entity.file.impl

import jp.co.telvezo.panelremote.panelagent.entity.file.ProgressListener
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * Wraps a response body and reports the bytes read so far to progressListener.
 */
class ProgressResponseBody(
        private val responseBody: ResponseBody,
        private val progressListener: ProgressListener
) : ResponseBody() {

    /**
     * Lazy, so every call to source() returns the same wrapped source and the running total is
     * never reset or counted twice.
     */
    private val bufferedSource: BufferedSource by lazy {
        object : ForwardingSource(responseBody.source()) {
            var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // read() returns -1 once the source is exhausted.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                // The length may be -1 when it is unknown. The final call reports done with the
                // total unchanged.
                progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1L)
                return bytesRead
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource = bufferedSource
}
