/*
 * Builds a PushServerApiClient from all five of its connection settings.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi

interface PushServerApiClientFactory {
    fun create(host: String, port : Int, icthost : String, supportNumber : Int, reconnectError : Int): PushServerApiClient
}
