package unnamed

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object UriPathResolver {
    /** The file path behind a picked file's uri (a file uri or a MediaStore row), or null. */
    fun resolve(context: Context, uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == "file") return uri.path
        return runCatching {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        }.getOrNull()
    }
}
