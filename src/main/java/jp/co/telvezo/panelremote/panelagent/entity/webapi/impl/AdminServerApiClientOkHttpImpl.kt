package jp.co.telvezo.panelremote.panelagent.entity.webapi.impl

import android.content.Context

import jp.co.telvezo.panelremote.panelagent.PanelAgentApplication

/**
 * Read once when this file's top-level values are initialized, so the application must already
 * exist by then.
 */
private val context2: Context = PanelAgentApplication.applicationContext()

/**
 * These paths are relative; they are joined with URL_SCHEME and the host set through setHost.
 */
private val API_PAHT_SUPPORT_SET_REMOTE_AVAILABILITY = "ICT-MS/support/set_remote_availability"
private val API_PATH_INFO_GET_RELAYSERVER = "ICT-MS/info/get_relayserver"
private val API_PATH_SUPPORT_END_REQUEST = "ICT-MS/support/end_request"
/**
 * The path spells "scharing" this way, so keep it as it is.
 */
private val API_PATH_SUPPORT_SET_SCREEN_SCHARING = "ICT-MS/support/set_screen_scharing"

//ファイル転送 Begin
private val API_PATH_FILE_TRANSFER_GET_REQUEST = "ICT-MS/file_transfer/get_request"
private val API_PATH_FILE_TRANSFER_SET_PROGRESS = "ICT-MS/file_transfer/set_progress"
//ファイル転送 End
private val API_PATH_PANELAGENT_GET_OPERATOR_INFO = "ICT-MS/panelagent/get_operator"
// ファイル取扱い begin
private val API_PATH_FILE_HANDLING_GET_REQUEST = "ICT-MS/file_handling/get_filehandling_request"
private val API_PATH_FILE_HANDLING_SET_PROGRESS = "ICT-MS/file_handling/set_filehandling_progress"
// ファイル取扱い end

private val API_PATH_SUPPORT_SET_REMOTE_ASSIST = "ICT-MS/support/set_remote_assist"

/**
 * Progress endpoint for backward file transfer, used by callSetFileBackwardTransferProgress.
 */
private val API_PATH_FILE_BACKWARD_TRANSFER_PROGRESS = "ICT-MS/file_backward_transfer/set_file_backward_transfer_progress"

private val API_PATH_INFO_GET_UNIQUEID = "ICT-MS/panelagent/get_uniqueid"
private val API_PATH_INFO_GET_PUSHSERVER = "ICT-MS/info/get_pushserver"

private val API_PATH_PANELAGENT_SET_STATUS = "ICT-MS/panelagent/set_status"

/**
 * These are the parameter names the server expects, so renaming any value breaks the requests.
 */
private val API_PARAMETER_UNIQUE_ID = "unique_id"
private val API_PARAMETER_UNIQUE_IDKEY = "id_key"

private val API_PARAMETER_SUPPORT_NUMBER = "support_number"
private val API_PARAMETER_SUPPORT_SESSION_ID = "support_session_id"
private val API_PARAMETER_REMOTE_SESSION_ID = "remote_session_id"
private val API_PARAMETER_MAC_ADDRESS = "mac_address"
private val API_PARAMETER_PA_VERSION = "pa_version"
private val API_PARAMETER_PA_STATUS = "pa_status"
/**
 * A header name, not a body parameter.
 */
private val API_HEADER_USER_AGENT = "User-Agent"

/**
 * The remote assist value is sent under "point_availability", not "remote_assist".
 */
private val API_PARAMETER_REMOTE_ASSIST = "point_availability"

private val API_PARAMETER_REMOTE_AVAILABILITY = "remote_availability"

private val API_PARAMETER_STATUS_SCREEN_SHARING = "status_screen_sharing"

//ファイル転送 Begin
private val API_PARAMETER_FILE_TRANSFER_SESSION_ID = "file_transfer_session_id"
private val API_PARAMETER_FILE_TRANSFER_STATUS = "file_transfer_status"
private val API_PARAMETER_TOTAL_FILE_COUNT = "total_file_count"
private val API_PARAMETER_TRANSFERRED_FILE_COUNT = "transferred_file_count"
private val API_PARAMETER_FILE_LIST = "file_list"
private val API_PARAMETER_BYTES_TRANSFERRED_SIZE = "bytes_transferred_size"
private val API_PARAMETER_BYTES_FILE_SIZE = "bytes_file_size"
//ファイル転送 End
// ファイル取扱い begin
private val API_PARAMETER_FILE_HANDLING_SESSION_ID  = "file_handling_session_id"
private val API_PARAMETER_FILE_HANDLING_STATUS      = "file_handling_status"
private val API_PARAMETER_FILE_HANDLING_FILE_LIST   = "file_handling_file_list"
// ファイル取扱い end

private val API_PARAMETER_FILE_BACKWARD_TRANSFER_SESSION_ID = "file_backward_transfer_session_id" // 遡及ファイル転送セッションID
private val API_PARAMETER_FILE_BACKWARD_TRANSFER_STATUS = "file_backward_transfer_status"         // 遡及ファイル転送ステータス

/**
 * A header name, used to carry the event of a backward file transfer.
 */
private val API_HEADER_FILEBACKWARD_TRANSFEREVENT = "FileBackward_transferEvent"                  // トランザクションイベントID

/**
 * Every request uses HTTPS.
 */
private val URL_SCHEME = "https"

private val NUMBER_OF_CONCURRENT_SUPPORTS = 3
