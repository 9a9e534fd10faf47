package com.fenvaro.videostore.repository

import android.app.Application
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils

import unnamed.Playlist
import com.fenvaro.videostore.database.VideoDatabase
import unnamed.VideoItem
import com.fenvaro.videostore.widget.exception.AddFailedException
import com.fenvaro.videostore.widget.exception.DeleteFailedException

import java.io.File
import java.io.FileFilter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * @desc [VideoDataSource] provides interfaces for querying or receiving video information on a device
 *
 */
internal class VideoDataSource(
    private val mApplication: Application
) {
    /**
     * Lazy, so the database is opened on first use instead of at construction.
     */
    private val database by lazy { VideoDatabase.getInstance(mApplication) }

    /**
     * Emits null after inserting the playlist, AddFailedException when a playlist with the same
     * title already exists, or the caught exception. The name check and the insert are two
     * separate calls.
     */
    fun addPlayLists(title: String): Flow<Exception?> = flow {
        try {
            val currentTime = System.currentTimeMillis()
            val playlist =
                Playlist(
                    title = title,
                    createTime = currentTime
                )
            if (database.playlistDao().getPlaylistByName(title) != null) {
                emit(AddFailedException())
                return@flow
            }
            database.playlistDao().insertPlaylist(playlist)
            emit(null)
        } catch (e: Exception) {
            e.printStackTrace()
            emit(e)
        }
    }

    fun deleteVideoAndThumbnail(videoList: List<VideoItem>): Flow<Any?> =
        flow {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val list = arrayListOf<Uri>()
                    val privateVideoList = arrayListOf<VideoItem>()
                    videoList.forEach { video ->
                        if (video.isPrivateVideo) {
                            privateVideoList.add(video)
                        } else {
                            list.add(Uri.parse(video.uriString))
                        }
                    }
                    // On Android R and later, shared videos are removed only after the user
                    // confirms the request, so the collector gets the request to launch instead of
                    // null. When the list holds any private video, only the private videos are
                    // deleted here.
                    if (privateVideoList.isEmpty()) {
                        val intentSender = MediaStore.createDeleteRequest(mApplication.contentResolver, list)
                        emit(intentSender)
                    } else {
                        privateVideoList.forEach {
                            File(it.filePath).apply {
                                // A missing file is skipped, and a failed delete is not reported.
                                if (exists()) delete()
                            }
                            File(it.thumbnailPath).apply {
                                if (exists()) delete()
                            }
                            database.videoRecordDao().deleteRecordByVideoId(it.id)
                        }
                        database.videoDao().deleteVideos(privateVideoList)
                        emit(null)
                    }
                } else {
                    val videos: MutableList<VideoItem> = mutableListOf()
                    videoList.forEach { video ->
                        videos.add(video)
                        if (!video.isPrivateVideo) {
                            val count = mApplication.contentResolver
                                .delete(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    "${MediaStore.Video.Media._ID}=?",
                                    arrayOf(video.id.toString())
                                )
                            // A count above zero means the MediaStore row was removed. Only then
                            // are the file, thumbnail and watch records deleted.
                            if (count > 0) {
                                videos.add(video)
                                File(video.filePath).apply {
                                    if (exists()) delete()
                                }
                                File(video.thumbnailPath).apply {
                                    if (exists()) delete()
                                }
                                database.videoRecordDao().deleteRecordByVideoId(video.id)
                            }
                            return@forEach
                        }
                        File(video.filePath).apply {
                            if (exists()) delete()
                        }
                        File(video.thumbnailPath).apply {
                            if (exists()) delete()
                        }
                    }
                    database.videoDao().deleteVideos(videos)
                    emit(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emit(e)
            }
        }

    /**
     * Exceptions here are not caught, so they reach the collector instead of being emitted.
     */
    fun deleteVideoInFolder(folderPathList: List<String>): Flow<Any?> = flow {
        val videos: MutableList<VideoItem> = mutableListOf()
        folderPathList.forEach {
            videos.addAll(database.videoDao().getVideosInFolder(it))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val list = arrayListOf<Uri>()
            videos.forEach { video ->
                list.add(Uri.parse(video.uriString))
            }
            // Every video found in all the given folders goes into one user confirmation request.
            val intentSender = MediaStore.createDeleteRequest(mApplication.contentResolver, list)
            emit(intentSender)
        } else {
            val videoList: MutableList<VideoItem> = mutableListOf()
            videos.forEach {
                val count = mApplication.contentResolver
                    .delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        "${MediaStore.Video.Media._ID}=?",
                        arrayOf(it.id.toString())
                    )
                if (count > 0) {
                    File(it.filePath).apply {
                        if (exists()) delete()
                    }
                    videoList.add(it)
                    File(it.thumbnailPath).apply {
                        if (exists()) delete()
                    }
                    database.videoRecordDao().deleteRecordByVideoId(it.id)
                }

            }
            // Before R, nothing was removed from MediaStore, which also covers an empty folder
            // list or folders with no videos.
            if (videoList.isEmpty()) {
                emit(DeleteFailedException())
                return@flow
            }
            database.videoDao().deleteVideos(videoList)
            emit(null)
        }
    }

    /**
     * Accepts only non-empty, non-hidden files that are not the MediaStore ignore marker file. A
     * null file is rejected.
     */
    class MediaFileFilter : FileFilter {
        override fun accept(file: File?): Boolean {
            if (file == null) return false
            return file.length() > 0 && !file.isHidden
                    && !TextUtils.equals(MediaStore.MEDIA_IGNORE_FILENAME, file.name)
        }
    }
}
