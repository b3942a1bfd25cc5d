/*
 * Immutable data holder for a success flag, a result code string and a message.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi.response

data class ResponseEndRequest(
        val success: Boolean,
        val resultCode: String,
        val message: String
)
