package unnamed

/** A video playlist (table "playlist") with its cached count, total size and thumbnail. */
class Playlist(
    var title: String,
    var createTime: Long = System.currentTimeMillis()
) {
    var pId: Long = 0
    var thumbnail: String? = null
    var totalSize: Long = 0
    var videoCount: Int = 0
}
