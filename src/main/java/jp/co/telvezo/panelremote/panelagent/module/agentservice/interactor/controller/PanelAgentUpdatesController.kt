/*
 * Runs a self-update check against a remote server and, when the server has a newer build,
 * downloads and opens its APK. checkIniFile probes serverUrl/update_android/catalog on the calling
 * thread, then hands the same URL to DownloadIniFileTask, which fetches the catalog text in the
 * background. Its onPostExecute reads the version= and file= keys and compares the version with
 * the local version resource. If the server is newer, it stores the file name in myAppName and
 * starts DownloadApkFileTask, which saves the APK into the external Download folder and opens it
 * with an install intent. Every branch that ends the flow calls
 * updateCallback?.updateCheckClose(), and almost every step also appends a timestamped line to
 * output.txt through writeTextToDownloadFolder.
 */
package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.controller

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import jp.co.telvezo.panelremote.panelagent.R
import jp.co.telvezo.panelremote.panelagent.entity.Logger

/**
 * Holds the state of a single update run. The tasks are inner classes, so they read and write
 * myVersion, myAppName and logMsg on this instance.
 */
class PanelAgentUpdatesController(private val urlString: String, private val context: Context) {

    /**
     * Receives updateCheckClose when the flow ends, on success or failure. Set it before calling
     * checkIniFile; while it is null, those notifications are skipped.
     */
    var updateCallback: MainController.updateCallback? = null

    private val logger = Logger(javaClass)

    /**
     * Same value as urlString. It is the base for both the catalog URL and the APK URL, so it
     * should not end with a slash, or the built URLs will contain a double slash.
     */
    private val serverUrl = urlString

    /**
     * Read once at construction from the version_name string resource. It is the version2 side of
     * isVersionGreater, so the server version must be strictly higher than it.
     */
    private val localVersion = context.getString(R.string.version_name)

    /**
     * Set by DownloadIniFileTask.onPostExecute from the version= line, then used as the path
     * segment of the APK URL.
     */
    var myVersion: String = ""
    /**
     * Holds the file= value from the catalog. It is both the last segment of the APK URL and the
     * file name under Download, so it must be set before DownloadApkFileTask runs.
     */
    var myAppName: String = ""

    /**
     * A single scratch buffer shared by every method and both tasks. Each log step overwrites it,
     * then passes it to logger and to writeTextToDownloadFolder.
     */
    var logMsg: String = ""

    /**
     * iniファイルのチェック
     */
    fun checkIniFile(): Boolean {

        try {

            // Produces the catalog URL "<serverUrl>/update_android/catalog". DownloadIniFileTask
            // receives this same string and fetches it a second time to read the body.
            val url = URL("$serverUrl/update_android/${"catalog"}")

            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "checkIniFile() : ${url}"
            logger.info(logMsg)
            writeTextToDownloadFolder(logMsg)

            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 10000

            // Reading responseCode sends the GET and blocks the calling thread for up to the
            // 10-second connect timeout. Any failure here lands in the catch block below.
            val responseCode = connection.responseCode

            if (responseCode == HttpURLConnection.HTTP_OK) {

                logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "checkIniFile() , DownloadIniFileTask() : ${url}"
                logger.info(logMsg)
                writeTextToDownloadFolder(logMsg)
                // Returning true only means the background chain has started. The final result
                // arrives later through updateCheckClose, which is why this path does not call it
                // here.
                DownloadIniFileTask().execute(url.toString())
                return true
            } else {
                logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "checkIniFile() , ${"HTTP Error"} : $responseCode"
                logger.error(logMsg)
                writeTextToDownloadFolder(logMsg)
            }
        } catch (e: Exception) {
            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "checkIniFile() , ${"Exception"}"
            logger.error(logMsg)
            writeTextToDownloadFolder(logMsg)
        }
        // Reached only on a non-200 response or an exception, so the caller is told the check has
        // closed.
        updateCallback?.updateCheckClose()
        return false
    }

