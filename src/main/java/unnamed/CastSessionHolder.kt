package unnamed

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File

/** Holds the media of the current cast session. */
object CastSessionHolder {

    var mediaBean: MediaBean? = null

    /** Describes the local file at [path]; null when there is no path. */
    fun createMediaItem(context: Context, path: String?): MediaBean? {
        if (path.isNullOrEmpty()) return null
        val file = File(path)
        val duration = runCatching {
            MediaMetadataRetriever().run {
                try {
                    setDataSource(path)
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                } finally {
                    release()
                }
            }
        }.getOrNull()?.toLongOrNull() ?: 0L
        return MediaBean(path, Uri.fromFile(file), file.nameWithoutExtension, file.name, duration)
    }
}
