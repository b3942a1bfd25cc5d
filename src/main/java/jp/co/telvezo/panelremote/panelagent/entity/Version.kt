/*
 * Reads the app's version name and code from string resources through the given Context, and keeps
 * a formatted copy of the name for toString.
 */
package jp.co.telvezo.panelremote.panelagent.entity

import android.content.Context
import jp.co.telvezo.panelremote.panelagent.R

class Version(val context: Context) {
    // -------------------------------------------------------
    // Private Variable
    // -------------------------------------------------------
    private val formattedText: String

    init {
        // The Context is read here during construction, so it must be usable at that point, and
        // toString keeps this first value.
        formattedText = String.format("%s", versionName)
    }

    // -------------------------------------------------------
    // Public Function
    // -------------------------------------------------------
    override fun toString(): String {
        return formattedText
    }

    /**
     * Unlike toString, these getters read the resource again on every access.
     */
    val versionName: String
        get() = context.getString(R.string.version_name)

    val versionCode: String
        get() = context.getString(R.string.version_code)
}
