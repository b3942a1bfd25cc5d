package jp.co.telvezo.panelremote.panelagent.entity.webapi.impl

import jp.co.telvezo.panelremote.panelagent.entity.webapi.CallContext
import okhttp3.Call

/**
 * Wraps an enqueued OkHttp call so callers can cancel it.
 */
class CallContextWithOkHttpCall(private val call: Call) : CallContext {
	override fun cancel() {
		call.cancel()
	}

	/**
	 * This is implementation of [CallContextWithOkHttpCall], so there is no possibility that the status does not OK.
	 */
	override fun ok() = true
}
