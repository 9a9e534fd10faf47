/*
 * Stores videos, playlists, the records linking videos to playlists, and play history in one
 * SQLite file, with inner DAO classes as the only way in. Each DAO write goes straight to
 * writableDatabase on the caller's thread and, except the history insert, then calls changed().
 * Reads either return a list at once through list(), which maps every cursor row with a converter
 * such as toVideo, or return a QueryLiveData. A QueryLiveData re-runs its query on the single
 * executor thread when it gains an observer and after each change while observed. getInstance
 * hands out one shared instance built on the application context.
 */
package com.fenvaro.videostore.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteProgram
import androidx.lifecycle.LiveData
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteProgram
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.Executors
import unnamed.Playlist
import unnamed.PlayHistory
import unnamed.VideoItem
import unnamed.VideoRecord

/**
 * The video store's database: videos, playlists and playlist records. Query results handed out as
 * LiveData are read again whenever a table changes, while they are observed.
 */
class VideoStoreDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, "video_store.db", null, 1) {

    /**
     * One worker thread, so scheduled tasks and LiveData reloads run one after another in the
     * order they were queued.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Weak keys let a QueryLiveData that nobody holds any more be collected without being removed
     * by hand. The set itself is not synchronized, hence the locks around add and around the copy
     * in changed().
     */
    private val live = Collections.newSetFromMap(WeakHashMap<QueryLiveData<*>, Boolean>())
    private val videoDao = VideoDao()
    private val playlistDao = PlaylistDao()
    private val videoRecordDao = VideoRecordDao()
    private val historyDao = HistoryDao()

