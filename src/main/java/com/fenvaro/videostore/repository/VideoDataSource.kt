/*
 * Mirrors the device's MediaStore videos into the app database and serves videos, folders,
 * playlists and search results, mostly as LiveData filled on Dispatchers.IO. A full scanVideo
 * compares MediaStore rows with stored rows by id, inserts or updates them, deletes stored
 * non-private rows that disappeared, and hands videos to fetchVideoInfo. That method fills in
 * missing duration, width, height and a thumbnail file on a shared five-thread pool. Playlist
 * methods keep each playlist's count, total size and cover in step with its record rows. After a
 * full scan, backed-up private and recycle-bin files are restored, with progress kept in DataStore
 * so an interrupted restore resumes.
 */
package com.fenvaro.videostore.repository

import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.sqlite.db.SimpleSQLiteQuery
import com.fenvaro.videostore.db.VideoStoreDatabase
import com.fenvaro.videostore.widget.exception.DeleteFailedException
import com.fenvaro.videostore.widget.exception.ExistsFailedException
import com.squareup.moshi.Moshi
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.lang.reflect.Type
import java.net.URLDecoder
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import okio.buffer
import okio.source
import unnamed.DefaultValueAdapterFactory
import unnamed.MediaStoreUtils
import unnamed.Playlist
import unnamed.SingletonHolder
import unnamed.VideoItem
import unnamed.VideoRecord
import unnamed.dataStore

/**
 * Takes the Application once and keeps it for content-resolver access, DataStore and file paths.
 * Every method works on the shared database and the dispatcher below, and many return at once
 * while the work continues in a coroutine.
 */
class VideoDataSource(mApplication: Application) {

    /**
     * The constructor reference is handed to SingletonHolder, so the companion can build a
     * VideoDataSource from an Application; VideoDataSourceFactory builds one directly with the
     * same constructor.
     */
    companion object :
        SingletonHolder<VideoDataSource, Application>(::VideoDataSource)

    /**
     * Redeclares the constructor parameter as a private property so member functions and the
     * coroutines they launch can reach it.
     */
    private val mApplication = mApplication
    /**
     * Obtained once per instance; every DAO call in this class goes through it, from whatever
     * coroutine or thread it runs on.
     */
    private val database = VideoStoreDatabase.getInstance(mApplication)

    /**
     * The blocking retriever and bitmap work from fetchVideoInfo shares these five named threads,
     * so a large scan queues its probes here instead of spreading them over Dispatchers.IO. No
     * method here closes the pool.
     */
    private val dispatcher = newFixedThreadPoolContext(
        5,
        "video info"
    )
    /**
     * Compared by exact string equality in isUnsupportedMimeType, so a type spelled another way,
     * in another case or with parameters, is not matched. Matching rows are skipped by both scans.
     */
    private val unsupportedMimeTypes =
        arrayOf("video/avi", "video/x-flv", "video/x-ms-wmv")


