/*
 * Receives an outcome; the OkHttp admin client passes 0 on transport failure.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi

interface ApiClientCallback<T> {
    fun apiClientCallbackOnSuccess(httpStatusCode: Int, response: T)
    fun apiClientCallbackOnFailure(httpStatusCode: Int)
}
