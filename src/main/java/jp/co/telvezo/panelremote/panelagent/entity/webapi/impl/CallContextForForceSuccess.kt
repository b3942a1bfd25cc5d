/*
 * A context that cannot be cancelled and always reports `ok` as true.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi.impl

import jp.co.telvezo.panelremote.panelagent.entity.webapi.CallContext

class CallContextForForceSuccess : CallContext {
	override fun cancel() {
	}

	override fun ok(): Boolean {
		return true
	}
}
