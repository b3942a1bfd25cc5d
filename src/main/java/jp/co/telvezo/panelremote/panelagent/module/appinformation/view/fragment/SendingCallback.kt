/*
 * Callback that reports a successful send, delivering the resulting string to succeeded.
 */
package jp.co.telvezo.panelremote.panelagent.module.appinformation.view.fragment

interface SendingCallback {
    fun succeeded(result: String)
}
