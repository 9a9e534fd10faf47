package unnamed

import android.content.Context

/** Broadcast actions of the video playback, named after the package as the background service's are. */
object PlaybackActions {
    /** Sent just before a video starts to play. */
    @JvmStatic
    fun getPlayStartedAction(context: Context): String = context.packageName + ".VIDEO_PLAY_STARTED"
}
