package unnamed

import android.net.Uri

/**
 * A file produced by a file operation: its media id, path, title, display name and uri; a rename
 * also gives the name and path it had before.
 */
data class FileBean(
    var id: Long = 0,
    var path: String? = null,
    var title: String? = null,
    var name: String? = null,
    var uri: Uri? = null,
    var originalName: String? = null,
    var originalPath: String? = null
) {
    val newName: String? get() = name

    val newPath: String? get() = path
}
