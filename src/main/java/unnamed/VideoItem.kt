package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * A video of the library (table "video"): its MediaStore id and uri, file, names, size, length,
 * frame size, dates, folder, and the library's own state (thumbnail, private, watch times). Folder
 * queries fill [videoCount] and [recentAddedCount] instead of one video's fields.
 */
class VideoItem(
    var videoId: Long,
    var uriString: String,
    var path: String,
    var displayName: String,
    var title: String,
    var extension: String,
    var size: Long,
    var duration: Long,
    var width: Int,
    var height: Int,
    var mimeType: String,
    var dateTaken: Long,
    var dateModified: Long,
    var folderName: String,
    var folderPath: String,
    var isRecentAdded: Boolean
) : Parcelable {
    var thumbnail: String = ""
    var isPrivateVideo: Boolean = false
    var lastWatchTime: Long = Long.MIN_VALUE
    var lastPlaybackTime: Long = 0
    var videoCount: Int = 0
    var recentAddedCount: Int = 0
    /** Set when the video was deleted from the library and kept at [recyclePath]. */
    var isDeleted: Boolean = false
    var originalPath: String = ""
    var recycleUri: String = ""
    var recyclePath: String = ""

    /** The MediaStore id under its other name; -999 marks an ad row. */
    var id: Long
        get() = videoId
        set(value) {
            videoId = value
        }

    /** An empty row (an ad row of a list). */
    constructor() : this(0, "", "", "", "", "", 0, 0, 0, 0, "", 0, 0, "", "", false)

    /** A copy of [video] (the background player saves its progress on a copy). */
    constructor(video: VideoItem) : this(
        video.videoId, video.uriString, video.path, video.displayName, video.title, video.extension, video.size,
        video.duration, video.width, video.height, video.mimeType, video.dateTaken, video.dateModified,
        video.folderName, video.folderPath, video.isRecentAdded
    ) {
        thumbnail = video.thumbnail
        isPrivateVideo = video.isPrivateVideo
        lastWatchTime = video.lastWatchTime
        lastPlaybackTime = video.lastPlaybackTime
        playCount = video.playCount
        progress = video.progress
        isExternal = video.isExternal
    }

    var playCount: Int = 0
    /** Percent of the video watched. */
    var progress: Int = 0
    /** A video opened from outside the library (another app's file or stream). */
    var isExternal: Boolean = false

    /** Where playback was left, in ms: the resume position under its other name. */
    var lastPosition: Long
        get() = lastPlaybackTime
        set(value) {
            lastPlaybackTime = value
        }

    /** What the cover is loaded from: the thumbnail file, else the video itself. */
    val thumbnailSource: String
        get() = thumbnail.ifEmpty { path }

    override fun equals(other: Any?) = other is VideoItem && other.videoId == videoId

    override fun hashCode() = videoId.hashCode()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(videoId); dest.writeString(uriString); dest.writeString(path)
        dest.writeString(displayName); dest.writeString(title); dest.writeString(extension)
        dest.writeLong(size); dest.writeLong(duration); dest.writeInt(width); dest.writeInt(height)
        dest.writeString(mimeType); dest.writeLong(dateTaken); dest.writeLong(dateModified)
        dest.writeString(folderName); dest.writeString(folderPath); dest.writeInt(if (isRecentAdded) 1 else 0)
        dest.writeString(thumbnail); dest.writeInt(if (isPrivateVideo) 1 else 0)
        dest.writeLong(lastWatchTime); dest.writeLong(lastPlaybackTime)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoItem> {
            override fun createFromParcel(p: Parcel) = VideoItem(
                p.readLong(), p.readString()!!, p.readString()!!, p.readString()!!, p.readString()!!,
                p.readString()!!, p.readLong(), p.readLong(), p.readInt(), p.readInt(), p.readString()!!,
                p.readLong(), p.readLong(), p.readString()!!, p.readString()!!, p.readInt() == 1
            ).apply {
                thumbnail = p.readString()!!
                isPrivateVideo = p.readInt() == 1
                lastWatchTime = p.readLong()
                lastPlaybackTime = p.readLong()
            }

            override fun newArray(size: Int) = arrayOfNulls<VideoItem>(size)
        }
    }
}
