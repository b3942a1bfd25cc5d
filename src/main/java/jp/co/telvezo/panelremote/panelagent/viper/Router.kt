/*
 * Router adds nothing to Node, so only the onDisassemble cleanup hook is required.
 */
package jp.co.telvezo.panelremote.panelagent.viper

interface Router : Node
