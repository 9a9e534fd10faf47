package com.fenvaro.videoplayer

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.text.format.DateUtils
import android.view.TextureView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.lifecycleScope
import com.fenvaro.video.videoplayercore.player.PlayerHelper
import com.fenvaro.videostore.repository.VideoDataSource
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import multiPlayback.musicplayer.R
import unnamed.VideoItem
import unnamed.dataStore

/**
 * Plays a list of videos (extras [EXTRA_VIDEOS], [EXTRA_INDEX]) and resumes each at the position
 * where it was left; opened without a list it resumes the saved playlist. Has a sleep timer and
 * screenshots.
 */
class VideoPlayerActivity : AppCompatActivity() {

    var playerHelper: PlayerHelper? = null
    private var countDownTimer: PlayerCountDownTimer? = null
    private lateinit var playButton: ImageView
    private lateinit var titleView: TextView
    private lateinit var positionView: TextView

    fun getSaveKey() = "video_player_playlist"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        playButton = findViewById(R.id.video_play)!!
        titleView = findViewById(R.id.video_title)!!
        positionView = findViewById(R.id.video_position)!!
        val helper = PlayerHelper.getInstance(this)
        playerHelper = helper
        helper.attach(findViewById<TextureView>(R.id.video_surface)!!)
        helper.listener = { showState() }
        // A recreated screen keeps the helper's current playlist and position.
        if (savedInstanceState == null || helper.getPlaylist().isEmpty()) {
            @Suppress("DEPRECATION")
            val videos = if (savedInstanceState == null) intent.getParcelableArrayListExtra<VideoItem>(EXTRA_VIDEOS) else null
            if (videos != null) {
                helper.setPlaylist(videos)
                savePlaylist(helper)
            } else {
                // Resumes the playlist saved by the last session; nothing saved plays nothing.
                val data = runBlocking { dataStore.data.map { it[stringPreferencesKey(getSaveKey())] ?: "" }.first() }
                restoreSaveData(data, helper)
            }
            val index = intent.getIntExtra(EXTRA_INDEX, 0)
            helper.getPlaylist().getOrNull(index)?.let { helper.play(index, resumePosition(it)) }
        } else {
            helper.currentVideo()?.let { helper.play(helper.currentIndex, resumePosition(it)) }
        }
        playButton.setOnClickListener { if (helper.isPlaying()) helper.pause() else helper.resume() }
        findViewById<ImageView>(R.id.video_screenshot)!!.setOnClickListener { saveTextureScreenShot(helper, this) }
        showState()
    }

    /** Where to start [video]: its saved position unless that is at its end. */
    private fun resumePosition(video: VideoItem): Int =
        video.lastPlaybackTime.takeIf { it > 0 && (video.duration == 0L || it < video.duration - 1000) }?.toInt() ?: 0

    private fun showState() {
        val helper = playerHelper ?: return
        titleView.text = helper.currentVideo()?.title
        playButton.setImageResource(if (helper.isPlaying()) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        positionView.text = DateUtils.formatElapsedTime(helper.getCurrentPosition() / 1000L)
    }

    override fun onPause() {
        super.onPause()
        val helper = playerHelper ?: return
        val video = helper.currentVideo() ?: return
        helper.pause()
        // Remembers where the video was left and when it was watched.
        video.lastPlaybackTime = helper.getCurrentPosition().toLong()
        video.lastWatchTime = System.currentTimeMillis()
        VideoDataSource.getInstance(application).updateRenameVideo(video, video.title)
        savePlaylist(helper)
    }

    /** Saves the playlist with each video's position, for the next start without a list. */
    private fun savePlaylist(helper: PlayerHelper) {
        val json = Gson().toJson(helper.getPlaylist())
        runBlocking(Dispatchers.IO) { dataStore.edit { saveSaveData(it, json) } }
    }

    override fun onDestroy() {
        super.onDestroy()
        clearCountDownTimer()
        if (isFinishing) playerHelper?.release()
        playerHelper = null
    }

    fun clearCountDownTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /** Saves [bitmap] as a PNG under the app's Pictures folder. */
    fun saveScreenShot(bitmap: Bitmap?) {
        bitmap ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            val dir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "screenshot").apply { mkdirs() }
            FileOutputStream(File(dir, "Screenshot_${System.currentTimeMillis()}.png")).use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
    }

    companion object {
        const val EXTRA_VIDEOS = "videos"
        const val EXTRA_INDEX = "index"
    }
}
