/*
 * Names the blob that `getFile` reads as a list of file names, one per line.
 */
package jp.co.telvezo.panelremote.panelagent.entity.webapi.impl

internal const val FILE_LIST_NAME = "filelist.txt"
