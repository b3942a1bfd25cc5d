/*
 * Turns a command word into a FileCommand for FileHandler.doHandling. The match is exact and
 * case-sensitive, so "LS", an empty string or any other text yields UNKNOWN.
 */
package jp.co.telvezo.panelremote.panelagent.entity.file

//--------------------------------------------------------------------------------------------------
// Enum class
//--------------------------------------------------------------------------------------------------
/**
 * Enum class of file handling commands.
 */
enum class FileCommand {
    LS, MK, RM, MV, UNKNOWN;

    companion object {
        fun fromString(command: String): FileCommand {
            return when (command) {
                "ls" -> LS
                "mk" -> MK
                "rm" -> RM
                "mv" -> MV
                else -> UNKNOWN
            }
        }
    }
}
