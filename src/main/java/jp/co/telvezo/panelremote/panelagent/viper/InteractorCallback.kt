/*
 * Empty marker type: InteractorCallback declares no members, so implementers define their own.
 */
package jp.co.telvezo.panelremote.panelagent.viper

interface InteractorCallback
