/*
 * View joins Node and Trigger, so it begins assembly and disassembly and does final cleanup.
 */
package jp.co.telvezo.panelremote.panelagent.viper

interface View : Node, Trigger
