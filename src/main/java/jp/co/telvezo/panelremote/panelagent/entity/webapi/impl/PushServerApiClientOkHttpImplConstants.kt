@file:JvmName("PushServerApiClientOkHttpImplKt")

package jp.co.telvezo.panelremote.panelagent.entity.webapi.impl

/**
 * Header names and path for the message request. They are private to this file, so other files
 * keep their own copies.
 */
private const val HTTP_HEADER_AUTHORIZATION = "Authorization"
private const val API_PATH_MESSAGE = "message"
private const val HTTP_HEADER_SERVERURI = "ServerUri"
private const val HTTP_HEADER_SUPPORTNUMBER = "SupportNumber"
private const val HTTP_HEADER_RECONNECTERROR = "ReConnectSetStatus"
