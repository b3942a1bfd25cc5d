/*
 * Declares Azure file-storage operations for a session. Account protocol, name, key and suffix are
 * supplied through setStorageAccountObject, and both file calls report through ApiClientCallback
 * and return a CallContext.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi

import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseGetFileRequest
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponsePutFileCopy

interface AzureFileApiClient {

    fun setStorageAccountObject(protocol: String, accountName: String, accountKey: String, suffix: String)

    //ファイル転送 Begin
    fun getFile(supportSessionId: String, callback: ApiClientCallback<ResponseGetFileRequest>): CallContext
    fun putFileCopy(supportSessionId: String, writeFilePath: String, callback: ApiClientCallback<ResponsePutFileCopy>): CallContext
    //ファイル転送 End
}
