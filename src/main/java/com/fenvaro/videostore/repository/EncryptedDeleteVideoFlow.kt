package com.fenvaro.videostore.repository

import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.fenvaro.videostore.widget.exception.DeleteFailedException
import java.io.File
import kotlinx.coroutines.flow.FlowCollector

/**
 * Deletes the given videos and reports the result through the collector instead of returning it.
 * Exceptions are logged and emitted, not rethrown.
 */
internal class EncryptedDeleteVideoFlow(
    private val videos: List<VideoItem>,
    private val source: VideoDataSource,
    private val path: String
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        try {
            // On API 30 and above only a system delete request is emitted for the caller to
            // launch. No row, file or database entry is changed here.
            if (Build.VERSION.SDK_INT >= 30) {
                val uris = videos.map { video ->
                    Uri.parse(video.uriString)
                }
                val intent = MediaStore.createDeleteRequest(
                    source.application.contentResolver,
                    uris
                )
                collector.emit(intent)
            } else {
                val successVideos = arrayListOf<VideoItem>()
                videos.forEach { video ->
                    val deleteCount = source.application.contentResolver.delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Media._ID + "=?",
                        arrayOf(video.id.toString())
                    )
                    // A video whose row delete count is zero is skipped without a report of its
                    // own.
                    when {
                        deleteCount > 0 -> {
                            val file = File(video.uriString)
                            if (file.exists()) {
                                file.delete()
                            }
                            successVideos.add(video)
                            video.isDeleted = true
                            // The current path is kept as originalPath. recyclePath and folderPath
                            // both become the path given to this class.
                            video.originalPath = video.path
                            video.recycleUri = video.uriString
                            video.recyclePath = path
                            video.folderPath = path
                            val videoDao = source.database.videoDao()
                            val oldVideo = videoDao.getVideoById(video.id)
                            // Inserts the row if it is absent, otherwise updates it, so a video is
                            // never stored twice.
                            if (oldVideo == null) {
                                videoDao.insertVideo(video)
                            } else {
                                videoDao.updateVideo(video)
                            }
                        }
                    }
                }
                // One success is enough to emit null; failures of the other videos are not
                // reported.
                if (successVideos.isEmpty()) {
                    collector.emit(DeleteFailedException())
                } else {
                    collector.emit(null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            collector.emit(e)
        }
    }
}
