/*
 * Receiver adds nothing to Trigger, so implementers only begin module assembly and disassembly.
 */
package jp.co.telvezo.panelremote.panelagent.viper

interface Receiver : Trigger
