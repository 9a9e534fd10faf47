package unnamed

import android.net.Uri

/** The media being cast: a local file with its title, display name, duration (ms) and cover. */
data class MediaBean(
    val path: String,
    val uri: Uri,
    val title: String,
    val name: String,
    val duration: Long,
    val cover: String? = null
) {
    fun path() = path

    fun title() = title
}