    /**
     * 获取视频详细信息
     */
    private fun fetchVideoInfo(video: VideoItem) {
        // Returns immediately: the work runs on GlobalScope with the shared pool, and no caller
        // waits for it or can cancel it. Fields of the passed VideoItem are changed in place from
        // a pool thread. Only duration, width, height and thumbnail are written back, in one
        // updateVideoInfo call, and only when at least one of them changed. Zero or an empty
        // thumbnail means unknown, and values already set are kept.
        GlobalScope.launch(dispatcher) {
            var mmr: MediaMetadataRetriever? = null
            try {
                var isUpdated = false
                // Zero is treated as unknown, so only videos whose MediaStore row gave no duration
                // reach the retriever here; the retriever is created by whichever step first needs
                // it.
                if (video.duration == 0L) {
                    mmr = MediaMetadataRetriever()
                    // The retriever reads through the content URI string stored at scan time, not
                    // through the file path.
                    mmr.setDataSource(mApplication, Uri.parse(video.uriString))
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.let {
                        // Non-numeric metadata throws here, which skips every later step.
                        video.duration = it.toLong()
                        isUpdated = true
                    }
                }
                // One retriever is opened lazily and shared by all later steps.
                if (video.width == 0) {
                    val mmr1 = mmr ?: MediaMetadataRetriever().apply {
                        mmr = this
                        setDataSource(mApplication, Uri.parse(video.uriString))
                    }
                    mmr1.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.let {
                        video.width = it.toInt()
                        isUpdated = true
                    }
                }
                if (video.height == 0) {
                    val mmr1 = mmr ?: MediaMetadataRetriever().apply {
                        mmr = this
                        setDataSource(mApplication, Uri.parse(video.uriString))
                    }
                    mmr1.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.let {
                        video.height = it.toInt()
                        isUpdated = true
                    }
                }
                // Thumbnails live in a thumbnail subfolder of the app's external files Pictures
                // directory. mkdir creates only that last level and its result is not checked, so
                // a failure shows up later as a FileOutputStream exception caught below.
                val thumbnailPathRoot =
                    File(mApplication.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "thumbnail")
                if (!thumbnailPathRoot.exists()) {
                    thumbnailPathRoot.mkdir()
                }
                // A new thumbnail is named by the current time in milliseconds and the video id. A
                // stored path whose file is gone is regenerated under the same path.
                val thumbnailFile = if (TextUtils.isEmpty(video.thumbnail)) {
                    File(thumbnailPathRoot, "${System.currentTimeMillis()}_${video.videoId}")
                } else {
                    File(video.thumbnail)
                }
                // Because the name is fixed once stored, a thumbnail is produced only when its
                // file is missing; an existing file is kept even if the video itself changed.
                if (!thumbnailFile.exists()) {
                    val mmr1 = mmr ?: MediaMetadataRetriever().apply {
                        mmr = this
                        setDataSource(mApplication, Uri.parse(video.uriString))
                    }
                    // A square video, or one whose size is still 0 by 0, counts as landscape.
                    val isLandscape = video.width >= video.height
                    // On API 27 and later the retriever scales the frame to fit the box. Earlier
                    // versions take the full frame, and ThumbnailUtils.extractThumbnail
                    // center-crops it to exactly that size. Time -1 lets the retriever pick a
                    // representative frame. Example: a 1920 by 1080 video uses a 720 by 480 box, a
                    // 1080 by 1920 one a 480 by 720 box.
                    val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        mmr1.getScaledFrameAtTime(
                            -1,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                            if (isLandscape) 720 else 480,
                            if (isLandscape) 480 else 720
                        )
                    } else {
                        mmr1.getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                            ?.let { original ->
                                ThumbnailUtils.extractThumbnail(
                                    original,
                                    if (isLandscape) 720 else 480,
                                    if (isLandscape) 480 else 720
                                )
                            }
                    }
                    // A null frame writes no file and leaves thumbnail empty, so the next probe of
                    // the same video tries again under a new time-stamped name.
                    bitmap?.let {
                        FileOutputStream(thumbnailFile).use { softClip ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // API 30 and later use the explicit lossy WebP format at quality 50;
                            // older versions use the deprecated WEBP constant at quality 75. The
                            // file gets no extension either way.
                            it.compress(Bitmap.CompressFormat.WEBP_LOSSY, 50, softClip)
                        } else {
                            @Suppress("DEPRECATION")
                            it.compress(Bitmap.CompressFormat.WEBP, 75, softClip)
                        }
                        softClip.flush()
                        }
                        // Stored as an absolute file path; playlist covers and the folder query's
                        // thumbnail column take this same string.
                        video.thumbnail = thumbnailFile.path
                        isUpdated = true
                    }
                }
                // Released before the database write, so the native retriever is freed even while
                // the write is still pending.
                mmr?.release()
                // Already released; the error path must not release it again.
                mmr = null
                // Nothing is written when all four fields were already known and the thumbnail
                // file existed, which is the usual case for videos seen before.
                if (isUpdated) {
                    database.videoDao().updateVideoInfo(
                        video.videoId, video.duration, video.width, video.height, video.thumbnail
                    )
                }
            } catch (e: Exception) {
                // Any failure, such as a bad metadata string or a failed write, is only logged.
                // Fields already changed on the object stay changed in memory but do not reach the
                // database.
                e.printStackTrace()
                mmr?.release()
            }
        }
    }

    /**
     * 获取视频信息
     *
     * @param videoId
     */
    fun getVideoByVideoId(videoId: Long): LiveData<VideoItem?> {
        // Emits the value read once on the IO dispatcher when the LiveData becomes active; later
        // database changes to that row produce no new emission.
        return liveData(Dispatchers.IO) {
            emit(database.videoDao().getVideoByVideoId(videoId))
        }
    }

    /**
     * 根据uri获取视频信息
     */
    fun getVideoByUriObserver(uri: Uri): LiveData<VideoItem?> {
        // Matches on the URI's string form, so the Uri must have the same form the scans store,
        // the MediaStore video collection URI with the id appended.
        return liveData(Dispatchers.IO) {
            emit(database.videoDao().getVideoByUri(uri.toString()))
        }
    }

    /**
     * 重命名视频名称
     */
    fun updateRenameVideo(videoId: Long, title: String, displayName: String, path: String) {
        // Fire-and-forget: a new MainScope is created per call and nothing here cancels it, so the
        // caller cannot tell when or whether the write happened.
        MainScope().launch(Dispatchers.IO) {
            database.videoDao().updateRename(videoId, title, displayName, path)
        }
    }

    /** The video that was at [originalPath] is now [newName] at [newPath]. */
    fun updateRenamedVideo(originalPath: String, newName: String, newPath: String) {
        // Finds the row by loading every video in the old parent folder and matching the exact old
        // path; a path with no parent, or one not in the database, changes nothing.
        MainScope().launch(Dispatchers.IO) {
            val folder = File(originalPath).parent ?: return@launch
            database.videoDao().queryVideosInFolder(folder).firstOrNull { it.path == originalPath }?.let {
                // The title is the new name without its last extension: "trip.day1.mp4" gives
                // "trip.day1", and a name with no dot is used whole.
                database.videoDao().updateRename(it.videoId, newName.substringBeforeLast("."), newName, newPath)
            }
        }
    }

    /**
     * 重命名视频名称
     */
    fun updateRenameVideo(video: VideoItem, title: String) {
        // The caller's object is changed on the IO thread and the whole row is written with its
        // current values, so any other unsaved edits on it are saved too.
        MainScope().launch(Dispatchers.IO) {
            video.title = title
            database.videoDao().update(video)
        }
    }

    /**
     * 获取视频播放列表里所有视频数据
     */
    fun getPlayListVideos(pId: Long): LiveData<List<VideoItem>> {
        // pId is a Long, so inserting it into the text cannot break the statement. The WHERE on
        // playlist.pId drops rows with no matching playlist, so the left joins act as inner joins.
        // Private videos are excluded, and the order follows the time each video was added to the
        // playlist.
        val str = "select video.video_id,video.title,video.uri,video.path,video.display_name," +
                "video.extension,video.size,video.duration,video.mime_type,video.date_taken," +
                "video.date_modified,video.thumbnail,video.is_private_video,video.last_watch_time," +
                "video.last_playback_time,video.height,video.width,video.folder_path " +
                "from video left join videoPlayList on video.video_id=videoPlayList.vId " +
                "left join playlist on videoPlayList.pId=playlist.pId " +
                "where playlist.pId = $pId and video.is_private_video = 0 " +
                "order by videoPlayList.updateTime asc"

        val s = SimpleSQLiteQuery(str)
        // The statement is fixed when this method runs; the LiveData comes straight from the DAO.
        return database.videoRecordDao().getPlayListVideos(s)
    }

    /**
     * 刷新视频播放列表数据信息
     */
    fun refreshPlayListData(): LiveData<Unit> {
        // Walks every playlist and recomputes its count, total size and cover from its records.
        // Only records whose video still exists and is not private are counted. A playlist left
        // with zero such records is deleted, and the others are updated.
        return liveData(Dispatchers.IO) {
            val playLists = database.playlistDao().getAllPlayLists()
            for (playList in playLists) {
                val records = database.videoRecordDao().getRecordsByPlayListId(playList.pId)
                val removeList = ArrayList<VideoRecord>()
                var totalSize = 0L
                val iterator = records.iterator()
                var thumbnail = ""
                while (iterator.hasNext()) {
                    val record = iterator.next()
                    // One lookup per record, so the cost grows with the total number of records
                    // across all playlists.
                    val video = database.videoDao().findVideoById(record.vId)
                    if (video != null && !video.isPrivateVideo) {
                        totalSize += video.size
                        // The cover is the first non-empty thumbnail among kept videos, in the
                        // order the DAO returns the records; if none has one, the cover becomes
                        // empty.
                        if (thumbnail.isEmpty()) {
                            thumbnail = video.thumbnail
                        }
                    } else {
                        removeList.add(record)
                    }
                }
                // removeAll changes only the loaded list, so dropped records stop counting toward
                // videoCount; no delete is issued for them here.
                records.removeAll(removeList)
                playList.totalSize = totalSize
                playList.videoCount = records.size
                if (!TextUtils.equals(playList.thumbnail, thumbnail)) {
                    playList.thumbnail = thumbnail
                }
                // Example: a playlist whose two records both point at videos now marked private
                // ends with count 0 and is deleted.
                if (playList.videoCount == 0) {
                    database.playlistDao().delete(playList)
                } else {
                    database.playlistDao().update(playList)
                }
            }
            // A single Unit marks completion; observers learn nothing about which playlists
            // changed or were removed.
            emit(Unit)
        }
    }

    /**
     * 刷新视频播放列表数据信息
     */
    private suspend fun refreshPlayListData(playList: Playlist) {
        // Same recount as the public refreshPlayListData, for one playlist and without LiveData.
        // removeVideoToPlayList calls it after deleting records, so removing a playlist's last
        // video deletes the playlist.
        val records = database.videoRecordDao().getRecordsByPlayListId(playList.pId)
        val removeList = ArrayList<VideoRecord>()
        val iterator = records.iterator()
        var totalSize = 0L
        var thumbnail = ""
        while (iterator.hasNext()) {
            val record = iterator.next()
            val video = database.videoDao().findVideoById(record.vId)
            if (video != null) {
                if (!video.isPrivateVideo) {
                    totalSize += video.size
                    if (thumbnail.isEmpty()) {
                        thumbnail = video.thumbnail
                    }
                } else {
                    removeList.add(record)
                }
            } else {
                removeList.add(record)
            }
        }

        records.removeAll(removeList)
        playList.totalSize = totalSize
        playList.videoCount = records.size
        if (!TextUtils.equals(playList.thumbnail, thumbnail)) {
            playList.thumbnail = thumbnail
        }
        if (playList.videoCount == 0) {
            database.playlistDao().delete(playList)
        } else {
            database.playlistDao().update(playList)
        }
    }

    /**
     * 获取所有视频播放列表
     */
    fun getPlayLists(): LiveData<List<Playlist>> {
        return database.playlistDao().getPlayLists()
    }

    /**
     * 扫描媒体库视频
     */
    fun scanVideo(): LiveData<Exception?> {
        // Emits null after a complete pass, or the caught exception. When the resolver returns a
        // null cursor, the block ends without emitting anything.
        return liveData(Dispatchers.IO) {
            var openCursor: Cursor? = null
            try {
                // Columns are named by their raw MediaStore strings and rows come sorted by title;
                // only the external video collection is read.
                val cursor = mApplication.contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(
                        "_id", "_data", "_display_name", "_size", "duration", "width",
                        "height", "mime_type", "datetaken", "date_added", "date_modified"
                    ),
                    null,
                    null,
                    "title"
                ) ?: return@liveData
                openCursor = cursor
                val idIndex = cursor.getColumnIndex("_id")
                val dataIndex = cursor.getColumnIndex("_data")
                val displayNameIndex = cursor.getColumnIndex("_display_name")
                val sizeIndex = cursor.getColumnIndex("_size")
                val durationIndex = cursor.getColumnIndex("duration")
                val widthIndex = cursor.getColumnIndex("width")
                val heightIndex = cursor.getColumnIndex("height")
                val mimeTypeIndex = cursor.getColumnIndex("mime_type")
                val dateTakenIndex = cursor.getColumnIndex("datetaken")
                val dateAddedIndex = cursor.getColumnIndex("date_added")
                val dateModifiedIndex = cursor.getColumnIndex("date_modified")
                // An empty result skips both the comparison and the stale-row deletion, so an
                // empty MediaStore result leaves the database as it was; the restore steps still
                // run.
                if (cursor.moveToFirst()) {
                    // Every stored row, private ones included, is keyed by id. Rows matched below
                    // are removed from the map, and whatever remains afterwards is treated as gone
                    // from MediaStore.
                    val videoMap = LinkedHashMap<Long, VideoItem>()
                    for (item in database.videoDao().getAllVideos()) {
                        videoMap[item.videoId] = item
                    }
                    do {
                        val mimeType = cursor.getString(mimeTypeIndex)
                        // A skipped row stays in videoMap, so a stored video whose MediaStore
                        // entry now has an unsupported type counts as gone and, if its flag is
                        // false, is deleted at the end.
                        if (isUnsupportedMimeType(mimeType)) {
                            continue
                        }
                        val id = cursor.getLong(idIndex)
                        val path = cursor.getString(dataIndex)
                        val uri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                        // Each row is opened once through the resolver to prove it is readable.
                        // Unreadable rows and rows with no path are skipped before the map
                        // removal, so their non-private stored copies are deleted at the end like
                        // missing ones.
                        if (!canOpen(mApplication, uri) || TextUtils.isEmpty(path)) {
                            continue
                        }
                        val displayName = cursor.getString(displayNameIndex)
                        // Title is the display name without its last extension; for example,
                        // "holiday.final.mp4" gives "holiday.final". This overload ignores
                        // MediaStore's own title column.
                        val title = displayName.substringBeforeLast(".")
                        val dateModified = cursor.getLong(dateModifiedIndex)
                        var size = cursor.getLong(sizeIndex)
                        // A zero or negative MediaStore size falls back to the file length, which
                        // is itself 0 when the file cannot be read; size 0 later skips
                        // fetchVideoInfo.
                        if (size <= 0L) {
                            size = File(path).length()
                        }
                        val video = videoMap[id]
                        if (video == null) {
                            // A path without a parent is skipped; since it had no stored row, the
                            // database is left unchanged.
                            val parentFile = File(path).parentFile ?: continue
                            // Lowercased in the US locale so the result does not depend on the
                            // device language: "Clip.MP4" gives "mp4", and a name with no dot
                            // gives the whole name lowercased.
                            val extension = displayName.substringAfterLast(".").lowercase(Locale.US)
                            val duration = cursor.getLong(durationIndex)
                            val width = cursor.getInt(widthIndex)
                            val height = cursor.getInt(heightIndex)
                            var dateTaken = cursor.getLong(dateTakenIndex)
                            val dateAdded = cursor.getLong(dateAddedIndex)
                            // MediaStore's date_added is in seconds while datetaken is in
                            // milliseconds, hence the factor: 1,700,000,000 seconds becomes
                            // 1,700,000,000,000 milliseconds.
                            if (dateTaken <= 0L) {
                                dateTaken = dateAdded * 1000
                            }
                            val currentTimeMillis = System.currentTimeMillis()
                            // 七天内拍摄的视频记为最近添加
                            val recentAdded = System.currentTimeMillis() - 604800000 <= dateTaken &&
                                    dateTaken <= currentTimeMillis
                            val newVideo = VideoItem(
                                id, uri.toString(), path, displayName, title, extension, size,
                                duration, width, height, mimeType, dateTaken, dateModified,
                                parentFile.name, parentFile.path, recentAdded
                            )
                            // New rows are inserted before probing, so the later updateVideoInfo
                            // finds the row; zero-size files are stored but not probed here.
                            database.videoDao().insert(newVideo)
                            if (size != 0L) {
                                fetchVideoInfo(newVideo)
                            }
                        } else {
                            // Removing the id marks the stored video as still present in
                            // MediaStore and keeps it out of the deletion pass.
                            videoMap.remove(id)
                            var changed = false
                            // A new path also moves the video's folder fields when the parent
                            // differs; folder queries group by folderPath, so this is what moves
                            // it between folders.
                            if (!TextUtils.equals(video.path, path)) {
                                video.path = path
                                val parentFile = File(path).parentFile
                                if (parentFile != null) {
                                    if (!TextUtils.equals(parentFile.path, video.folderPath)) {
                                        video.folderPath = parentFile.path
                                        video.folderName = parentFile.name
                                    }
                                }
                                changed = true
                            }
                            if (!TextUtils.equals(video.displayName, displayName)) {
                                video.displayName = displayName
                                changed = true
                            }
                            if (!TextUtils.equals(video.title, title)) {
                                video.title = title
                                changed = true
                            }
                            if (video.dateModified != dateModified) {
                                video.dateModified = dateModified
                                changed = true
                            }
                            if (video.size != size) {
                                video.size = size
                                changed = true
                            }
                            // lastWatchTime equal to Long.MIN_VALUE means never watched. A watched
                            // video loses the recent flag once. An unwatched one is checked again
                            // on every scan, so its flag turns off by itself seven days after
                            // dateTaken.
                            if (video.lastWatchTime != Long.MIN_VALUE && video.isRecentAdded) {
                                // 看过的视频不再算最近添加
                                video.isRecentAdded = false
                                changed = true
                            } else if (video.lastWatchTime == Long.MIN_VALUE) {
                                val currentTimeMillis = System.currentTimeMillis()
                                val recentAdded = System.currentTimeMillis() - 604800000 <= video.dateTaken &&
                                        video.dateTaken <= currentTimeMillis
                                if (recentAdded != video.isRecentAdded) {
                                    video.isRecentAdded = recentAdded
                                    changed = true
                                }
                            }
                            // A null private flag is set to false here; the deletion pass below
                            // deletes only rows whose flag is explicitly false.
                            if (video.isPrivateVideo == null) {
                                video.isPrivateVideo = false
                                changed = true
                            }
                            if (changed) {
                                // One full-row write per changed video; unchanged rows cost no
                                // write.
                                database.videoDao().update(video)
                            }
                            // Every existing non-empty video is handed to the probe on each full
                            // scan; the probe writes only when something was missing.
                            if (size != 0L) {
                                fetchVideoInfo(video)
                            }
                        }
                    } while (cursor.moveToNext())

                    // 媒体库中已不存在的非私有视频，从数据库删除并删除缩略图
                    if (videoMap.isNotEmpty()) {
                        // Each leftover is read again instead of trusting the snapshot, so a video
                        // marked private since the snapshot was taken is kept. Rows with a null
                        // flag are kept too.
                        for (item in videoMap.values) {
                            val video = database.videoDao().findVideoById(item.videoId)
                            if (video != null && video.isPrivateVideo != null && !video.isPrivateVideo) {
                                database.videoDao().delete(video)
                                if (!TextUtils.isEmpty(video.thumbnail)) {
                                    val file = File(video.thumbnail)
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                }
                            }
                        }
                    }
                }
                // The cursor is closed before the restore steps. The two shared-storage restores
                // each launch their own coroutine, so emit(null) can reach observers before they
                // finish.
                cursor.close()
                restorePrivateToSDCard()
                restoreRecycleBinToSDCard()
                restorePrivateVideoToDB()
                emit(null)
            } catch (e: Exception) {
                e.printStackTrace()
                // openCursor is set only after a successful query, so a failing query leaves
                // nothing to close.
                openCursor?.close()
                emit(e)
            }
        }
    }

    /**
     * 根据扫描出来的Uri在本地数据库中更新数据
     * @param scanUri
     */
    fun scanVideo(scanUri: Uri, onScanVideo: ((Boolean) -> Unit)? = null) {
        // Updates the database for the rows behind one URI. Unlike the full scan, it deletes no
        // stored rows, takes the title from MediaStore's title column, probes every matched video
        // whatever its size, and leaves a null private flag as it is. onScanVideo runs on the IO
        // thread with true after a complete pass or false after an exception; a null cursor calls
        // neither.
        GlobalScope.launch(Dispatchers.IO) {
            var openCursor: Cursor? = null
            try {
                val cursor = mApplication.contentResolver.query(
                    scanUri,
                    arrayOf(
                        "_id", "_data", "_display_name", "title", "_size", "duration", "width",
                        "height", "mime_type", "datetaken", "date_added", "date_modified"
                    ),
                    null,
                    null,
                    "title"
                ) ?: return@launch
                openCursor = cursor
                val idIndex = cursor.getColumnIndex("_id")
                val dataIndex = cursor.getColumnIndex("_data")
                val displayNameIndex = cursor.getColumnIndex("_display_name")
                val titleIndex = cursor.getColumnIndex("title")
                val sizeIndex = cursor.getColumnIndex("_size")
                val durationIndex = cursor.getColumnIndex("duration")
                val widthIndex = cursor.getColumnIndex("width")
                val heightIndex = cursor.getColumnIndex("height")
                val mimeTypeIndex = cursor.getColumnIndex("mime_type")
                val dateTakenIndex = cursor.getColumnIndex("datetaken")
                val dateAddedIndex = cursor.getColumnIndex("date_added")
                val dateModifiedIndex = cursor.getColumnIndex("date_modified")
                if (cursor.moveToFirst()) {
                    val videoMap = LinkedHashMap<Long, VideoItem>()
                    // All stored videos are loaded even when the URI matches a single row, so each
                    // call costs a full table read.
                    for (item in database.videoDao().getAllVideos()) {
                        videoMap[item.videoId] = item
                    }
                    do {
                        val mimeType = cursor.getString(mimeTypeIndex)
                        if (isUnsupportedMimeType(mimeType)) {
                            continue
                        }
                        val id = cursor.getLong(idIndex)
                        val path = cursor.getString(dataIndex)
                        val uri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                        // Rows that fail these checks are skipped; with no deletion pass, their
                        // stored copies stay as they were.
                        if (!canOpen(mApplication, uri) || TextUtils.isEmpty(path)) {
                            continue
                        }
                        val displayName = cursor.getString(displayNameIndex)
                        // MediaStore's title column is used as is, so a later full scan, which
                        // derives the title from the display name, may rewrite it.
                        val title = cursor.getString(titleIndex)
                        val dateModified = cursor.getLong(dateModifiedIndex)
                        var size = cursor.getLong(sizeIndex)
                        if (size <= 0L) {
                            size = File(path).length()
                        }
                        val video = videoMap[id]
                        // A stored match is updated field by field as in the full scan, then
                        // probed, and the loop moves on before the insert code below.
                        if (video != null) {
                            var changed = false
                            if (!TextUtils.equals(video.path, path)) {
                                video.path = path
                                val parentFile = File(path).parentFile
                                if (parentFile != null) {
                                    if (!TextUtils.equals(parentFile.path, video.folderPath)) {
                                        video.folderPath = parentFile.path
                                        video.folderName = parentFile.name
                                    }
                                }
                                changed = true
                            }
                            if (!TextUtils.equals(video.displayName, displayName)) {
                                video.displayName = displayName
                                changed = true
                            }
                            if (!TextUtils.equals(video.title, title)) {
                                video.title = title
                                changed = true
                            }
                            if (video.size != size) {
                                video.size = size
                                changed = true
                            }
                            if (video.dateModified != dateModified) {
                                video.dateModified = dateModified
                                changed = true
                            }
                            if (video.lastWatchTime != Long.MIN_VALUE && video.isRecentAdded) {
                                // 看过的视频不再算最近添加
                                video.isRecentAdded = false
                                changed = true
                            } else if (video.lastWatchTime == Long.MIN_VALUE) {
                                val currentTimeMillis = System.currentTimeMillis()
                                val recentAdded = System.currentTimeMillis() - 604800000 <= video.dateTaken &&
                                        video.dateTaken <= currentTimeMillis
                                if (recentAdded != video.isRecentAdded) {
                                    video.isRecentAdded = recentAdded
                                    changed = true
                                }
                            }
                            if (changed) {
                                database.videoDao().update(video)
                            }
                            // Probed even when size is 0, unlike the full scan.
                            fetchVideoInfo(video)
                            continue
                        }
                        // From here on the row is new: folder, extension, size and dates are built
                        // as in the full scan, with dateTaken falling back to date_added seconds
                        // times 1000.
                        val parentFile = File(path).parentFile ?: continue
                        val extension = displayName.substringAfterLast(".").lowercase(Locale.US)
                        val duration = cursor.getLong(durationIndex)
                        val width = cursor.getInt(widthIndex)
                        val height = cursor.getInt(heightIndex)
                        var dateTaken = cursor.getLong(dateTakenIndex)
                        if (dateTaken <= 0L) {
                            dateTaken = cursor.getLong(dateAddedIndex) * 1000
                        }
                        val currentTimeMillis = System.currentTimeMillis()
                        // 七天内拍摄的视频记为最近添加
                        val recentAdded = System.currentTimeMillis() - 604800000 <= dateTaken &&
                                dateTaken <= currentTimeMillis
                        val newVideo = VideoItem(
                            id, uri.toString(), path, displayName, title, extension, size,
                            duration, width, height, mimeType, dateTaken, dateModified,
                            parentFile.name, parentFile.path, recentAdded
                        )
                        // Inserted and probed without conditions; a zero-size file still reaches
                        // fetchVideoInfo here.
                        database.videoDao().insert(newVideo)
                        fetchVideoInfo(newVideo)
                    } while (cursor.moveToNext())
                }
                cursor.close()
                // true means the pass completed, even if the cursor held no rows or nothing
                // changed.
                onScanVideo?.invoke(true)
            } catch (e: Exception) {
                e.printStackTrace()
                openCursor?.close()
                onScanVideo?.invoke(false)
            }
        }
    }

    /**
     * Does nothing at all when uri is null, not even the database removal. Otherwise the row
     * deletion and the rescan of uri are both launched asynchronously, with no order between them;
     * the try covers only starting them.
     */
    fun removeVideo(
        video: VideoItem,
        uri: Uri?
    ) {
        if (uri != null) {
            try {
                removeVideosDbAndDeleteThumbnails(mutableListOf(video))
                scanVideo(uri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 从数据库删除视频并删除缩略图
     */
    fun removeVideosDbAndDeleteThumbnails(videoList: List<VideoItem>) {
        // An empty list returns without launching a coroutine.
        if (videoList.isEmpty()) {
            return
        }
        // Row first, then its thumbnail file; the result of the file delete is not checked.
        MainScope().launch(Dispatchers.IO) {
            for (video in videoList) {
                database.videoDao().delete(video)
                if (!TextUtils.isEmpty(video.thumbnail)) {
                    val file = File(video.thumbnail)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        }
    }

    /**
     * 更新加密后的视频信息
     */
    fun updateEncryptedVideo(videoList: List<VideoItem>, path: String) {
        if (videoList.isEmpty()) {
            return
        }
        MainScope().launch(Dispatchers.IO) {
            for (video in videoList) {
                // Each path becomes the target directory plus the display name; for example,
                // "/x/private" and "a.mp4" give "/x/private/a.mp4". The private flag keeps the row
                // out of the full scan's deletion pass and out of the non-private queries, and
                // folder fields are left unchanged.
                video.path = File(path, video.displayName).path
                video.isPrivateVideo = true
                database.videoDao().update(video)
            }
        }
    }

    /**
     * 获取视频最新信息
     */
    suspend fun getLatestVideo(management: Boolean): VideoItem? =
        database.videoDao().getLatestVideo(if (management) 1 else 0)

    /**
     * 在视频播放列表删除视频记录(不删除本地视频)
     * 适用于只要把视频从播放列表移走，仍然在本地有视频文件的场景
     */
    fun removeVideoToPlayList(
        videoLists: List<VideoItem>,
        playList: Playlist
    ): LiveData<Unit> {
        // Deletes the records linking these videos to the playlist, matched by video id, then
        // recounts the playlist, which deletes it when nothing is left. Video rows and files are
        // untouched.
        return liveData(Dispatchers.IO) {
            val records = database.videoRecordDao().getRecordsByPlayListId(playList.pId)
            val removeRecords = records.filter { record ->
                videoLists.any { it.videoId == record.vId }
            }
            database.videoRecordDao().delete(removeRecords)
            refreshPlayListData(playList)
            emit(Unit)
        }
    }

    /**
     * 获取相册所有视频
     */
    fun getFolders(
        folderOrder: String,
        folderAsc: Boolean,
        videoOrder: String,
        videoAsc: Boolean,
        isManagement: Boolean
    ): LiveData<List<VideoItem>> {
        val str1 = if (folderAsc) {
            "ASC"
        } else {
            "DESC"
        }
        val str2 = if (videoAsc) {
            "DESC"
        } else {
            "ASC"
        }
        val isPrivateVideoStr = if (isManagement) {
            "1"
        } else {
            "0"
        }
        // The inner query keeps one privacy class and sorts it, and the outer query groups by
        // folder_path. folder_name, thumbnail and date_modified are bare columns, so SQLite fills
        // them from one row of each group instead of aggregating. video_count counts the folder's
        // rows and video_recent_added_count adds up recent_added. folderOrder and videoOrder are
        // inserted unquoted, so they must be column names valid at their level.
        val str = "SELECT folder_path, folder_name, thumbnail, date_modified, " +
                "COUNT(*) AS video_count, SUM(recent_added) AS video_recent_added_count " +
                "FROM (" +
                "SELECT * FROM video WHERE is_private_video = $isPrivateVideoStr ORDER BY $videoOrder $str2" +
                ") GROUP BY folder_path " +
                "ORDER BY $folderOrder $str1"
        val sql = SimpleSQLiteQuery(str)
        return database.videoDao().getFolders(sql)
    }

    /**
     * 获取文件夹下视频
     */
    fun getFolderVideos(
        folderPath: String,
        order: String,
        asc: Boolean,
        isPrivateVideo: Boolean
    ): LiveData<List<VideoItem>> {
        val str1 = if (asc) "ASC" else "DESC"
        val isPrivateVideoStr = if (isPrivateVideo) "1" else "0"
        // folderPath goes through sqlEscapeString, which quotes it and doubles any single quote,
        // so a folder named "it's here" still matches. order is inserted unquoted and must be a
        // column name.
        val str = "SELECT * FROM video WHERE folder_path = ${DatabaseUtils.sqlEscapeString(folderPath)}" +
                " and is_private_video = $isPrivateVideoStr ORDER BY $order $str1"
        val sql = SimpleSQLiteQuery(str)
        return database.videoDao().getFolderVideos(sql)
    }

    /**
     * 获取文件夹下视频
     */
    fun getVideosInFolder(folderPathList: List<String>): LiveData<List<VideoItem>> {
        // Joins the per-folder results in the order given, with no privacy filter; a folder listed
        // twice contributes its videos twice. Emits once.
        return liveData(Dispatchers.IO) {
            val currentVideoList = arrayListOf<VideoItem>()
            folderPathList.forEach { folderPath ->
                currentVideoList.addAll(database.videoDao().queryVideosInFolder(folderPath))
            }
            emit(currentVideoList)
        }
    }

    /**
     * 在视频播放列表添加视频数据
     */
    fun addVideoToPlayList(
        pId: Long,
        videoList: List<VideoItem>
    ): LiveData<Pair<String, Int>> {
        // Adds each video that has no record in this playlist yet, stamped with the current time,
        // which getPlayListVideos sorts by. Count and size are added to the stored values instead
        // of recounted: a playlist at 3 videos that receives two new videos and one already
        // present ends at 5. Emits the playlist title and the number added; successCount and
        // addedCount end equal.
        return liveData(Dispatchers.IO) {
            var thumbnail = ""
            var addedSize = 0L
            var addedCount = 0
            var successCount = 0
            val playList = database.playlistDao().getPlayListById(pId)
            for (video in videoList) {
                // The candidate cover is the first non-empty thumbnail in the list, taken whether
                // or not that video is actually added.
                if (thumbnail.isEmpty()) {
                    thumbnail = video.thumbnail
                }
                val records = database.videoRecordDao().getRecords(playList.pId, video.videoId)
                if (records.size == 0) {
                    addedSize += video.size
                    addedCount++
                    successCount++
                    val currentTimeMillis = System.currentTimeMillis()
                    database.videoRecordDao().insert(
                        VideoRecord(vId = video.videoId, pId = playList.pId, updateTime = currentTimeMillis)
                    )
                }
            }
            val oldThumbnail = playList.thumbnail
            // An existing cover is kept whenever it is non-null, even if empty; the candidate is
            // used only when the stored value is null.
            playList.thumbnail = oldThumbnail ?: thumbnail
            playList.videoCount = playList.videoCount + addedCount
            playList.totalSize = playList.totalSize + addedSize
            database.playlistDao().update(playList)
            emit(Pair(playList.title, successCount))
        }
    }

    /**
     * 重命名视频
     */
    fun renameVideo(
        video: VideoItem,
        title: String
    ): LiveData<Exception?> {
        return liveData(Dispatchers.IO) {
            try {
                // The caller's object is changed before the write, so on failure it already
                // carries the new title while the row does not. Emits null on success, or the
                // exception.
                video.title = title
                database.videoDao().update(video)
                emit(null)
            } catch (e: Exception) {
                e.printStackTrace()
                emit(e)
            }
        }
    }

    /**
     * 删除视频
     */
    fun deleteVideoAndThumbnail(videoList: List<VideoItem>): LiveData<Any?> {
        return liveData(Dispatchers.IO) {
            try {
                // Stops at the first exception, which is emitted; deletions already done stay
                // done. Success emits Unit, so observers tell the outcome by its type.
                for (video in videoList) {
                    database.videoDao().delete(video)
                    if (!TextUtils.isEmpty(video.thumbnail)) {
                        val file = File(video.thumbnail)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                }
                emit(Unit)
            } catch (e: Exception) {
                e.printStackTrace()
                emit(e)
            }
        }
    }

    /**
     * 删除文件夹下视频
     */
    fun deleteVideoInFolder(folderPathList: List<String>): LiveData<Any?> {
        return liveData(Dispatchers.IO) {
            try {
                // Loads every row and keeps those whose folderPath exactly equals one of the given
                // paths, so subfolders are not included. Only database rows are removed here;
                // thumbnail files stay on disk.
                val videos = database.videoDao().getAllVideos().filter {
                    folderPathList.contains(it.folderPath)
                }
                for (video in videos) {
                    database.videoDao().delete(video)
                }
                emit(Unit)
            } catch (e: Exception) {
                e.printStackTrace()
                emit(e)
            }
        }
    }

    /**
     * 删除加密后的原视频记录
     */
    fun encryptedDeleteVideo(videos: List<VideoItem>, path: String): LiveData<Any?> {
        // Reports the result through the emitted value instead of returning it: a delete
        // request, null, or the exception. Exceptions are logged and emitted, not rethrown.
        return liveData(Dispatchers.IO) {
            try {
                // On API 30 and later nothing is deleted here: the emitted value is the system
                // delete request for all the URIs, and the caller must launch it and handle its
                // result. The database is not touched on this path.
                if (Build.VERSION.SDK_INT >= 30) {
                    val uris = videos.map { video ->
                        Uri.parse(video.uriString)
                    }
                    val intent = MediaStore.createDeleteRequest(
                        mApplication.contentResolver,
                        uris
                    )
                    emit(intent)
                } else {
                    val successVideos = arrayListOf<VideoItem>()
                    // Older versions delete each MediaStore row by _ID using video.id, with one
                    // resolver call per video.
                    videos.forEach { video ->
                        val deleteCount = mApplication.contentResolver.delete(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Video.Media._ID + "=?",
                            arrayOf(video.id.toString())
                        )
                        when {
                            // A successful delete turns the row into a recycle-bin entry. The old
                            // path and URI are kept in originalPath and recycleUri, and folderPath
                            // and recyclePath both become path. The row is inserted when
                            // findVideoById(video.id) finds none, and updated otherwise; videos
                            // whose delete removed nothing are left unchanged.
                            deleteCount > 0 -> {
                                val file = File(video.uriString)
                                if (file.exists()) {
                                    file.delete()
                                }
                                successVideos.add(video)
                                video.isDeleted = true
                                video.originalPath = video.path
                                video.recycleUri = video.uriString
                                video.recyclePath = path
                                video.folderPath = path
                                val videoDao = database.videoDao()
                                val oldVideo = videoDao.findVideoById(video.id)
                                if (oldVideo == null) {
                                    videoDao.insert(video)
                                } else {
                                    videoDao.update(video)
                                }
                            }
                        }
                    }
                    // Only a complete failure emits DeleteFailedException; if at least one video
                    // succeeded, the result is null and the failed ones are not reported.
                    if (successVideos.isEmpty()) {
                        emit(DeleteFailedException())
                    } else {
                        emit(null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emit(e)
            }
        }
    }

    /**
     * 重命名播放列表
     */
    fun renamePlayList(
        pid: Long,
        title: String
    ): LiveData<Exception?> {
        return liveData(Dispatchers.IO) {
            try {
                // Uniqueness is checked by exact title across all playlists, including the one
                // being renamed, so renaming a playlist to its current title emits
                // ExistsFailedException. The check and the rename are separate calls.
                val playList = database.playlistDao().getPlayListByTitle(title)
                if (playList != null) {
                    emit(ExistsFailedException())
                } else {
                    database.playlistDao().rename(pid, title)
                    emit(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emit(e)
            }
        }
    }

    /**
     * 删除视频播放列表
     */
    fun deletePlayList(playList: Playlist): LiveData<Exception?> {
        return liveData(Dispatchers.IO) {
            try {
                // The playlist row goes first; if loading or deleting its records then fails, the
                // exception is emitted with the playlist already gone and its records left.
                database.playlistDao().delete(playList)
                val records = database.videoRecordDao().getRecordsByPlayListId(playList.pId)
                database.videoRecordDao().delete(records)
                emit(null)
            } catch (e: Exception) {
                e.printStackTrace()
                emit(e)
            }
        }
    }

    /**
     * 新增播放列表
     */
    fun addPlayLists(title: String): LiveData<Exception?> {
        return liveData(Dispatchers.IO) {
            try {
                // Same exact-title check as renamePlayList; a Playlist built from the title alone
                // is inserted.
                if (database.playlistDao().getPlayListByTitle(title) != null) {
                    emit(ExistsFailedException())
                } else {
                    database.playlistDao().insert(Playlist(title))
                    emit(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emit(e)
            }
        }
    }

    /**
     * 从文件夹路径列表获取视频
     */
    fun getAddVideosInFolder(folderPathList: List<String>): LiveData<List<VideoItem>> {
        return liveData(Dispatchers.IO) {
            val currentVideoList = arrayListOf<VideoItem>()
            folderPathList.forEach { folderPath ->
                currentVideoList.addAll(database.videoDao().queryVideosInFolder(folderPath))
            }
            // isPrivateVideo != true keeps both false and null, so rows never normalized by a full
            // scan still appear.
            emit(currentVideoList.filter { it.isPrivateVideo != true })
        }
    }

    /**
     * 判断uri可否打开
     */
    fun canOpen(context: Context, uri: Uri): Boolean {
        // Opens a real input stream only to prove the URI is readable, and closes it at once. A
        // null stream or any exception, such as a missing file or a revoked permission, gives
        // false; the exception is printed.
        return try {
            val stream = context.contentResolver.openInputStream(uri)
            if (stream != null) {
                stream.close()
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 是否为不支持的视频格式
     */
    private fun isUnsupportedMimeType(mimeType: String): Boolean {
        // Exact, case-sensitive match against unsupportedMimeTypes; any other type counts as
        // supported.
        for (type in unsupportedMimeTypes) {
            if (TextUtils.equals(mimeType, type)) {
                return true
            }
        }
        return false
    }

    /**
     * 读取 路径映射表
     */
    @Throws(FileNotFoundException::class)
    private fun File.readPrivateConfig(): Map<String, String>? {
        // The mapping sits in a .config file inside the directory; a missing file returns null,
        // which restorePrivateToSDCard handles like an empty map.
        val configFile = File(this, ".config")
        if (!configFile.exists()) {
            return null
        }

        // The adapter reads the file as a JSON object with string keys and values;
        // restorePrivateWithConfig treats each key as a restore destination and each value as the
        // stored private copy.
        val moshi = Moshi.Builder()
            .add(DefaultValueAdapterFactory.create(Map::class.java, HashMap<String, String>()))
            .build()

        val type: Type = Map::class.java
        val adapter = moshi.adapter<Map<String, String>>(type)
        // The buffered source is closed by use; a JSON null document makes fromJson return null,
        // and malformed JSON throws to the caller's catch.
        return FileInputStream(configFile).source().buffer().use { adapter.fromJson(it) }
    }

    /**
     * 从私有目录恢复视频数据到数据库
     */
    private fun restorePrivateVideoToDB() {
        // Hands the work to database.scheduleTask; the launched coroutine probes every private
        // video whose file exists, which fills in missing metadata and regenerates missing
        // thumbnails.
        database.scheduleTask {
            GlobalScope.launch(Dispatchers.IO) {
                for (video in database.videoDao().getAllVideos()) {
                    if (video.isPrivateVideo == true && File(video.path).exists()) {
                        fetchVideoInfo(video)
                    }
                }
            }
        }
    }

    /**
     * 恢复私有到SD卡
     */
    private fun restorePrivateToSDCard() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The backup lives in Movies/VPrivate/<package name> on shared storage.
                val dir =
                    File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                        "VPrivate"
                    )
                val backupDir = File(dir, mApplication.packageName)
                // Android Q 不是 RequestLegacy 模式的话，直接返回
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                    return@launch
                }
                // Both the VPrivate folder and the package folder must exist; otherwise there is
                // nothing to restore and the coroutine ends quietly.
                if (!dir.exists() || !backupDir.exists()) {
                    return@launch
                }
                // 读取配置文件，无配置文件时直接按目录内文件恢复
                val readPrivateConfig = backupDir.readPrivateConfig()
                if (readPrivateConfig.isNullOrEmpty()) {
                    restoreVideoWithoutConfig(backupDir, false)
                } else {
                    restorePrivateWithConfig(backupDir, readPrivateConfig)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 恢复回收站视频到SD卡
     */
    private fun restoreRecycleBinToSDCard() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val vDir = Environment.getExternalStorageDirectory()
                // The recycle bin sits under a hidden folder named after the package at the root
                // of shared storage; restoreVideoWithoutConfig returns at once if it does not
                // exist.
                val recycleBinDir =
                    File(
                        vDir,
                        ".${mApplication.packageName}/.nomedia/video/recycleBin"
                    )
                // Android Q 不是 RequestLegacy 模式的话，直接返回
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                    return@launch
                }
                // Recycle-bin files are restored under their own names and use DataStore progress
                // keys separate from the private restore.
                restoreVideoWithoutConfig(recycleBinDir, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 对所有未配置路径映射表的视频恢复
     */
    @Throws(FileNotFoundException::class)
    private suspend fun restoreVideoWithoutConfig(privateDir: File, isRecycleBin: Boolean) {
        if (!privateDir.exists()) return
        // Progress is kept per mode in DataStore: a completion flag and the set of source paths
        // already restored. A true flag ends the method before any file is listed.
        var completeKey = "private_restore_completed"
        var listKey = "private_restore_list"
        if (isRecycleBin) {
            completeKey = "recycle_bin_restore_completed"
            listKey = "recycle_bin_restore_list"
        }
        val has = mApplication.dataStore.data.map {
            it[booleanPreferencesKey(completeKey)] ?: false
        }.first()
        if (has) return
        // listFiles returns null when the directory cannot be listed; the filter drops empty
        // files, hidden files and the .nomedia marker.
        val videoFileArray = privateDir.listFiles(MediaFileFilter())
        if (videoFileArray == null || videoFileArray.isEmpty()) return
        // 已经恢复的视频列表, 防止中途终止重复进行恢复
        val list = mApplication.dataStore.data.map {
            it[stringSetPreferencesKey(listKey)] ?: emptySet()
        }.first()
        // Copied into a mutable set that grows as files are restored and is written back after
        // each success.
        val restoredSet = HashSet<String>(list)
        for (videoFile in videoFileArray) {
            // Files whose source path was restored on an earlier run are skipped, so an
            // interrupted restore picks up where it stopped.
            if (!videoFile.exists() || restoredSet.contains(videoFile.path)) {
                continue
            }
            var restoreVideoFile: File = videoFile
            if (!isRecycleBin) {
                // 如果需要恢复到相册，就需要去除末尾随机码
                // 回收站不需要还原，因为不添加到相册
                val absolutePath = videoFile.path
                // Everything after the last underscore of the whole path is dropped:
                // "/m/VPrivate/app/clip.mp4_x1" gives "/m/VPrivate/app/clip.mp4". A path with no
                // underscore gives an empty string, and the file is skipped.
                val split = absolutePath.substringBeforeLast("_", "")
                if (TextUtils.isEmpty(split)) continue
                restoreVideoFile = File(split)
            }
            // On Q and later only legacy storage mode continues, and the callers have already
            // returned otherwise. The file is registered with MediaStore under Movies with the
            // restored name, and only a non-null URI counts as restored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Environment.isExternalStorageLegacy()) {
                    // Android Q 以上，使用MediaStore进行文件创建
                    val values = ContentValues().apply {
                        put(MediaStore.MediaColumns.DISPLAY_NAME, restoreVideoFile.name)
                    }

                    val mediaStoreUri =
                        MediaStoreUtils.createMediaStoreUri(
                            mApplication.contentResolver, videoFile.path, Environment.DIRECTORY_MOVIES, values
                        )
                    // Progress is saved before the rescan of the new URI is launched.
                    if (mediaStoreUri != null) {
                        restoredSet.add(videoFile.path)
                        mApplication.dataStore.edit {
                            it[stringSetPreferencesKey(listKey)] = restoredSet
                        }
                        // 需要重新 scan 文件放入到 Media Store Database
                        scanVideo(mediaStoreUri)
                    }
                }
            } else {
                // A file that already sits at its restore path is not copied onto itself.
                val copyResult = restoreVideoFile.path == videoFile.path || run {
                    // Opening the output stream creates or truncates the destination; only a true
                    // result from copyFile counts as restored.
                    val from = FileInputStream(videoFile)
                    val to = FileOutputStream(restoreVideoFile)
                    MediaStoreUtils.copyFile(from, to)
                }
                // 复制成功，通告系统，更新视频存储库
                if (copyResult) {
                    restoredSet.add(videoFile.path)
                    mApplication.dataStore.edit {
                        it[stringSetPreferencesKey(listKey)] = restoredSet
                    }
                    // The system scanner is asked to index the restored path; its callback rescans
                    // the resulting URI into the database, and a null URI is ignored.
                    MediaScannerConnection.scanFile(
                        mApplication, arrayOf(restoreVideoFile.path), arrayOf("video/*")
                    ) { path, uri ->
                        CoroutineScope(Dispatchers.IO).launch {
                            // The scanner calls back on a new coroutine, which can happen after
                            // this method has returned.
                            if (uri != null) {
                                scanVideo(uri)
                            }
                        }
                    }
                }
            }
        }
        // 确保所有文件恢复成功了
        if (restoredSet.size == videoFileArray.size) {
            var invertedBooleanValue = true
            for (file in videoFileArray) {
                if (!restoredSet.contains(file.path)) {
                    invertedBooleanValue = false
                }
            }
            // 该字段表示是否恢复完毕，下次进入不需要重复走 MediaStore 创建循环
            mApplication.dataStore.edit {
                it[booleanPreferencesKey(completeKey)] = invertedBooleanValue
            }
            // 不需要该配置文件或文件夹了
            privateDir.delete()
        }
    }

    /**
     * 通过 配置文件 恢复
     */
    private suspend fun restorePrivateWithConfig(
        privateDir: File,
        privacyPathMap: Map<String, String>
    ) {
        // Each map entry pairs a destination path, the key, with the stored private copy, the
        // value. Progress uses the same DataStore keys as the private restore without a config.
        try {
            val hasRecord = mApplication.dataStore.data.map {
                it[booleanPreferencesKey("private_restore_completed")] ?: false
            }.first()
            if (hasRecord) return
            val list = mApplication.dataStore.data.map {
                it[stringSetPreferencesKey("private_restore_list")] ?: emptySet()
            }.first()
            val restoredSet = HashSet<String>(list)
            for (entry in privacyPathMap.entries) {
                // 已经恢复了，不再进入恢复
                if (restoredSet.contains(entry.value)) {
                    continue
                }
                val videoPrivateFile: File
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 路径中存在 %2F 这类编码字符，需要 decode 一下，否则 File 无法读取
                    var fileName = entry.value.substringAfterLast("%2F", "")
                    // On Q and later, the text after the last %2F is decoded and looked up inside
                    // privateDir as a file name: a value ending "%2Fmy%20clip.mp4" becomes
                    // privateDir/"my clip.mp4". A value with no %2F is used as a path, and a
                    // decode failure keeps the raw name.
                    videoPrivateFile = if (TextUtils.isEmpty(fileName)) {
                        File(entry.value)
                    } else {
                        try {
                            fileName = URLDecoder.decode(fileName, "UTF-8")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        File(privateDir, fileName)
                    }
                } else {
                    videoPrivateFile = File(entry.value)
                }
                // A missing stored copy is skipped and not recorded, so completion cannot be
                // recorded on this run.
                if (!videoPrivateFile.exists()) {
                    continue
                }
                // The key is the destination; on Q and later only its name is used, as the
                // MediaStore display name.
                val value = File(entry.key)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android Q 以上，使用MediaStore进行文件创建
                    if (Environment.isExternalStorageLegacy()) {
                        val values = ContentValues().also {
                            it.put(MediaStore.MediaColumns.DISPLAY_NAME, value.name)
                        }
                        val mediaStoreUri = MediaStoreUtils.createMediaStoreUri(
                            mApplication.contentResolver, videoPrivateFile.path,
                            Environment.DIRECTORY_MOVIES, values
                        )
                        if (mediaStoreUri != null) {
                            restoredSet.add(entry.value)
                            // 下次恢复直接恢复未恢复的即可
                            mApplication.dataStore.edit {
                                it[stringSetPreferencesKey("private_restore_list")] = restoredSet
                            }
                            // 需要重新 scan 文件放入到 Media Store Database
                            scanVideo(mediaStoreUri)
                        }
                    }
                    // Q and later always continue here, so the copy code below runs only on older
                    // versions.
                    continue
                }
                // Destinations outside shared storage are skipped and not recorded.
                if (!isInsideExternalStorage(value)) {
                    continue
                }
                val from = FileInputStream(videoPrivateFile)
                val to = FileOutputStream(value)
                // Opening the output stream creates or truncates the destination before the copy;
                // only a true result is recorded.
                val copyResult = MediaStoreUtils.copyFile(from, to)
                // 复制成功，通告系统，更新视频存储库
                if (copyResult) {
                    // Remember the entry as restored before restoring the video itself.
                    restoredSet.add(entry.value)
                    // 下次恢复直接恢复未恢复的即可
                    mApplication.dataStore.edit {
                        it[stringSetPreferencesKey("private_restore_list")] = restoredSet
                    }
                    // When the scanner gives no URI, the scanned path string is parsed as a Uri
                    // and rescanned instead.
                    MediaScannerConnection.scanFile(
                        mApplication,
                        arrayOf(value.path),
                        arrayOf("video/*")
                    ) { path, uri ->
                        CoroutineScope(Dispatchers.IO).launch {
                            if (uri == null) {
                                if (!TextUtils.isEmpty(path)) {
                                    scanVideo(Uri.parse(path))
                                }
                            } else {
                                scanVideo(uri)
                            }
                        }
                    }
                }
            }

            // 确保所有文件恢复成功了
            if (restoredSet.size != privacyPathMap.values.size) {
                return
            }
            var invertedBooleanValue = true
            for (path in privacyPathMap.values) {
                if (!restoredSet.contains(path)) {
                    invertedBooleanValue = false
                    return
                }
            }
            // 该字段表示是否恢复完毕，下次进入不需要重复走 MediaStore 创建循环
            mApplication.dataStore.edit {
                it[booleanPreferencesKey("private_restore_completed")] = invertedBooleanValue
            }
            // 不需要该配置文件或文件夹了
            privateDir.delete()
        } catch (e: Exception) {
            // Any exception ends the rest of this pass; progress saved for earlier entries
            // remains, so the next full scan continues from there.
            e.printStackTrace()
        }
    }

    /**
     * 判断目标文件是否位于外部存储目录内
     */
    private fun isInsideExternalStorage(file: File): Boolean {
        // Both paths are made canonical, which resolves ".." and symbolic links, then compared
        // with a trailing separator. With root "/storage/emulated/0",
        // "/storage/emulated/0/Movies/a.mp4" is inside, while the root itself and
        // "/storage/emulated/01/a.mp4" are not. An I/O error while resolving gives false.
        return try {
            val root = Environment.getExternalStorageDirectory().canonicalFile
            val target = file.canonicalFile
            target.path.startsWith(root.path + File.separator)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 用来过滤 .nomedia 目录下需要恢复的文件
     */
    class MediaFileFilter : FileFilter {
        override fun accept(file: File?): Boolean {
            // Only non-empty, non-hidden regular files other than the MediaStore ignore marker pass
            // (the hidden .config map is not a video). Null and directories are rejected.
            return file != null && file.isFile && file.length() > 0 && !file.isHidden &&
                !TextUtils.equals(MediaStore.MEDIA_IGNORE_FILENAME, file.name)
        }
    }


    /**
     * 搜索视频
     */
    fun searchVideos(
        query: String,
        order: String,
        asc: Boolean,
        isPrivateVideo: Boolean
    ): LiveData<List<VideoItem>> {
        val str1 = if (asc) {
            "ASC"
        } else {
            "DESC"
        }
        val isPrivateVideoStr = if (isPrivateVideo) "1" else "0"
        // The user text is wrapped in % and escaped with sqlEscapeString, so a quote cannot end
        // the literal. % and _ typed by the user keep their LIKE meaning, and SQLite's LIKE
        // ignores case for ASCII letters. order is inserted unquoted.
        val sql = SimpleSQLiteQuery(
            "SELECT * FROM video WHERE title LIKE ${DatabaseUtils.sqlEscapeString("%${query}%")}" +
                    " and is_private_video = $isPrivateVideoStr ORDER BY $order $str1"
        )
        // An exception while building the LiveData is printed and replaced by a new
        // MutableLiveData that never receives a value.
        return try {
            database.videoDao().searchVideos(sql)
        } catch (e: Exception) {
            e.printStackTrace()
            MutableLiveData()
        }
    }

    /**
     * 获取隐私视频/本地视频
     */
    fun getVideosByPrivacy(
        order: String,
        asc: Boolean, isPrivateVideo: Boolean
    ): LiveData<List<VideoItem>> {
        val str1 = if (asc) {
            "ASC"
        } else {
            "DESC"
        }
        val isPrivateVideoStr = if (isPrivateVideo) "1" else "0"
        // Same privacy filter and ordering as searchVideos but without a title match; on failure
        // the returned MutableLiveData carries no value.
        val sql = SimpleSQLiteQuery(
            "SELECT * FROM video WHERE is_private_video = $isPrivateVideoStr ORDER BY $order $str1"
        )
        return try {
            database.videoDao().getVideosByPrivacy(sql)
        } catch (e: Exception) {
            e.printStackTrace()
            MutableLiveData()
        }
    }
}
