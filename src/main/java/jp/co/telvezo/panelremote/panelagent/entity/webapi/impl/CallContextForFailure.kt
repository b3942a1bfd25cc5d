/*
 * A context that cannot be cancelled and always reports `ok` as false.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi.impl

import jp.co.telvezo.panelremote.panelagent.entity.webapi.CallContext

class CallContextForFailure : CallContext {
	override fun cancel() {
	}

	override fun ok(): Boolean {
		return false
	}
}
