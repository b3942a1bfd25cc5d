/*
 * Declares a Node, which keeps its disassembly hook, that can be handed an InteractorCallback to
 * hold.
 */
package jp.co.telvezo.panelremote.panelagent.viper

interface Interactor: Node {

    fun setInteractorCallback(callback: InteractorCallback)
}
