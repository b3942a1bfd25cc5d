/*
 * Holds a message string in value, while toString returns a text that is formatted once at
 * construction and not built from value.
 */
package jp.co.telvezo.panelremote.panelagent.entity

class RemoteMessage(val value: String) {
    private val formattedText: String = String.format("")

    // -------------------------------------------------------
    // Public Function
    // -------------------------------------------------------
    override fun toString(): String {
        return formattedText
    }
}
