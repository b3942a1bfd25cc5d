/*
 * Handle returned by every call method, offering cancel() and ok().
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi

interface CallContext {

    fun cancel()

    fun ok() : Boolean
}
