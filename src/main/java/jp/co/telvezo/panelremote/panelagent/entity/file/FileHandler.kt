/*
 * Contract for applying a FileCommand to a File. objRename defaults to an empty string when a
 * caller leaves it out.
 */
package jp.co.telvezo.panelremote.panelagent.entity.file

import java.io.File

//--------------------------------------------------------------------------------------------------
// Interface
//--------------------------------------------------------------------------------------------------
/**
 * Interface for handling files.
 */
interface FileHandler {
    fun doHandling(command: FileCommand, targetObject: File, objRename: String = "")
}
