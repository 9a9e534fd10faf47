package unnamed

/** One video in one playlist (table "videoPlayList"). */
class VideoRecord(
    var vId: Long,
    var pId: Long,
    var updateTime: Long
) {
    var id: Long = 0
}
