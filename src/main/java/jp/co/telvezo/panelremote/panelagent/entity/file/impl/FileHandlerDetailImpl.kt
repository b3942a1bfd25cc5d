/*
 * Runs file-system commands (list, make directory, delete, rename) on a target File and reports
 * each outcome through the callback as succeeded, notFound, failed, failedEx, duplicated or error.
 * doHandling picks one private handler by command, and each handler checks its preconditions in a
 * fixed order, returning as soon as a check fails and is reported. Listing replies with a JSON
 * array holding two arrays: one with the directory path, and one with an object per child giving
 * its name, size and attribute flags. Renaming keeps the object in its own parent directory and
 * takes only a bare name.
 */
package jp.co.telvezo.panelremote.panelagent.entity.file.impl

import java.io.File
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.file.FileCommand
import jp.co.telvezo.panelremote.panelagent.entity.file.FileHandler
import jp.co.telvezo.panelremote.panelagent.entity.file.FileHandlerCallback
import okhttp3.internal.toHexString
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FileHandlerDetailImpl(private val callback: FileHandlerCallback) : FileHandler {

    /**
     * Flag values that getAttributes adds together; each is a distinct power of two, so adding
     * them gives the same result as OR-ing them.
     */
    private enum class FileAttributes(val value: Int) {
        NORMAL(0x00),
        READ_ONLY(0x01),
        HIDDEN(0x02),
        SYSTEM(0x04),
        VOLUME(0x08),
        DIRECTORY(0x10),
        ARCHIVE(0x20)
    }

    /**
     * objRename is read only by MV; the other commands ignore it.
     */
    override fun doHandling(command: FileCommand, targetObject: File, objRename: String) {
        logger.info("doHandling($command, $targetObject, $objRename)")
        when(command) {
            FileCommand.LS -> ls(targetObject)
            FileCommand.MK -> mk(targetObject)
            FileCommand.RM -> rm(targetObject)
            FileCommand.MV -> mv(targetObject, objRename)
            else -> {
                logger.error("Invalid file command.")
                callback.error(command)
            }
        }
    }

    private val logger = Logger(this::class.java)

   private fun ls(dir: File) {
        if (!dir.exists()) {
            logger.error("Cannot ls. Not found.")
            callback.notFound(FileCommand.LS)
            return
        }

        if (!dir.isDirectory) {
            logger.error("Cannot ls. Path is not dir.")
            callback.failed(FileCommand.LS)
            return
        }

        // java.io.File.listFiles returns null on an I/O error, so an existing directory can still
        // fail here.
        val childFiles = dir.listFiles()
        if (childFiles == null) {
            logger.error("Failed ls. Cannot get listFiles.")
            callback.failed(FileCommand.LS)
            return
        }
        // Sorting gives a stable order; String comparison is case-sensitive, so "B" comes before
        // "a".
        childFiles.sortBy { it.name }

        val listJson = JSONArray()

        try {
            val parentJson = JSONArray().put(JSONObject().put("path", dir.path))
            val childJson = JSONArray()

            // size is File.length() as a decimal string; java.io.File leaves that value
            // unspecified for directories.
            childFiles.forEach {
                val child = JSONObject()
                    .put("name", it.name)
                    .put("size", it.length().toString())
                // A read-only hidden directory gets 0x01 + 0x02 + 0x10 = 0x13, written as "13",
                // with no prefix or padding.
                childJson.put(child.put("attributes", it.getAttributes().toHexString()))
            }

            // Result shape: [[{"path":"/x"}],[{"name":"a","size":"0","attributes":"10"}]].
            listJson.put(parentJson)
            listJson.put(childJson)
        } catch (e: JSONException) {
            logger.error(e)
            callback.failed(FileCommand.LS)
            return
        }

        logger.info("Succeeded ls. $listJson")
        callback.succeeded(FileCommand.LS, listJson.toString())
    }

    private fun mk(dir: File) {
        // A regular file already at the path is reported as failedEx, while an existing directory
        // is reported as duplicated.
        if(dir.isFile) {
            logger.error("Error because the file already exists.")
            callback.failedEx(FileCommand.MK)
            return
        }

        if (dir.exists()) {
            logger.error("Not need to mk. Already exists.")
            callback.duplicated(FileCommand.MK)
            return
        }

        // mkdirs also creates any missing ancestor directories.
        if (!dir.mkdirs()) {
            logger.error("Failed mk.")
            callback.failed(FileCommand.MK)
            return
        }else{
        	logger.info("Succeeded mk. $dir")
            callback.succeeded(FileCommand.MK)
        }

        // 親ディレクトリの存在を確認
        if (!getParent(dir.absoluteFile).exists()) {
            logger.error("Cannot mk. Not found parent.")
            callback.failed(FileCommand.MK)
        }
    }

    private fun rm(obj: File) {
        if(!obj.exists()) {
            logger.error("Cannot rm. Not found.")
            callback.notFound(FileCommand.RM)
            return
        }

        // File.delete removes a directory only when it is empty, so a non-empty directory is
        // reported as failed.
        if(obj.delete()) {
            logger.info("Succeeded rm.")
            callback.succeeded(FileCommand.RM)
        }else {
            logger.error("Failed rm. $obj")
            callback.failed(FileCommand.RM)
        }
    }

    private fun mv(obj: File, rename: String) {
        if(!obj.exists()) {
            logger.error("Cannot mv. Not found.")
            callback.notFound(FileCommand.MV)
            return
        }

        // The name must be a single path part, so the object can't be moved into another
        // directory.
        if (!isPlainName(rename)) {
            logger.error("Cannot mv. Invalid name.")
            callback.failed(FileCommand.MV)
            return
        }

        // Renaming /a/b.txt with "c.txt" gives /a/c.txt.
        val rObj = File(getParent(obj), rename)
        // An existing target is reported as failed and is not overwritten.
        if (rObj.exists()) {
            logger.error("Cannot mv. Already exists.")
            callback.failed(FileCommand.MV)
            return
        }

        if(obj.renameTo(rObj)) {
            logger.info("Succeeded mv. $rObj")
            callback.succeeded(FileCommand.MV)
        } else {
            logger.error("Failed mv.")
            callback.failed(FileCommand.MV)
        }
    }

    /**
     * The !! throws NullPointerException when obj has no parent path, as with a relative single
     * name like "a.txt".
     */
    private fun getParent(obj: File): File {
        val path = obj.parent
        return File(path!!)
    }

    /**
     * "a/b" fails because File("a/b").name is "b"; "", "." and ".." are rejected directly; "c.txt"
     * passes.
     */
    private fun isPlainName(name: String): Boolean {
        return name.isNotEmpty() && name != "." && name != ".." && File(name).name == name
    }

    /**
     * Starts at NORMAL (0) and adds a flag for each check that holds; SYSTEM, VOLUME and ARCHIVE
     * are never set here, so a writable, visible plain file gives 0.
     */
    private fun File.getAttributes(): Int {
        var attr: Int = FileAttributes.NORMAL.value

        if(!this.canWrite()) attr += FileAttributes.READ_ONLY.value
        if(this.isHidden)    attr += FileAttributes.HIDDEN.value
        if(this.isDirectory) attr += FileAttributes.DIRECTORY.value

        return attr
    }

}
