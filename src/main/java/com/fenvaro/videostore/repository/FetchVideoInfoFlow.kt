package com.fenvaro.videostore.repository

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope

internal class FetchVideoInfoFlow(
    private val video: VideoItem,
    private val source: VideoDataSource
) {

    /**
     * Fills zero duration, width and height and a missing thumbnail from the media itself. The
     * database is written only if something changed, and errors are logged and swallowed.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        var mmr: MediaMetadataRetriever? = null
        try {
            var isUpdated = false
            if (video.duration == 0L) {
                mmr = MediaMetadataRetriever()
                mmr.setDataSource(source.application, Uri.parse(video.uriString))
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.let {
                    // Non-numeric metadata throws here, which skips every later step through the
                    // catch block.
                    val duration = it.toLong()
                    video.apply {
                        this.duration = duration
                    }
                    isUpdated = true
                }
            }

            if (video.width == 0) {
                // One retriever is opened lazily and shared by all later steps. Storing it in mmr
                // lets both release paths reach it.
                val mmr1 = mmr ?: MediaMetadataRetriever().apply {
                    mmr = this
                    setDataSource(source.application, Uri.parse(video.uriString))
                }
                mmr1.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.let {
                    val width = it.toInt()
                    video.apply {
                        this.width = width
                    }
                    isUpdated = true
                }
            }
            if (video.height == 0) {
                val mmr1 = mmr ?: MediaMetadataRetriever().apply {
                    mmr = this
                    setDataSource(source.application, Uri.parse(video.uriString))
                }
                mmr1.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.let {
                    val height = it.toInt()
                    video.apply {
                        this.height = height
                    }
                    isUpdated = true
                }
            }

            val thumbnailPathRoot =
                File(
                    source.application.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "thumbnail"
                )
            if (!thumbnailPathRoot.exists()) {
                thumbnailPathRoot.mkdir()
            }
            // A new thumbnail is named by the current time in milliseconds. A stored path whose
            // file is gone is regenerated under the same path.
            val thumbnailFile = if (TextUtils.isEmpty(video.thumbnail)) {
                File(thumbnailPathRoot, System.currentTimeMillis().toString())
            } else {
                File(video.thumbnail)
            }

            if (!thumbnailFile.exists()) {
                val mmr1 = mmr ?: MediaMetadataRetriever().apply {
                    mmr = this
                    setDataSource(source.application, Uri.parse(video.uriString))
                }
                // A square video, or one whose size is still 0 by 0, counts as landscape: the
                // target is 720x480, else 480x720.
                val isLandscape = video.width >= video.height
                val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // A negative time lets the retriever choose a representative frame.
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

                bitmap?.let {
                    val softClip = FileOutputStream(thumbnailFile)
                    // WEBP_LOSSY at quality 50 from API 30, plain WEBP at 75 below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        it.compress(Bitmap.CompressFormat.WEBP_LOSSY, 50, softClip)
                    } else {
                        it.compress(Bitmap.CompressFormat.WEBP, 75, softClip)
                    }
                    softClip.flush()
                    softClip.close()
                    video.apply {
                        thumbnail = thumbnailFile.path
                    }
                    isUpdated = true
                }
            }
            mmr?.release()
            // Already released; the error path must not release it again.
            mmr = null

            if (isUpdated) {
                val videoDao = source.database.videoDao()
                videoDao.updateVideoInfo(
                    video.id,
                    video.duration,
                    video.width,
                    video.height,
                    video.thumbnail
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
            mmr?.release()
        }
    }
}
