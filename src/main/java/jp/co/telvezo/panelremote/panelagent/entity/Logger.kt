/*
 * Wraps android.util.Log so every message is tagged with the simple name of the class passed in.
 */
package jp.co.telvezo.panelremote.panelagent.entity

import android.util.Log

class Logger(tag: Class<*>) {

    private val tag = tag.simpleName

    fun debug(message: String) {
        Log.d(tag, message)
    }

    fun info(message: String) {
        Log.i(tag, message)
    }

    fun warn(message: String) {
        Log.w(tag, message)
    }

    fun error(message: String) {
        Log.e(tag, message)
    }

    /**
     * Logs the full stack trace at error level.
     */
    fun error(e: Exception) {
        error(Log.getStackTraceString(e))
    }
}
