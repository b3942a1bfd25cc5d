/*
 * Acts as the callback for the set remote assist API call and ignores the outcome: neither a
 * successful response nor a failure status code leads to any action or logging.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import jp.co.telvezo.panelremote.panelagent.entity.webapi.ApiClientCallback
import jp.co.telvezo.panelremote.panelagent.entity.webapi.response.ResponseSetRemoteAssist

class CallSetRemoteAssistCallback : ApiClientCallback<ResponseSetRemoteAssist> {

    override fun apiClientCallbackOnSuccess(httpStatusCode: Int, response: ResponseSetRemoteAssist) {
        // intentionally no-op
    }

    override fun apiClientCallbackOnFailure(httpStatusCode: Int) {
        // intentionally no-op
    }
}
