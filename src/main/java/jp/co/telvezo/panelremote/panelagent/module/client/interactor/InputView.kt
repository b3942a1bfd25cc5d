/*
 * Pairs a time value with a FloatingInputViewMain instance; the time can be changed, while the
 * view reference is fixed.
 */
package jp.co.telvezo.panelremote.panelagent.module.client.interactor

data class InputView(
    var time: Long,
    val view: ClientInteractor.FloatingInputViewMain
    )
