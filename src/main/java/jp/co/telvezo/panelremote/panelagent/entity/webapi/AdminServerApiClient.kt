/*
 * Declares the calls the panel agent makes to the admin server, one method per endpoint. Each call
 * method takes a typed ApiClientCallback and returns a CallContext right away, and the result
 * arrives later through the callback. In AdminServerApiClientOkHttpImpl, setHost stores the host
 * that every later request is built with, so it must be called before the first call. Its
 * callbacks run on OkHttp's background threads, not on the caller's thread.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi

import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseEndRequest
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetFileHandlingRequest
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetFileTransferRequest
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetOperator
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetPushServer
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetRelayServer
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetUniqueId
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetFileBackwardProgress
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetFileHandlingProgress
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetFileTransferProgress
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetRemoteAssist
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetRemoteAvailability
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetScreenScharing
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetStatus

interface AdminServerApiClient {

    /**
     * Only stores the host; requests that are already enqueued keep the host they were built with.
     */
    fun setHost(host: String)


    fun callGetUniqueId(supportNumber: Int, callback: ApiClientCallback<ResponseGetUniqueId>): CallContext

    fun callGetPushServer(supportNumber: Int, callback: ApiClientCallback<ResponseGetPushServer>): CallContext

    /**
     * The OkHttp implementation sends supportSessionId as remote_session_id, together with the
     * device MAC address.
     */
    fun callGetRelayServer(supportSessionId: String, callback: ApiClientCallback<ResponseGetRelayServer>): CallContext

    /**
     * With batchSend and supportNumber 0, one request reports the status for support numbers 0, 1
     * and 2. With batchSend and any other supportNumber, nothing is sent.
     */
    fun callSetStatus(supportNumber: Int, paVersion: String, status: PanelAgentStatusCode, batchSend: Boolean, callback: ApiClientCallback<ResponseSetStatus>): CallContext

    fun callGetOperator(supportSessionId: String, callback: ApiClientCallback<ResponseGetOperator>): CallContext

    fun callEndRequest(supportSessionId: String, callback: jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback<ResponseEndRequest>): CallContext

    /**
     * statusRemoteAssist is sent unchanged as point_availability.
     */
    fun callSetRemoteAssist(supportSessionId: String, statusRemoteAssist: String,  callback: jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback<ResponseSetRemoteAssist>): CallContext

    /**
     * statusRemoteAvailability is sent unchanged as remote_availability.
     */
    fun callSetRemoteAvailability(supportSessionId: String, statusRemoteAvailability: String, callback: ApiClientCallback<ResponseSetRemoteAvailability>): CallContext

    //ファイル転送 Begin
    fun callGetFileTransferRequest(fileTransferSessionId: String, callback: ApiClientCallback<ResponseGetFileTransferRequest>): CallContext
    /**
     * Sizes are Long so byte counts beyond the Int range can be reported; both go out as decimal
     * text.
     */
    fun callSetFileTransferProgress(fileTransferSessionId: String, fileTransferStatus: Int, bytesTransferredSize: Long, bytesFileSize: Long, callback: ApiClientCallback<ResponseSetFileTransferProgress>): CallContext
    //ファイル転送 End

    fun callSetScreenScharing(supportSessionId: String, statusScreenSharing: Boolean, callback: ApiClientCallback<ResponseSetScreenScharing>): CallContext

    // ファイル取扱い begin
    fun callGetFileHandlingRequest(fileHandlingSessionId: String, callback: ApiClientCallback<ResponseGetFileHandlingRequest>): CallContext
    /**
     * fileList is sent as an opaque string under file_handling_file_list; no format is checked.
     */
    fun callSetFileHandlingProgress(fileHandlingSessionId: String, fileHandlingStatus: Int, fileList: String, callback: ApiClientCallback<ResponseSetFileHandlingProgress>): CallContext
    // ファイル取扱い end

    fun callSetFileBackwardTransferProgress( fileBackwardTransferSessionId: String, fileBackwardTransferStatus: Int, fileBackwardTransferEvent: String, fileBackwardTransferCnt: Int, fileBackwardTransferMaxCnt: Int, fileList: String, callback: ApiClientCallback<ResponseSetFileBackwardProgress>): CallContext
}