    override fun onCreate(db: SQLiteDatabase) {
        // video_id has no AUTOINCREMENT, so ids come from VideoItem.videoId, and VideoDao.insert
        // with CONFLICT_REPLACE overwrites the row that has the same id.
        db.execSQL(
            "CREATE TABLE video (video_id INTEGER PRIMARY KEY, uri TEXT, path TEXT, display_name TEXT, " +
                "title TEXT, extension TEXT, size INTEGER, duration INTEGER, width INTEGER, height INTEGER, " +
                "mime_type TEXT, date_taken INTEGER, date_modified INTEGER, folder_name TEXT, folder_path TEXT, " +
                "recent_added INTEGER, thumbnail TEXT, is_private_video INTEGER, last_watch_time INTEGER, " +
                "last_playback_time INTEGER)"
        )
        db.execSQL(
            "CREATE TABLE playlist (pId INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, thumbnail TEXT, " +
                "totalSize INTEGER, videoCount INTEGER, createTime INTEGER)"
        )
        // vId and pId are plain integers with no foreign keys, so deleting a video or playlist
        // leaves its records until VideoRecordDao.delete removes them.
        db.execSQL(
            "CREATE TABLE videoPlayList (id INTEGER PRIMARY KEY AUTOINCREMENT, vId INTEGER, pId INTEGER, " +
                "updateTime INTEGER)"
        )
        db.execSQL(
            "CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER, title TEXT, " +
                "external INTEGER, path TEXT, last_position INTEGER, progress INTEGER, time INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun videoDao() = videoDao

    fun playlistDao() = playlistDao

    fun videoRecordDao() = videoRecordDao

    fun historyDao() = historyDao

    /** Runs [task] on the database's own thread. */
    fun scheduleTask(task: () -> Unit) {
        // Returns at once; the task runs later on the executor thread.
        executor.execute(task)
    }

    private fun changed() {
        // The set is copied under the lock and reloaded outside it, so a liveList call during the
        // loop cannot change the set being iterated. Unobserved instances are skipped; onActive
        // reloads them when they are observed again.
        synchronized(live) { live.toList() }.forEach { if (it.hasActiveObservers()) it.reload() }
    }

    /** With [query], its bound arguments are bound to [sql] in place of [args]. */
    private fun <T> list(sql: String, args: Array<String>?, row: (Cursor) -> T, query: SimpleSQLiteQuery? = null): MutableList<T> =
        (if (query == null) readableDatabase.rawQuery(sql, args) else readableDatabase.rawQueryWithFactory(
            { _, driver, table, q -> query.bindTo(Program(q)); SQLiteCursor(driver, table, q) }, sql, null, ""
        )).use { c ->
            val out = ArrayList<T>()
            // The cursor starts before the first row, so an empty result gives an empty list. With
            // a SimpleSQLiteQuery, its arguments were already bound through Program by the
            // factory, which is why args is null on that path. use closes the cursor even if row
            // throws.
            while (c.moveToNext()) out.add(row(c))
            out
        }

    /**
     * Each call builds and registers a new instance; nothing is read until it gets its first
     * active observer.
     */
    private fun <T> liveList(query: SimpleSQLiteQuery, row: (Cursor) -> T): LiveData<List<T>> =
        QueryLiveData<List<T>> { list(query.sql, null, row, query) }.also { synchronized(live) { live.add(it) } }

    /** Hands a query's bound arguments to the statement that runs it. */
    private class Program(private val statement: SQLiteProgram) : SupportSQLiteProgram {
        /**
         * Indexes pass through unchanged, so they stay 1-based as SQLiteProgram expects.
         */
        override fun bindNull(index: Int) = statement.bindNull(index)
        override fun bindLong(index: Int, value: Long) = statement.bindLong(index, value)
        override fun bindDouble(index: Int, value: Double) = statement.bindDouble(index, value)
        override fun bindString(index: Int, value: String) = statement.bindString(index, value)
        override fun bindBlob(index: Int, value: ByteArray) = statement.bindBlob(index, value)
        override fun clearBindings() = statement.clearBindings()
        override fun close() = statement.close()
    }

    private inner class QueryLiveData<T>(private val load: () -> T) : LiveData<T>() {
        /**
         * Reloading on every activation picks up changes made while no one was observing, since
         * changed() skips inactive instances.
         */
        override fun onActive() = reload()

        fun reload() {
            // load runs on the executor thread and postValue hands the result to the main thread.
            // If several posts arrive before the main thread runs, observers see only the last.
            executor.execute { postValue(load()) }
        }
    }

    /**
     * A missing column reads as null, which toVideo turns into "" with orEmpty, so the same mapper
     * works for queries that select fewer columns.
     */
    private fun Cursor.str(name: String): String? = getColumnIndex(name).let { if (it < 0) null else getString(it) }

    /**
     * A missing column reads as 0.
     */
    private fun Cursor.long(name: String): Long = getColumnIndex(name).let { if (it < 0) 0 else getLong(it) }

    private fun toVideo(c: Cursor) = VideoItem(
        c.long("video_id"), c.str("uri").orEmpty(), c.str("path").orEmpty(), c.str("display_name").orEmpty(),
        c.str("title").orEmpty(), c.str("extension").orEmpty(), c.long("size"), c.long("duration"),
        c.long("width").toInt(), c.long("height").toInt(), c.str("mime_type").orEmpty(), c.long("date_taken"),
        c.long("date_modified"), c.str("folder_name").orEmpty(), c.str("folder_path").orEmpty(),
        c.long("recent_added") == 1L
    ).apply {
        thumbnail = c.str("thumbnail").orEmpty()
        // Booleans are stored as 1 or 0, as values() writes them; any other number reads as false.
        isPrivateVideo = c.long("is_private_video") == 1L
        // Without this column lastWatchTime keeps the value VideoItem starts with, instead of
        // being set to 0.
        if (c.getColumnIndex("last_watch_time") >= 0) lastWatchTime = c.long("last_watch_time")
        lastPlaybackTime = c.long("last_playback_time")
        // Neither column exists in the video table, so both stay 0 unless a caller's query selects
        // values under these names.
        videoCount = c.long("video_count").toInt()
        recentAddedCount = c.long("video_recent_added_count").toInt()
    }

    /**
     * Every column is written, video_id included, so update() also rewrites the id with its own
     * value.
     */
    private fun values(v: VideoItem) = ContentValues().apply {
        put("video_id", v.videoId); put("uri", v.uriString); put("path", v.path)
        put("display_name", v.displayName); put("title", v.title); put("extension", v.extension)
        put("size", v.size); put("duration", v.duration); put("width", v.width); put("height", v.height)
        put("mime_type", v.mimeType); put("date_taken", v.dateTaken); put("date_modified", v.dateModified)
        put("folder_name", v.folderName); put("folder_path", v.folderPath)
        put("recent_added", if (v.isRecentAdded) 1 else 0); put("thumbnail", v.thumbnail)
        put("is_private_video", if (v.isPrivateVideo) 1 else 0); put("last_watch_time", v.lastWatchTime)
        put("last_playback_time", v.lastPlaybackTime)
    }

    private fun toPlaylist(c: Cursor) = Playlist(c.str("title").orEmpty(), c.long("createTime")).apply {
        pId = c.long("pId"); thumbnail = c.str("thumbnail"); totalSize = c.long("totalSize")
        videoCount = c.long("videoCount").toInt()
    }

    private fun values(p: Playlist) = ContentValues().apply {
        // A pId of 0 means not yet stored: the column is left out so AUTOINCREMENT picks one, and
        // PlaylistDao.insert stores the new row id back in pId.
        if (p.pId != 0L) put("pId", p.pId)
        put("title", p.title); put("thumbnail", p.thumbnail); put("totalSize", p.totalSize)
        put("videoCount", p.videoCount); put("createTime", p.createTime)
    }

    private fun toRecord(c: Cursor) = VideoRecord(c.long("vId"), c.long("pId"), c.long("updateTime")).apply {
        id = c.long("id")
    }

    inner class VideoDao {
        fun insert(video: VideoItem) {
            // Replacing deletes the old row and inserts the new one, so every column comes from
            // video.
            writableDatabase.insertWithOnConflict("video", null, values(video), SQLiteDatabase.CONFLICT_REPLACE)
            changed()
        }

        fun update(video: VideoItem) {
            writableDatabase.update("video", values(video), "video_id = ?", arrayOf(video.videoId.toString()))
            changed()
        }

        fun delete(video: VideoItem) {
            writableDatabase.delete("video", "video_id = ?", arrayOf(video.videoId.toString()))
            changed()
        }

        /**
         * Only these three columns change; the rest of the row is kept.
         */
        fun updateRename(videoId: Long, title: String, displayName: String, path: String) {
            val v = ContentValues().apply { put("title", title); put("display_name", displayName); put("path", path) }
            writableDatabase.update("video", v, "video_id = ?", arrayOf(videoId.toString()))
            changed()
        }

        /**
         * Only these four columns change; the rest of the row is kept.
         */
        fun updateVideoInfo(videoId: Long, duration: Long, width: Int, height: Int, thumbnail: String) {
            val v = ContentValues().apply {
                put("duration", duration); put("width", width); put("height", height); put("thumbnail", thumbnail)
            }
            writableDatabase.update("video", v, "video_id = ?", arrayOf(videoId.toString()))
            changed()
        }

        fun getAllVideos(): List<VideoItem> = list("SELECT * FROM video", null, ::toVideo)

        fun findVideoById(videoId: Long): VideoItem? =
            list("SELECT * FROM video WHERE video_id = ?", arrayOf(videoId.toString()), ::toVideo).firstOrNull()

        fun getVideoByVideoId(videoId: Long): VideoItem? = findVideoById(videoId)

        fun queryVideosInFolder(folderPath: String): List<VideoItem> =
            list("SELECT * FROM video WHERE folder_path = ?", arrayOf(folderPath), ::toVideo)

        fun getVideoByUri(uri: String): VideoItem? =
            list("SELECT * FROM video WHERE uri = ?", arrayOf(uri), ::toVideo).firstOrNull()

        /** The last watched video among the private (1) or the other (0) videos. */
        fun getLatestVideo(isPrivate: Int): VideoItem? = list(
            "SELECT * FROM video WHERE is_private_video = ? AND last_watch_time != ? ORDER BY last_watch_time DESC LIMIT 1",
            arrayOf(isPrivate.toString(), Long.MIN_VALUE.toString()), ::toVideo
        ).firstOrNull()

        /**
         * The four query methods run a SimpleSQLiteQuery built by the caller, so its column names
         * must match what toVideo looks up.
         */
        fun getFolders(query: SimpleSQLiteQuery): LiveData<List<VideoItem>> = liveList(query, ::toVideo)

        fun getFolderVideos(query: SimpleSQLiteQuery): LiveData<List<VideoItem>> = liveList(query, ::toVideo)

        fun searchVideos(query: SimpleSQLiteQuery): LiveData<List<VideoItem>> = liveList(query, ::toVideo)

        fun getVideosByPrivacy(query: SimpleSQLiteQuery): LiveData<List<VideoItem>> = liveList(query, ::toVideo)
    }

    inner class PlaylistDao {
        fun insert(playlist: Playlist) {
            playlist.pId = writableDatabase.insert("playlist", null, values(playlist))
            changed()
        }

        fun update(playlist: Playlist) {
            writableDatabase.update("playlist", values(playlist), "pId = ?", arrayOf(playlist.pId.toString()))
            changed()
        }

        fun delete(playlist: Playlist) {
            writableDatabase.delete("playlist", "pId = ?", arrayOf(playlist.pId.toString()))
            changed()
        }

        fun rename(pId: Long, title: String) {
            writableDatabase.update("playlist", ContentValues().apply { put("title", title) }, "pId = ?", arrayOf(pId.toString()))
            changed()
        }

        fun getAllPlayLists(): List<Playlist> = list("SELECT * FROM playlist", null, ::toPlaylist)

        fun getPlayLists(): LiveData<List<Playlist>> = liveList(SimpleSQLiteQuery("SELECT * FROM playlist ORDER BY createTime DESC"), ::toPlaylist)

        /**
         * first() throws NoSuchElementException when no playlist has this id, while the other
         * finders return null.
         */
        fun getPlayListById(pId: Long): Playlist =
            list("SELECT * FROM playlist WHERE pId = ?", arrayOf(pId.toString()), ::toPlaylist).first()

        fun getPlayListByTitle(title: String): Playlist? =
            list("SELECT * FROM playlist WHERE title = ?", arrayOf(title), ::toPlaylist).firstOrNull()
    }

    inner class HistoryDao {
        fun insert(history: PlayHistory) {
            val v = ContentValues().apply {
                put("video_id", history.videoId); put("title", history.title); put("external", if (history.isExternal) 1 else 0)
                put("path", history.path); put("last_position", history.lastPosition); put("progress", history.progress)
                put("time", history.time)
            }
            // No changed() call, so a history insert reloads no LiveData.
            writableDatabase.insert("history", null, v)
        }
    }

    inner class VideoRecordDao {
        fun insert(record: VideoRecord) {
            record.id = writableDatabase.insert("videoPlayList", null, ContentValues().apply {
                put("vId", record.vId); put("pId", record.pId); put("updateTime", record.updateTime)
            })
            changed()
        }

        fun delete(records: List<VideoRecord>) {
            // One delete statement per record id, and a single changed() after all of them.
            for (r in records) writableDatabase.delete("videoPlayList", "id = ?", arrayOf(r.id.toString()))
            changed()
        }

        fun getRecordsByPlayListId(pId: Long): MutableList<VideoRecord> =
            list("SELECT * FROM videoPlayList WHERE pId = ?", arrayOf(pId.toString()), ::toRecord)

        fun getRecords(pId: Long, vId: Long): List<VideoRecord> =
            list("SELECT * FROM videoPlayList WHERE pId = ? AND vId = ?", arrayOf(pId.toString(), vId.toString()), ::toRecord)

        /**
         * Rows are mapped with toVideo, so the query is expected to return video columns, not
         * videoPlayList columns.
         */
        fun getPlayListVideos(query: SimpleSQLiteQuery): LiveData<List<VideoItem>> = liveList(query, ::toVideo)
    }

    companion object {
        /**
         * Volatile makes a non-null instance seen by one thread the fully built one.
         */
        @Volatile
        private var instance: VideoStoreDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): VideoStoreDatabase = instance ?: synchronized(this) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two helpers. The application context keeps the shared helper from holding
            // an Activity.
            instance ?: VideoStoreDatabase(context.applicationContext).also { instance = it }
        }
    }
}
