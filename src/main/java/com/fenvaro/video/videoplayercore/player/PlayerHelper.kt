package com.fenvaro.video.videoplayercore.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.view.View
import unnamed.VideoItem

/**
 * The video player core: one MediaPlayer playing a playlist of videos onto a TextureView. It keeps
 * the playlist, the current index and the position to resume at.
 */
class PlayerHelper private constructor(context: Context) {

    private val appContext = context.applicationContext
    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    private var textureView: TextureView? = null
    private val playlist = ArrayList<VideoItem>()
    private var pendingSeek = 0
    private var index = 0

    /** The playlist's playing video; setting it plays the video at that index. */
    var currentIndex: Int
        get() = index
        set(value) = play(value)
    var sleepRemaining = 0L
        private set
    /** True while the video plays on with no screen (the background service's notification). */
    var backgroundMode = false
    var listener: (() -> Unit)? = null

    /** The view the video is drawn on. */
    fun getVideoView(): View? = textureView

    /** Replaces the playlist. */
    fun setPlaylist(list: List<VideoItem>) {
        playlist.clear()
        playlist.addAll(list)
    }

    fun getPlaylist(): List<VideoItem> = playlist

    fun getVideoList(): List<VideoItem> = playlist

    /** The folder of the playing video. */
    fun getCurrentFolder(): String = currentVideo()?.folderPath.orEmpty()

    fun currentVideo(): VideoItem? = playlist.getOrNull(index)

    fun attach(view: TextureView) {
        textureView = view
        view.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
                surface?.release()
                surface = Surface(st)
                player?.setSurface(surface)
            }

            override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureDestroyed(st: SurfaceTexture) = true
            override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
        }
    }

    /** Plays the playlist's video at [index] from [position] ms. */
    fun play(index: Int, position: Int = 0) {
        val video = playlist.getOrNull(index) ?: return
        this.index = index
        player?.release()
        player = null
        pendingSeek = position
        player = MediaPlayer().apply {
            try {
                setDataSource(video.path)
            } catch (e: Exception) {
                release()
                return
            }
            textureView?.surfaceTexture?.let { setSurface(surface ?: Surface(it).also { s -> surface = s }) }
            setOnPreparedListener {
                if (pendingSeek > 0) it.seekTo(pendingSeek)
                it.start()
                listener?.invoke()
            }
            setOnCompletionListener {
                video.lastPlaybackTime = 0
                if (currentIndex + 1 < playlist.size) play(currentIndex + 1) else listener?.invoke()
            }
            prepareAsync()
        }
    }

    fun isPlaying() = player?.isPlaying == true

    fun getCurrentPosition() = player?.currentPosition ?: 0

    fun getDuration() = player?.duration ?: 0

    fun pause() {
        player?.takeIf { it.isPlaying }?.pause()
        listener?.invoke()
    }

    fun start() = resume()

    fun resume() {
        player?.start()
        listener?.invoke()
    }

    /** Sleep timer tick: the time left before playback stops. */
    fun onSleepTimerTick(millisUntilFinished: Long) {
        sleepRemaining = millisUntilFinished
    }

    /** Sleep timer end: stops playback. */
    fun onSleepTimerFinish() {
        sleepRemaining = 0
        pause()
    }

    /** The video was renamed: the playlist shows its new name. */
    fun renameVideo(video: VideoItem, newName: String?) {
        if (newName == null) return
        playlist.firstOrNull { it.videoId == video.videoId }?.let {
            it.displayName = newName
            it.title = newName.substringBeforeLast(".")
        }
    }

    fun release() {
        player?.release()
        player = null
        surface?.release()
        surface = null
        textureView = null
    }

    companion object {
        @Volatile
        private var instance: PlayerHelper? = null

        @JvmStatic
        fun getInstance(context: Context): PlayerHelper = instance ?: synchronized(this) {
            instance ?: PlayerHelper(context).also { instance = it }
        }
    }
}
