package unnamed

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream

object MediaStoreUtils {
    /** Copies [from] to [to] and closes both; false when the copy failed. */
    @JvmStatic
    fun copyFile(from: InputStream, to: OutputStream): Boolean = try {
        from.use { i -> to.use { o -> i.copyTo(o) } }
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    /**
     * Adds the file at [path] to MediaStore's videos under [folder] (a relative path such as
     * Movies) with [values], copying its content; returns the new uri, or null when that failed.
     */
    @JvmStatic
    fun createMediaStoreUri(resolver: ContentResolver, path: String, folder: String, values: ContentValues): Uri? {
        val file = File(path)
        if (!file.exists()) return null
        values.put(MediaStore.Video.Media.RELATIVE_PATH, folder)
        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        val out = resolver.openOutputStream(uri)
        if (out == null || !copyFile(FileInputStream(file), out)) {
            resolver.delete(uri, null, null)
            return null
        }
        return uri
    }
}
