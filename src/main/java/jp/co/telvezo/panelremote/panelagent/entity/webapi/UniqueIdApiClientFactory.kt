/*
 * Builds a UniqueIdApiClient from the same five settings that its setters take.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi

interface UniqueIdApiClientFactory {

    fun create(host: String, port: Int, icthost : String, supportNumber : Int, reconnectError: Int): UniqueIdApiClient
}
