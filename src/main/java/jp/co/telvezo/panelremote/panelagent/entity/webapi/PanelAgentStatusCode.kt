/*
 * Status codes sent to the admin server. toString yields the bare number, which callSetStatus
 * sends as pa_status.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi

enum class PanelAgentStatusCode private constructor(val statusCode: Int) {

    STARTING(3001),
    RUNNING(3002),
    SUPPORT(3003),
    REMOTE(3004),
    END(3005);

    override fun toString(): String {
        return statusCode.toString()
    }

    /**
     * Labels the code, e.g. RUNNING gives "RUNNING(3002)".
     */
    fun toHumanReadableString(): String {
        var str = when (statusCode) {
            STARTING.statusCode -> "STARTING"
            RUNNING.statusCode -> "RUNNING"
            SUPPORT.statusCode -> "SUPPORT"
            REMOTE.statusCode -> "REMOTE"
            END.statusCode -> "END"
            else -> "UNKNOWN"
        }

        str += "(" + statusCode + ")"

        return str
    }
}