    /**
     * iniファイルを解析するメソッド
     * @param iniFileContent string
     */
    private fun getIniFileVersion(iniFileContent: String): String {

        try {
            // Splits on "\n" only. This works because DownloadIniFileTask rebuilt the text from
            // readLine output, which has already stripped any "\r".
            val lines = iniFileContent.split("\n")
            for (line in lines) {
                if (line.startsWith("version=")) {
                    logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "getIniFileVersion() , ${"version"} : ${line}"
                    logger.info(logMsg)
                    writeTextToDownloadFolder(logMsg)
                    // Returns the text after the first "=" of the first matching line. For
                    // example, "version=1.13.0" gives "1.13.0". A key with leading spaces does not
                    // match.
                    return line.substringAfter("=")
                }
            }
        } catch (e: Exception) {
            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "getIniFileVersion() , ${"Exception"}"
            logger.error(logMsg)
            writeTextToDownloadFolder(logMsg)
        }

        // Returned when no line starts with "version=". onPostExecute treats this empty value as a
        // failed check.
        return ""
    }

    /**
     * Parses the catalog the same way as getIniFileVersion, but for the first line starting with
     * "file=". For example, "file=app.apk" gives "app.apk". Returns an empty string when the key
     * is missing.
     */
    private fun getIniFileUrl(iniFileContent: String): String {

        try {
            val lines = iniFileContent.split("\n")
            for (line in lines) {
                if (line.startsWith("file=")) {
                    logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "getIniFileUrl() , ${"file"} : ${line}"
                    logger.info(logMsg)
                    writeTextToDownloadFolder(logMsg)
                    return line.substringAfter("=")
                }
            }
        } catch (e: Exception) {
            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "getIniFileUrl() , ${"Exception"}"
            logger.error(logMsg)
            writeTextToDownloadFolder(logMsg)
        }

        return ""
    }

