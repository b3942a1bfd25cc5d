/*
 * Reads and writes blobs in Azure Storage for a support session, using the Azure storage SDK
 * rather than the OkHttp client it is given. `setStorageAccountObject` must run first, because
 * each call parses the connection string it stores. `getFile` and `putFileCopy` block the calling
 * thread. They report through the callback before they return, and then hand back a
 * `CallContextAzureBlob` whose `ok` is true. Each session maps to a container named from the
 * session id, and any error is reported as failure code 0.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi.impl

import com.microsoft.azure.storage.CloudStorageAccount
import com.microsoft.azure.storage.blob.SharedAccessBlobPermissions
import com.microsoft.azure.storage.blob.SharedAccessBlobPolicy
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback
import jp.co.telvezo.panelremote.panelagent.entity.webapi.AzureFileApiClient
import jp.co.telvezo.panelremote.panelagent.entity.webapi.CallContext
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetFileRequest
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponsePutFileCopy
import org.json.JSONException
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.util.EnumSet

class AzureFileApiClientOkHttpImpl constructor(private val clientHolder: OkHttpClientHolder) : AzureFileApiClient {
    private val logger = Logger(javaClass)

    /**
     * Storage connection string that both blob calls parse on every call. It stays empty until
     * `setStorageAccountObject` is called.
     */
    private var storageAccountObject = ""

    override fun setStorageAccountObject(
            protocol: String,
            accountName: String,
            accountKey: String,
            suffix: String
    ) {
        // Builds the semicolon-separated key=value connection-string form that
        // `CloudStorageAccount.parse` reads, e.g. protocol "https" and account "acct" give
        // "DefaultEndpointsProtocol=https;AccountName=acct;AccountKey=…;EndpointSuffix=…".
        storageAccountObject = "DefaultEndpointsProtocol=" + protocol + ";AccountName=" + accountName + ";AccountKey=" + accountKey + ";EndpointSuffix=" + suffix
    }

    override fun getFile(supportSessionId: String, callback: ApiClientCallback<ResponseGetFileRequest>): CallContext {

        var inputStream: InputStream? = null
        try {
            val account = CloudStorageAccount.parse(storageAccountObject)
            val client = account.createCloudBlobClient()
            // The container name is the session id with underscores turned into hyphens, e.g.
            // "abc_123" becomes container "abc-123".
            val containerRef = client.getContainerReference(supportSessionId.replace("_", "-"))
            val blob = containerRef.getBlockBlobReference(FILE_LIST_NAME)
            inputStream = blob.openInputStream()

            // Decodes the blob as UTF-8 text. The callback has already run by the time the stream
            // is closed below.
            val ret = toResponseGetFile(InputStreamReader(inputStream, "UTF-8"))

            if (ret != null) {
                callback.apiClientCallbackOnSuccess(0, ret)
            } else {
                callback.apiClientCallbackOnFailure(0)
            }
        } catch (e: Exception) {
            logger.error(e)
            callback.apiClientCallbackOnFailure(0)
        } catch (e: Throwable) {
        }
        // Closes the blob stream after the callback in both the success and the failure path,
        // since the close sits outside the try.
        inputStream?.close()

        return CallContextAzureBlob()
    }

    /**
     * Collects lines up to the first empty line or end of stream, so "a.log\nb.log\n\nc.log"
     * yields [a.log, b.log]. It returns null only when building `ResponseGetFileRequest` throws
     * `JSONException`.
     */
    private fun toResponseGetFile(inputStreamReader: InputStreamReader): ResponseGetFileRequest? {
        val reader = BufferedReader(inputStreamReader)

        val fileList: MutableList<String> = mutableListOf()
        while (true) {
            val line = reader.readLine()

            if (line == null || line.isEmpty()) {
                break
            } else {
                fileList.add(line)
            }
        }

        return try {
            ResponseGetFileRequest(fileList)
        } catch (e: JSONException) {
            logger.error(e)
            null
        }
    }

    override fun putFileCopy(supportSessionId: String, writeFilePath: String, callback: ApiClientCallback<ResponsePutFileCopy>): CallContext {
        var inputStream: InputStream? = null
        try {
            val account = CloudStorageAccount.parse(storageAccountObject)
            val client = account.createCloudBlobClient()
            val containerRef = client.getContainerReference(supportSessionId.replace("_", "-"))
            // The local path doubles as the blob name with slashes turned into underscores, e.g.
            // "/data/log/a.txt" is stored as "_data_log_a.txt".
            val blob = containerRef.getBlockBlobReference(writeFilePath.replace("/", "_"))
            val policy = SharedAccessBlobPolicy()
            policy.permissions = EnumSet.of(SharedAccessBlobPermissions.READ, SharedAccessBlobPermissions.WRITE, SharedAccessBlobPermissions.LIST)

            val file = File(writeFilePath)
            inputStream = FileInputStream(writeFilePath)
            // Uploads exactly as many bytes as the local file's current length reports, read from
            // the same path.
            blob.upload(inputStream, file.length())
            val resFile = blob.uri
            // On success the callback gets the blob's full URI as a string, with result code 0.
            callback.apiClientCallbackOnSuccess(0, ResponsePutFileCopy(resFile.toString()))
        } catch (e: Exception) {
            logger.error(e)
            callback.apiClientCallbackOnFailure(0)
        } catch (e: Throwable) {
        }

        inputStream?.close()
        return CallContextAzureBlob()
    }
}
