package unnamed

/** A row of the video play history: a video that was played, with where it was left. */
class PlayHistory(video: VideoItem) {
    var videoId: Long = video.videoId
    var title: String = video.title
    var isExternal: Boolean = video.isExternal
    var path: String = video.path
    var lastPosition: Long = video.lastPosition
    var progress: Int = video.progress
    var time: Long = System.currentTimeMillis()
}