    /**
     * APKファイルを保存するメソッド
     * @param inputStream inputData
     */
    private fun saveApkFile(inputStream: InputStream): Boolean {
        // Relies on myAppName having been set by DownloadIniFileTask.onPostExecute before the APK
        // task started.
        val fileName = myAppName
        val downloadDir = Environment.getExternalStorageDirectory().path + "/Download/"
        val apkFilePath = "$downloadDir$fileName"

        // Rejects names that resolve outside Download, such as "../x.apk". An empty myAppName is
        // also rejected, because the path would then equal the folder itself. The stream is closed
        // here because no copy will consume it.
        if (!isInsideDirectory(downloadDir, apkFilePath)) {
            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "saveApkFile()" + " , " + "ダウンロードフォルダ外のパス ${apkFilePath}"
            logger.error(logMsg)
            writeTextToDownloadFolder(logMsg)
            try {
                inputStream.close()
            } catch (e: IOException) {
            }
            return false
        }

        try{
            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "saveApkFile()" + " , " + "ダウンロード ${apkFilePath}"
            logger.info(logMsg)
            writeTextToDownloadFolder(logMsg)

            // Creates the file, or truncates an existing file of the same name, so an earlier
            // download is replaced.
            val outputStream = FileOutputStream(apkFilePath)

            val buffer = ByteArray(1024)
            var bytesRead: Int

            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the HTTP
            // body.
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                outputStream.write(buffer, 0, bytesRead)
            }

            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "saveApkFile()" + " , " + "ダウンロードした"
            logger.info(logMsg)
            writeTextToDownloadFolder(logMsg)

            outputStream.close()
            inputStream.close()

            return true

        }catch(e: Exception){
            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "saveApkFile()" + " , " + "${"Exception"}"
            logger.error(logMsg)
            writeTextToDownloadFolder(logMsg)

            try{
                // Removes the partly written APK, so launchDownloadedApk's exists() check cannot
                // pick up a truncated file. Errors during the delete are ignored.
                val apkFile = File(apkFilePath)

                if (apkFile.delete()) {
                    logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "saveApkFile() , ${"Exception"} , ${"Deletion succeeded."}"
                    logger.error(logMsg)
                    writeTextToDownloadFolder(logMsg)
                } else {
                    logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "saveApkFile() , ${"Exception"} , ${"Deletion failed."}"
                    logger.error(logMsg)
                    writeTextToDownloadFolder(logMsg)
                }

            }catch(e: Exception){
            }

            return false
        }

    }

    /**
     * Rebuilds the same path that saveApkFile wrote and repeats the containment check. If the file
     * exists, it opens the file with an install intent. Returns true only when startActivity was
     * reached.
     */
    private fun launchDownloadedApk(): Boolean {

        try{
            // APKファイルを起動
            val fileName = myAppName
            val downloadDir = Environment.getExternalStorageDirectory().path + "/Download/"
            val apkFilePath = "$downloadDir$fileName"
            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "launchDownloadedApk()" + " , " + "apkFilePath=${apkFilePath}"
            logger.info(logMsg)
            writeTextToDownloadFolder(logMsg)

            if (!isInsideDirectory(downloadDir, apkFilePath)) {
                logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "launchDownloadedApk()" + " , " + "ダウンロードフォルダ外のパス"
                logger.error(logMsg)
                writeTextToDownloadFolder(logMsg)
                return false
            }

            val apkFile = File(apkFilePath)
            if (apkFile.exists()) {

                logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "launchDownloadedApk()" + " , " + "ダウンロードしたAPKファイルを起動"
                logger.info(logMsg)
                writeTextToDownloadFolder(logMsg)

                val apkUri = Uri.fromFile(apkFile)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
                // Needed because context may not be an Activity, and starting an activity from any
                // other context requires a new task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                // Closes the check as soon as the installer is launched.
                updateCallback?.updateCheckClose()
                return true
            }else{
                logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "launchDownloadedApk()" + " , " + "ダウンロードフォルダにAPKファイルがない"
                logger.error(logMsg)
                writeTextToDownloadFolder(logMsg)
            }
        }catch(e: Exception){
            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "launchDownloadedApk()" + " , " + "${"Exception"}"
            logger.error(logMsg)
            writeTextToDownloadFolder(logMsg)
        }
        return false
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links and drop the trailing slash
     * of dir. A child path must start with the base followed by a separator, so "Download" matches
     * "Download/a.apk" but not "DownloadX/a.apk". Returns false if canonicalisation throws an
     * IOException.
     */
    private fun isInsideDirectory(dir: String, path: String): Boolean {
        return try {
            val base = File(dir).canonicalPath
            File(path).canonicalPath.startsWith(base + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Returns true only when version1 is strictly newer than version2 under numeric, dot-separated
     * comparison.
     */
    private fun isVersionGreater(version1: String, version2: String): Boolean {

        try{
            val part1 = version1.split(".")
            val part2 = version2.split(".")

            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "isVersionGreater() , version1=${version1}"
            logger.info(logMsg)
            writeTextToDownloadFolder(logMsg)

            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "isVersionGreater() , version2=${version2}"
            logger.info(logMsg)
            writeTextToDownloadFolder(logMsg)

            for (i in 0..2) {
                // toInt throws NumberFormatException for parts such as "3a" or "". The catch block
                // then leads to the false result below.
                val p1 = if (i < part1.size) part1[i].toInt() else 0
                val p2 = if (i < part2.size) part2[i].toInt() else 0

                if (p1 > p2) {
                    logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "isVersionGreater() , ${"part1 > part2"} ${"true"}"
                    logger.info(logMsg)
                    writeTextToDownloadFolder(logMsg)
                    return true
                } else if (p1 < p2) {

                    logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "isVersionGreater() , ${"part1 < part2"} ${"false"}"
                    logger.info(logMsg)
                    writeTextToDownloadFolder(logMsg)
                    return false
                }
            }
        }catch(e: Exception){
            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "isVersionGreater() , ${"part1 and part2 check exception"}"
            logger.error(logMsg)
            writeTextToDownloadFolder(logMsg)
        }

        // If both versions are equal, return false
        logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "isVersionGreater() , ${"If both versions are equal, return false"}"
        logger.info(logMsg)
        writeTextToDownloadFolder(logMsg)
        // Reached both when the versions are equal and after a parse exception, so an unparseable
        // version never triggers a download.
        return false
    }

    /**
     * Appends one timestamped line to output.txt in the public Downloads folder. The file is
     * opened and closed on every call, and it is called from both background and main threads.
     */
    fun writeTextToDownloadFolder(text: String) {

        // For the product matched here (compared case-insensitively against the appProduct
        // resource), the method returns at once and nothing is written to the file. logger still
        // receives the message.
        if(context.getString(R.string.appProduct).equals("komatsu", ignoreCase = true)){
            // この製品ではログファイルを書き出さない
            return
        }

        // ダウンロードフォルダのパスを取得
        val downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        // ファイル名を指定
        val fileName = "output.txt"

        // ファイルオブジェクトを作成
        val file = File(downloadFolder, fileName)

        try {
            // The true argument opens the file in append mode, so lines build up across runs. An
            // IOException is only logged and never reaches the caller.
            val writer = BufferedWriter(FileWriter(file, true))

            // ミリ秒まで含めた現在の日付と時刻の文字列を取得
            val currentTime = getCurrentTimeWithMilliseconds()

            // テキストを追記
            writer.write("$currentTime $text")
            writer.newLine()

            writer.close()
        } catch (e: IOException) {
            logger.error("ファイルへの追記に失敗しました: $e")
        }
    }

    fun getCurrentTimeWithMilliseconds(): String {
        val currentTimeMillis = System.currentTimeMillis()
        // A new formatter is made on every call and uses the default locale and time zone. Output
        // has the shape "yyyy-MM-dd HH:mm:ss.SSS", down to milliseconds.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        return dateFormat.format(Date(currentTimeMillis))
    }

    // iniファイルの中身を読み取るタスククラス
    private inner class DownloadIniFileTask : AsyncTask<String, Void, String>() {
        /**
         * Runs off the main thread. Returns the whole catalog text, or an empty string on a
         * non-200 response, an exception or an empty body. All three cases are handled the same
         * way in onPostExecute.
         */
        override fun doInBackground(vararg urls: String): String {
            var result = ""

            try {
                logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadIniFileTask()"}" + " , " + "doInBackground()"
                logger.info(logMsg)
                writeTextToDownloadFolder(logMsg)

                // Only the first URL is used, which checkIniFile always supplies.
                val url = URL(urls[0])
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.connectTimeout = 10000

                val responseCode = connection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = connection.inputStream
                    val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                    val stringBuilder = StringBuilder()
                    var line: String?

                    while (bufferedReader.readLine().also { line = it } != null) {
                        logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadIniFileTask()"}" + " , " + "doInBackground() , ${"stringBuilder"} : $line"
                        logger.info(logMsg)
                        writeTextToDownloadFolder(logMsg)

                        // readLine removes the line terminators, so each line is re-joined with a
                        // single "\n". The parsers rely on this.
                        stringBuilder.append(line + "\n")
                    }

                    bufferedReader.close()
                    inputStream.close()
                    result = stringBuilder.toString()

                } else {
                    logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadIniFileTask()"}" + " , " + "doInBackground() : ${"HTTP Error"} : $responseCode"
                    logger.error(logMsg)
                    writeTextToDownloadFolder(logMsg)
                }
            } catch (ex: Exception) {
                logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadIniFileTask()"}" + " , " + "doInBackground() , ${"Exception"}"
                logger.error(logMsg)
                writeTextToDownloadFolder(logMsg)
            }

            return result
        }

        /**
         * Runs on the main thread with the doInBackground result. Each branch either starts the
         * APK task or calls updateCheckClose.
         */
        override fun onPostExecute(result: String) {

            try {
                if (result.length == 0 || result == "") {
                    logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadIniFileTask()"}" + " , " + "onPostExecute() : doInBackgroundの戻り値が 0バイトもしくは空"
                    logger.info(logMsg)
                    writeTextToDownloadFolder(logMsg)
                    updateCallback?.updateCheckClose()
                    return
                }

                logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadIniFileTask()"}" + " , " + "onPostExecute() , ${"result"} : $result"
                logger.info(logMsg)
                writeTextToDownloadFolder(logMsg)

                // An empty value means the version= key is missing, so the else branch closes the
                // check.
                val version = getIniFileVersion(result)
                if(version != null && version.length != 0 && version != ""){
                    myVersion = version
                    logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadIniFileTask()"}" + " , " + "onPostExecute() , ${"myVersion"} : $myVersion"
                    logger.info(logMsg)
                    writeTextToDownloadFolder(logMsg)

                    // The server version must be strictly greater than localVersion. For example,
                    // a server at "1.12.3" against local "1.12.3" takes the else branch and
                    // downloads nothing.
                    if (isVersionGreater(myVersion, localVersion)) {

                        // 比較の結果、サーバーの方が新しい場合は以下の処理を行う

                        val appName = getIniFileUrl(result)
                        if (appName != null && appName.length != 0 && appName != "") {
                            // apkファイル名
                            myAppName = appName
                            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " +
                                    "${"DownloadIniFileTask()"}" + " , " +
                                    "onPostExecute() , ${"fileUrl"} : $appName"
                            logger.info(logMsg)
                            writeTextToDownloadFolder(logMsg)

                            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadIniFileTask()"} , ${"execute()"} , ${"fileUrl"} : $serverUrl/update_android/$myVersion/$appName"
                            logger.info(logMsg)
                            writeTextToDownloadFolder(logMsg)

                            DownloadApkFileTask().execute("$serverUrl/update_android/$myVersion/$appName")
                            return
                        } else {
                            logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " +
                                    "${"DownloadIniFileTask()"}" + " , " +
                                    "onPostExecute() : 取得したfileUrlがnull , 0バイト , 空"
                            logger.error(logMsg)
                            writeTextToDownloadFolder(logMsg)

                            updateCallback?.updateCheckClose()
                            return
                        }
                    }else{
                        logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadIniFileTask()"}" + " , " + "onPostExecute() : サーバの物が古いもしくは同じ"
                        logger.info(logMsg)
                        writeTextToDownloadFolder(logMsg)

                        updateCallback?.updateCheckClose()
                        return
                    }
                }else{
                    logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadIniFileTask()"}" + " , " + "onPostExecute() : 取得したversionがnull , 0バイト , 空"
                    logger.error(logMsg)
                    writeTextToDownloadFolder(logMsg)

                    updateCallback?.updateCheckClose()
                    return
                }

            } catch (ex: Exception) {
                logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadIniFileTask()"}" + " , " + "onPostExecute() , ${"Exception"}"
                logger.error(logMsg)
                writeTextToDownloadFolder(logMsg)

                updateCallback?.updateCheckClose()
                return
            }
        }
    }

    // apkファイルをダウンロードするタスククラス
    private inner class DownloadApkFileTask : AsyncTask<String, Void, String>() {
        /**
         * Returns "OK" only when the response is 200 and saveApkFile wrote the whole body. Any
         * other outcome returns an empty string.
         */
        override fun doInBackground(vararg urls: String): String {
            var result = ""

            try {
                val url = URL(urls[0])
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.connectTimeout = 10000

                val responseCode = connection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadApkFileTask()"}" + " , " + "doInBackground()" + " , " + "ダウンロードフォルダにAPKファイルを保存"
                    logger.info(logMsg)
                    writeTextToDownloadFolder(logMsg)

                    // saveApkFile consumes and closes the connection's input stream. It can still
                    // return false after the path check or after a copy failure.
                    if (saveApkFile(connection.inputStream)) {
                        result = "OK"
                    }

                } else {
                    logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadApkFileTask()"}" + " , " + "doInBackground() : ${"HTTP Error"} : $responseCode"
                    logger.error(logMsg)
                    writeTextToDownloadFolder(logMsg)
                }
            } catch (ex: Exception) {
                logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${" DownloadApkFileTask()"}" + " , " + "doInBackground() , ${"Exception"}"
                logger.error(logMsg)
                writeTextToDownloadFolder(logMsg)
            }

            return result
        }

        /**
         * Runs on the main thread. It opens the saved APK only if the download succeeded.
         */
        override fun onPostExecute(result: String) {

            try {
                if (result.length == 0 || result == "") {
                    logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadApkFileTask()"}" + " , " + "onPostExecute() : doInBackgroundの戻り値が 0バイトもしくは空"
                    logger.error(logMsg)
                    writeTextToDownloadFolder(logMsg)

                    updateCallback?.updateCheckClose()
                    return
                }

                logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadApkFileTask()"}" + " , " + "onPostExecute() , ダウンロードしたAPKファイルを起動"
                logger.info(logMsg)
                writeTextToDownloadFolder(logMsg)

                // launchDownloadedApk repeats the path and existence checks before starting the
                // installer.
                if (launchDownloadedApk()) {
                    logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadApkFileTask()"}" + " , " + "onPostExecute() , ダウンロード完了"
                    logger.info(logMsg)
                    writeTextToDownloadFolder(logMsg)

                    updateCallback?.updateCheckClose()
                    return
                }else{
                    logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadApkFileTask()"}" + " , " + "onPostExecute() , ダウンロード失敗"
                    logger.error(logMsg)
                    writeTextToDownloadFolder(logMsg)
                }

            } catch (ex: Exception) {
                logMsg = "1.12.3 , #1415" + " , " + "PanelAgentUpdatesController()" + " , " + "${"DownloadApkFileTask()"}" + " , " + "onPostExecute() , ${"Exception"}"
                logger.error(logMsg)
                writeTextToDownloadFolder(logMsg)

                updateCallback?.updateCheckClose()
                return
            }

            // Reached when launchDownloadedApk returns false, so the caller is still told the
            // check has ended.
            updateCallback?.updateCheckClose()
        }
    }
}
