/*
 * Looks up song lyrics through the NetEase Cloud Music web endpoints and either hands them back or
 * saves them as .lrc files. getLyric searches the suggest endpoint through getNetEaseSearchSong,
 * which may retry once on the cloudsearch endpoint. It then passes the first matching song to
 * getLyricById, which downloads the lyric JSON and parses it in parseLyricJson. When download is
 * set, the lyric is written both to public Downloads and to <externalCacheDir>/lrc/<bindId>.lrc,
 * and only the cache write reports back. getLyricList collects candidates from both endpoints
 * instead, and every entry point shares lyricJob, cancelling the previous job before storing its
 * own.
 */
package com.fenvaro.music.base.netease.lyric.script

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.fenvaro.music.base.netease.lyric.entity.Song
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import unnamed.HttpUtils
import unnamed.ScriptResult

/**
 * Singleton, so lyricJob and userAgent are shared by every caller in the process.
 */
object NetEaseLyricScript {
    /**
     * Receives the outcome of a lookup; the paths in this object post these calls to the Main
     * dispatcher, except the search error path noted below.
     */
    interface LyricScriptCallBack{
        fun onFail()
        fun onSuccess(scriptResult: ScriptResult)
    }

    /**
     * Receives the candidate list from getLyricList on Main; the list may be partial or empty when
     * a request or parse failed.
     */
    interface RequestListCallBack{
        fun onListLoaded(list: List<Song>)
    }

