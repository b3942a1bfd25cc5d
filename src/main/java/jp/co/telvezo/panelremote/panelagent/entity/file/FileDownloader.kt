/*
 * Contract for fetching a URL into a local file, where doDownload starts a transfer and doCancel
 * stops it.
 */
package jp.co.telvezo.panelremote.panelagent.entity.file

import java.io.File
import java.net.URL

//--------------------------------------------------------------------------------------------------
// Interface
//--------------------------------------------------------------------------------------------------
/**
 * Interface for downloading a file.
 */
interface FileDownloader {
    fun doDownload(downloadUrl: URL, outputFile: File)
    fun doCancel()
}
