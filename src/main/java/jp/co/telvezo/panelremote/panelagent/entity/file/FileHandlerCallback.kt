/*
 * Reports the result of a FileHandler command. Every method receives the command, so one listener
 * can serve all commands, and succeeded may carry a fileList string, which is empty by default.
 */
package jp.co.telvezo.panelremote.panelagent.entity.file

//--------------------------------------------------------------------------------------------------
// Interface
//--------------------------------------------------------------------------------------------------
/**
 * Callback interface for FileHandler.
 */
interface FileHandlerCallback {
    fun succeeded(command: FileCommand, fileList: String = "")
    fun failed(command: FileCommand)
    fun failedEx(command: FileCommand)
    fun notFound(command: FileCommand)
    fun duplicated(command: FileCommand)
    fun error(command: FileCommand)
}