    /**
     * Job launched by the latest getLyric or getLyricList call; each of those calls cancels the
     * stored job before replacing it.
     */
    var lyricJob: Job? = null
    private var userAgent =
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML,like Gecko) Chrome/115.0.0.0 Safari/537.36"
    /**
     * Replaces the default agent string assigned above with the system http.agent property.
     */
    init {
        userAgent = System.getProperty("http.agent") as String
    }
    /**
     * 搜索在线歌词
     * @param context Context
     * @param bindId Long
     * @param songName String
     * @param artistName String
     * @param download Boolean
     * @param lyricScriptCallBack LyricScriptCallBack
     */
    @JvmStatic
    fun getLyric(
        context: Context,
        bindId: Long,
        songName: String,
        artistName: String,
        download: Boolean,
        lyricScriptCallBack: LyricScriptCallBack
    ){
        // The suggest endpoint is tried first; getNetEaseSearchSong may switch to the cloudsearch
        // endpoint on its own.
        val url = "https://music.163.com/weapi/search/suggest/web?csrf_token="
        // Collects every song parsed by the search chain; it is filled as a side effect and not
        // read again here.
        val songList = arrayListOf<Song>()
        lyricJob?.cancel()
        lyricJob = CoroutineScope(Dispatchers.Main).launch {
            // The search receives bindId 0 and reload true, allowing one fallback search; the real
            // bindId is captured for getLyricById below.
            getNetEaseSearchSong(context, url, 0, songName, artistName, true, download, songList, object:LyricScriptCallBack{
                // Moves the failure to Main, since the search may report it from an IO coroutine.
                override fun onFail() {
                    CoroutineScope(Dispatchers.Main).launch {
                        lyricScriptCallBack.onFail()
                    }
                }

                // The search result carries id, name and artist with an empty lyric; getLyricById
                // runs on IO because it performs the HTTP request inline.
                override fun onSuccess(scriptResult: ScriptResult) {
                    CoroutineScope(Dispatchers.IO).launch {
                        getLyricById(context, bindId, scriptResult.id, scriptResult.name, scriptResult.artist, download, lyricScriptCallBack)
                    }
                }

            })
        }
    }
    /**
     * 只用来搜索在线歌词,不下载,不绑定
     * @param context Context
     * @param songName String
     * @param artistName String
     * @param lyricScriptCallBack LyricScriptCallBack
     */
    @JvmStatic
    fun getLyricOnline(
        context: Context,
        songName: String,
        artistName: String,
        lyricScriptCallBack: LyricScriptCallBack
    ){
        // bindId 0 and download false mean parseLyricJson writes no file and calls onSuccess on
        // Main with the lyric text.
        getLyric(context, 0L, songName, artistName, false, lyricScriptCallBack)
    }
    /**
     * 通过搜索到的songId获取歌词
     * @param context Context
     * @param bindId Long
     * @param songId Long
     * @param netEaseSongName String
     * @param netEaseArtistName String
     * @param download Boolean
     * @param lyricScriptCallBack LyricScriptCallBack
     */
    @JvmStatic
    fun getLyricById(
        context: Context,
        bindId: Long,
        songId: Long,
        netEaseSongName: String,
        netEaseArtistName: String,
        download: Boolean,
        lyricScriptCallBack: LyricScriptCallBack
    ){
        val url = "https://music.163.com/api/song/lyric?"
        val list = listOf(Pair("id", "$songId"), Pair("lv", "1"), Pair("tv", "-1"))
        // For songId 123 this builds "id=123&lv=1&tv=-1", appended directly after the "?" in url.
        val queryParams = list.joinToString("&") { (key, value) -> "$key=$value" }
        val requestUrl = url + queryParams
        try {
            val json = HttpUtils.get(requestUrl)
            parseLyricJson(context, json, bindId, songId, netEaseSongName, netEaseArtistName, lyricScriptCallBack, download)
        } catch (e: Exception) {
            e.printStackTrace()
            CoroutineScope(Dispatchers.Main).launch {
                lyricScriptCallBack.onFail()
            }
        }
    }

    @JvmStatic
    fun getLyricList(context: Context, songName: String, artistName: String, requestListCallBack: RequestListCallBack) {
        // The list is filled inside the IO block and returned even when a later step throws, so
        // results from the first endpoint survive a failure in the second.
        var songList = arrayListOf<Song>()
        lyricJob?.cancel()
        lyricJob = CoroutineScope(Dispatchers.Main).launch {
            val list = withContext(Dispatchers.IO) {
                try {
                    val url1 = "https://music.163.com/weapi/search/suggest/web?csrf_token="
                    val json1 = postEncryptedForm(url1, songName, artistName)
                    val list1 = parseSongList(url1,json1)
                    if(list1.isNotEmpty()) {
                        songList.addAll(list1)
                    }
                    // An empty country string never equals "cn", so such devices rely on the
                    // Chinese-character checks alone.
                    val countryCode = getCountryCode(context).lowercase()
                    // Example: locale "US" with songName "Hello" and artistName "Adele" skips the
                    // second request; the same names under locale "CN" do not.
                    if (countryCode =="cn" || containsChinese(songName) || containsChinese(artistName)){
                        val url2 = "https://music.163.com/weapi/cloudsearch/get/web?csrf_token="
                        val json2 = postEncryptedForm(url2, songName, artistName)
                        val list2 = parseSongList(url2,json2)
                        songList.addAll(list2)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                songList
            }
            // Runs on Main after withContext returns, with whatever songList held at that point.
            requestListCallBack.onListLoaded(list)
        }
    }

    private fun containsChinese(input: String): Boolean {
        val pattern = Pattern.compile("[\u4E00-\u9FA5]")
        val matcher = pattern.matcher(input)
        return matcher.find()
    }

    /**
     * Removes an older copy of fileName from public Downloads so that a fresh save does not sit
     * beside it. API 30 and above go through MediaStore by display name; older devices delete the
     * file directly and rescan it.
     */
    private fun deleteExistingLrc(context: Context, fileName: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI

            val projection = arrayOf(MediaStore.Downloads._ID, MediaStore.Downloads.DISPLAY_NAME)
            val selection = "${MediaStore.Downloads.DISPLAY_NAME}=?"
            val selectionArgs = arrayOf(fileName)
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(collection, projection, selection, selectionArgs, null)
                // Only the first row with the matching display name is deleted.
                if (cursor != null && cursor.moveToFirst()) {
                    val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Downloads._ID))
                    val fileUri = Uri.withAppendedPath(collection, id.toString())
                    val deletedRows = context.contentResolver.delete(fileUri, null, null)
                    "lrc file exist,deletedRows:$deletedRows,delete before reload "
                }
            } finally {
                cursor?.close()
            }
        } else {
            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
            val file = File(downloadsDir, fileName)
            // The containment check refuses names such as "../x.lrc" whose canonical path leaves
            // Downloads.
            if (file.exists() && isInsideDirectory(File(downloadsDir), file)) {
                val filePath = file.absolutePath
                "lrc file exist:$filePath,delete before reload "
                file.delete()
                // Rescanning lets the media index drop the deleted file.
                scanMediaFile(context, filePath)
            }
        }
    }

    private fun getCountryCode(context: Context): String {
        val configuration = context.resources.configuration
        // Uses the configuration's primary locale; callers lowercase the result, so "CN" becomes
        // "cn".
        val locale = configuration.locale
        return locale.country
    }

    private fun postEncryptedForm(url: String, songName: String, artistName: String): String {
        try {
            // Both endpoints get the same query text: songName "Hello" and artistName "Adele" give
            // "Hello-Adele".
            val params = WyyParams.encrypt("$songName-$artistName")
            var resultStr: String
            val list: MutableList<Pair<String, String>> = ArrayList()
            list.add(Pair("encSecKey", params.encSecKey))
            list.add(Pair("params", params.encText))
            // The encrypted query travels as the two form fields encSecKey and params.
            resultStr = HttpUtils.postForm(url, list)
            return resultStr
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any failure yields "", which parseSongList turns into an empty list rather than an
        // exception.
        return ""
    }

    private fun parseLyricJson(
        context: Context,
        json: String,
        bindId: Long,
        songId: Long,
        netEaseSongName: String,
        artistName: String,
        lyricScriptCallBack: LyricScriptCallBack,
        download: Boolean
    ) {
        try {
            val jsonObject = JSONObject(json)
            // A response without an lrc object or lyric string throws here and ends in onFail on
            // Main.
            val lrcObject = jsonObject.getJSONObject("lrc")
            val lyricText = lrcObject.getString("lyric")
            val scriptResult = ScriptResult(songId, netEaseSongName, artistName, lyricText)
            "parse json success, need download? $download"
            // With download set, the lyric goes to two places. saveLyricFile writes the public
            // Downloads copy on IO without reporting, and the cache copy is written synchronously
            // below, and that write decides between onSuccess and onFail.
            if (download){
                CoroutineScope(Dispatchers.IO).launch {
                    // Deleting first, in the same coroutine as the save, keeps the delete from
                    // removing the file just written.
                    deleteExistingLrc(context, "$netEaseSongName.lrc")
                    saveLyricFile(context, bindId, netEaseSongName, lyricText, scriptResult)
                }
                val folderPath = context.externalCacheDir.toString()+File.separator+"lrc"
                // fileName is passed empty because a folder equal to the cache lrc path makes
                // saveStringToDirectory name the file after bindId.
                saveStringToDirectory(context, bindId,folderPath,"",lyricText,scriptResult, lyricScriptCallBack)
            }else{
                CoroutineScope(Dispatchers.Main).launch {
                    lyricScriptCallBack.onSuccess(scriptResult)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CoroutineScope(Dispatchers.Main).launch {
                lyricScriptCallBack.onFail()
            }
        }
    }

    private fun parseSongList(url: String,json: String): List<Song> {
        "json:$json"
        val gson = Gson()
        val songList: MutableList<Song> = java.util.ArrayList()
        try {
            // Reads result.songs; malformed JSON or a missing result object throws and is caught
            // below, and an empty response also ends with an empty list.
            val jsonArray = gson.fromJson(json, JsonObject::class.java).getAsJsonObject("result").getAsJsonArray("songs")
            if (jsonArray != null){
                for (i in 0 until jsonArray.size()) {
                    val jsonObject = jsonArray[i].asJsonObject
                    val song = gson.fromJson(jsonObject, Song::class.java)
                    // For cloudsearch results, artists is copied from ar so later code reading
                    // artists[0] works for songs from either endpoint.
                    if (url == "https://music.163.com/weapi/cloudsearch/get/web?csrf_token="){
                        song.artists = song.ar
                    }
                    songList.add(song)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return songList
    }

    /**
     * Writes name.lrc into public Downloads without reporting the outcome to any callback.
     */
    private fun saveLyricFile(
        context: Context,
        bindId: Long,
        name: String,
        lyric: String,
        scriptResult: ScriptResult
    ) {
        // API 30 and above insert a MediaStore Downloads row and write the bytes through its
        // stream; if insert returns null nothing is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val contentResolver = context.contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, "$name.lrc")
                put(MediaStore.MediaColumns.SIZE, lyric.toByteArray().size.toLong())
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }
            val uri =
                contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
            if (uri != null) {
                var outputStream: OutputStream? = null
                try {
                    outputStream = contentResolver.openOutputStream(uri)
                    outputStream?.use { it.write(lyric.toByteArray()) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
            // Older devices write the file directly and broadcast the returned path for scanning.
            scanMediaFile(context, saveStringToDirectory(context, bindId, downloadsDir, name, lyric, scriptResult))
        }
    }

    /**
     * Writes text to a .lrc file and returns its absolute path, or "" on failure. Inside
     * <externalCacheDir>/lrc the file is named after bindId, so bindId 42 gives 42.lrc; elsewhere
     * it is fileName.lrc. The optional callback is told the result on Main.
     */
    private fun saveStringToDirectory(context: Context, bindId: Long, folderPath: String, fileName: String, text: String, scriptResult: ScriptResult, lyricScriptCallBack: LyricScriptCallBack? = null): String {
        val directory = File(folderPath)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        // This path must be built exactly as parseLyricJson builds it, or the bindId naming is
        // skipped and fileName is used instead.
        val file = if (folderPath == context.externalCacheDir.toString()+File.separator+"lrc") {
            File(folderPath, "$bindId.lrc")
        } else {
            File(folderPath, "$fileName.lrc")
        }

        return try {
            // Rejects a fileName such as "a/../../b" whose canonical path ends outside directory;
            // the throw is caught below and reported as onFail.
            if (!isInsideDirectory(directory, file)) {
                throw IllegalArgumentException("Invalid lyric file name: $fileName")
            }
            // Append mode false truncates any earlier lyric in the same file.
            val fos = FileOutputStream(file, false)
            val outputStreamWriter = OutputStreamWriter(fos)
            outputStreamWriter.use { it.write(text) }
            // Success is reported only after use() has closed the writer.
            CoroutineScope(Dispatchers.Main).launch {
                lyricScriptCallBack?.onSuccess(scriptResult)
                "success save to path:${file.path}"
            }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            CoroutineScope(Dispatchers.Main).launch {
                lyricScriptCallBack?.onFail()
            }
            ""
        }
    }
    /**
     * Canonical paths resolve ".." and symlinks before the prefix test. The added separator keeps
     * "/Download2/x" from passing as inside "/Download", and directory itself does not count as
     * inside.
     */
    private fun isInsideDirectory(directory: File, file: File): Boolean {
        val basePath = directory.canonicalPath
        val filePath = file.canonicalPath
        return filePath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
    }

    /**
     * Asks the media scanner, through a broadcast with a file URI, to index or drop the file at
     * filePath.
     */
    private fun scanMediaFile(context: Context, filePath: String) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val file = File(filePath)
        intent.data = Uri.fromFile(file)
        context.sendBroadcast(intent)
    }

    /**
     * 搜索 网易云音乐 中的歌曲并返回结果
     *
     * @param url                  接口链接
     * @param bindId               绑定id
     * @param songName             歌曲名称
     * @param artistName           歌手名称
     * @param reload               再次加载，使用中文搜索
     * @param list                 歌曲列表
     * @param lyricScriptCallBack  回调接口
     */
    private fun getNetEaseSearchSong(
        context: Context,
        url: String,
        bindId: Long,
        songName: String,
        artistName: String,
        reload: Boolean,
        download: Boolean,
        list: MutableList<Song>,
        lyricScriptCallBack: LyricScriptCallBack
    ) {
        // The whole search runs on IO; results reach the caller only through lyricScriptCallBack.
        CoroutineScope(Dispatchers.IO).launch {
            // json is "" when the request failed, which leads to the empty-songs branch.
            val json = postEncryptedForm(url, songName, artistName)
            try {
                val songs = parseSongList(url,json)
                if (songs.isNotEmpty()){
                    list.addAll(songs)
                    // The first song wins whose name contains songName or is contained in it,
                    // ignoring case, and whose first artist matches artistName the same way or
                    // appears in songName. Example: "Hello (Live)" by "Adele" matches songName
                    // "Hello" and artistName "Adele". An empty artistName matches every artist,
                    // since any string contains "". A song with no artists throws and lands in the
                    // catch below.
                    val song = songs.firstOrNull {
                        //歌名部分匹配
                        (it.name.lowercase().contains(songName.lowercase()) || songName.lowercase().contains(it.name.lowercase()))
                                &&
                                //歌手部分匹配
                                (it.artists[0].name.lowercase().contains(artistName.lowercase())
                                        || artistName.lowercase().contains(it.artists[0].name.lowercase())
                                        || songName.lowercase().contains(it.artists[0].name.lowercase()))
                    }
                    // Without a match, the cloudsearch endpoint is tried once, and only when
                    // reload is set and the locale is cn or either name contains Chinese
                    // characters.
                    if (song == null) {
                        if (reload) {
                            val countryCode = getCountryCode(context).lowercase()
                            if (countryCode == "cn" || containsChinese(songName) || containsChinese(artistName)){
                                val url2 = "https://music.163.com/weapi/cloudsearch/get/web?csrf_token="
                                // The retry passes reload false, so at most two searches run; it
                                // launches its own coroutine and this one ends.
                                getNetEaseSearchSong(context, url2, bindId, songName, artistName, false, download, list, lyricScriptCallBack)
                            }else{
                                CoroutineScope(Dispatchers.Main).launch {
                                    lyricScriptCallBack.onFail()
                                }
                            }
                        } else {
                            CoroutineScope(Dispatchers.Main).launch {
                                lyricScriptCallBack.onFail()
                            }
                        }
                    } else {
                        //找到歌曲
                        CoroutineScope(Dispatchers.Main).launch {
                            // The lyric stays empty here; getLyricById fills it in with a separate
                            // request.
                            val scriptResult = ScriptResult(song.id, song.name, song.artists[0].name, "")
                            lyricScriptCallBack.onSuccess(scriptResult)
                        }
                    }
                }else{
                    // An empty result takes the same fallback as a result without a match.
                    if (reload) {
                        val countryCode = getCountryCode(context).lowercase()
                        if (countryCode == "cn" || containsChinese(songName) || containsChinese(artistName)){
                            val url2 = "https://music.163.com/weapi/cloudsearch/get/web?csrf_token="
                            getNetEaseSearchSong(context, url2, bindId, songName, artistName, false, download, list, lyricScriptCallBack)
                        }else{
                            CoroutineScope(Dispatchers.Main).launch {
                                lyricScriptCallBack.onFail()
                            }
                        }
                    } else {
                        CoroutineScope(Dispatchers.Main).launch {
                            lyricScriptCallBack.onFail()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Called from the IO coroutine; the wrapper built in getLyric then moves the
                // failure to Main.
                lyricScriptCallBack.onFail()
            }
        }
    }
}
