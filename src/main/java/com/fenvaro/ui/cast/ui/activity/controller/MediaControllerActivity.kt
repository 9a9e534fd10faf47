/*
 * Runs a remote-playback control screen that shows the current media and sends play, seek, volume,
 * stop and source changes to MediaControllerViewModel. After the first layout pass, initViews
 * turns the control pad into a circle and sizes the buttons inside it. initListeners then wires
 * the buttons and seek bar to the view model and observes its LiveData streams to update the
 * views. A null media, an ended play index or the play-error message closes the screen. The
 * seeking flag is shared by the seek bar listener, the step buttons and the progress observer, and
 * it stops position updates from overwriting a value the user is still setting. initControl runs
 * on every onResume and again after a new file or device is picked from the menu; each pick first
 * shows loading and disables the controls.
 */
package com.fenvaro.ui.cast.ui.activity.controller

import multiPlayback.musicplayer.R

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.fenvaro.cast_component.data.enums.CastType
import com.fenvaro.ui.cast.base.BaseActivity
import com.fenvaro.ui.cast.ui.activity.search.SearchDeviceActivity
import com.fenvaro.ui.cast.widget.LongClickMaterialCardView
import com.fenvaro.ui.cast.widget.shape.layout.ShapeConstraintLayout
import com.google.android.material.card.MaterialCardView
import unnamed.ActivityResultHelper
import unnamed.AdManager
import unnamed.AlbumImageLoader
import unnamed.CastManager
import unnamed.CastSessionHolder
import unnamed.DrawableCompatHelper
import unnamed.DurationFormatter
import unnamed.MediaBean
import unnamed.TimeFormatter
import unnamed.UriPathResolver

/**
 * Acts as its own click listener, and onClick routes each control by its view id.
 */
class MediaControllerActivity : BaseActivity(), View.OnClickListener {
    /**
     * Scoped to this activity, so every observer and call below uses the same view model instance.
     */
    private val viewModel by viewModels<MediaControllerViewModel>()

    private lateinit var mediaSeekBar: AppCompatSeekBar
    private lateinit var mediaCurrentDurationTv: AppCompatTextView
    private lateinit var mediaTotalDurationTv: AppCompatTextView
    private lateinit var mediaInfoLayout: ConstraintLayout
    private lateinit var switchBgLayout: FrameLayout
    private lateinit var beforeIv: AppCompatImageView
    private lateinit var afterIv: AppCompatImageView
    private lateinit var mediaTitleTv: AppCompatTextView
    private lateinit var mediaNameTv: AppCompatTextView
    private lateinit var mediaMusicAlbum2Iv: AppCompatImageView
    private lateinit var mediaAlbumIv: AppCompatImageView
    private lateinit var menuLayout: ShapeConstraintLayout
    private lateinit var switchLayout: MaterialCardView
    private lateinit var volumeLoudLayout: LongClickMaterialCardView
    private lateinit var volumeWhisperLayout: LongClickMaterialCardView
    private lateinit var stopLayout: FrameLayout
    private lateinit var beforeLayout: LongClickMaterialCardView
    private lateinit var afterLayout: LongClickMaterialCardView
    private lateinit var switchPlayIv: AppCompatImageView
    private lateinit var switchPauseIv: AppCompatImageView
    private lateinit var mediaLoadingLayout: LinearLayoutCompat
    private lateinit var googleBottomAdFl: FrameLayout
    /**
     * Assigned in initData, and both menu actions launch through it, so a launch before initData
     * has run would throw for an uninitialized lateinit.
     */
    private lateinit var registerActivityForResult: ActivityResultHelper<Intent, ActivityResult>

    // 拖动进度条或长按快进/快退时为 true，此时忽略播放进度回调
    private var seeking = false

    override fun getLayoutId(): Int = R.layout.activity_media_controller

    /**
     * Each lookup uses !!, so a layout missing one of these ids fails here instead of at a later
     * use.
     */
    override fun initViews() {
        super.initViews()
        findViewById<AppCompatSeekBar>(R.id.media_seek_bar)!!.apply {
            mediaSeekBar = this
        }
        findViewById<AppCompatTextView>(R.id.media_current_duration_tv)!!.apply {
            mediaCurrentDurationTv = this
        }
        findViewById<ShapeConstraintLayout>(R.id.menu_layout)!!.apply {
            menuLayout = this
        }
        findViewById<MaterialCardView>(R.id.switch_layout)!!.apply {
            switchLayout = this
        }
        findViewById<LongClickMaterialCardView>(R.id.volume_loud_layout)!!.apply {
            volumeLoudLayout = this
        }
        findViewById<LongClickMaterialCardView>(R.id.volume_whisper_layout)!!.apply {
            volumeWhisperLayout = this
        }
        findViewById<FrameLayout>(R.id.stop_layout)!!.apply {
            stopLayout = this
        }
        findViewById<LongClickMaterialCardView>(R.id.before_layout)!!.apply {
            beforeLayout = this
        }
        findViewById<LongClickMaterialCardView>(R.id.after_layout)!!.apply {
            afterLayout = this
        }
        findViewById<AppCompatImageView>(R.id.switch_play_iv)!!.apply {
            switchPlayIv = this
        }
        findViewById<AppCompatImageView>(R.id.switch_pause_iv)!!.apply {
            switchPauseIv = this
        }
        findViewById<LinearLayoutCompat>(R.id.media_loading_layout)!!.apply {
            mediaLoadingLayout = this
        }
        findViewById<ConstraintLayout>(R.id.media_info_layout)!!.apply {
            mediaInfoLayout = this
        }
        findViewById<AppCompatTextView>(R.id.media_total_duration_tv)!!.apply {
            mediaTotalDurationTv = this
        }
        findViewById<FrameLayout>(R.id.switch_bg_layout)!!.apply {
            switchBgLayout = this
        }
        findViewById<AppCompatImageView>(R.id.before_iv)!!.apply {
            beforeIv = this
        }
        findViewById<AppCompatImageView>(R.id.after_iv)!!.apply {
            afterIv = this
        }
        findViewById<AppCompatTextView>(R.id.media_title_tv)!!.apply {
            mediaTitleTv = this
        }
        findViewById<AppCompatTextView>(R.id.media_name_tv)!!.apply {
            mediaNameTv = this
        }
        findViewById<AppCompatImageView>(R.id.media_music_album2_iv)!!.apply {
            mediaMusicAlbum2Iv = this
        }
        findViewById<AppCompatImageView>(R.id.media_album_iv)!!.apply {
            mediaAlbumIv = this
        }
        findViewById<FrameLayout>(R.id.google_bottom_ad_fl)!!.apply {
            googleBottomAdFl = this
        }
        // Sizes run off the pad's measured width, which is known only after layout. A 600 px wide
        // pad becomes 600x600 with radius 300, the switch becomes 200x200 with radius 100, and
        // each side card becomes 66x66.
        menuLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val menuLayoutLp = menuLayout.layoutParams
                // Height is set to the width so the pad is square and the half-width radius makes
                // it a full circle.
                menuLayoutLp.width = menuLayout.width
                menuLayoutLp.height = menuLayout.width
                menuLayout.layoutParams = menuLayoutLp
                menuLayout.radius = menuLayout.width.toFloat() / 2

                val switchLayoutLp = switchLayout.layoutParams
                switchLayoutLp.width = menuLayout.width / 3
                switchLayoutLp.height = menuLayout.width / 3
                switchLayout.layoutParams = switchLayoutLp
                switchLayout.radius = switchLayoutLp.width.toFloat() / 2

                resizeCardView(volumeLoudLayout)
                resizeCardView(volumeWhisperLayout)
                resizeCardView(beforeLayout)
                resizeCardView(afterLayout)

                // The listener is removed after its first run, because assigning layoutParams
                // above requests another layout and would otherwise fire this again on every pass.
                menuLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })

        // The banner is placed in the bottom container and released in onDestroy.
        AdManager.loadBanner(application, googleBottomAdFl)

    }

    override fun initData() {
        super.initData()
        registerActivityForResult = ActivityResultHelper.register(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        super.initListeners()
        switchLayout.setOnClickListener(this)
        beforeLayout.setOnClickListener(this)
        afterLayout.setOnClickListener(this)
        volumeLoudLayout.setOnClickListener(this)
        volumeWhisperLayout.setOnClickListener(this)
        stopLayout.setOnClickListener(this)
        // onProgressChanged ignores fromUser, so the label and viewModel.setProgress also follow
        // programmatic changes from updateProgress and the step buttons, not only drags.
        mediaSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mediaCurrentDurationTv.text = TimeFormatter.format(progress)
                viewModel.setProgress(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            // Only releasing the thumb sends a seek, and the drag itself just moves the label and
            // the stored progress.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                // A drag to the very end seeks 100 units short of max, so with max 180000 the seek
                // goes to 179900 and never lands exactly on the end.
                val progress = if (seekBar.progress >= seekBar.max) {
                    seekBar.max - 100
                } else {
                    seekBar.progress
                }
                viewModel.seek(progress)
            }
        })

        viewModel.apply {
            // While preparing, the controls are disabled and loading is shown, and they are
            // enabled once preparing turns false.
            preparing.observe(this@MediaControllerActivity) {
                updateEnabledState(!it)
            }
            // A null media means there is nothing to control, so the screen closes instead of
            // showing empty fields.
            mediaInfo.observe(this@MediaControllerActivity) { media ->
                if (media == null) {
                    finish()
                    return@observe
                }
                showMedia(media)
            }
            playing.observe(this@MediaControllerActivity) { isPlaying ->
                updatePlayPauseIcon(isPlaying)
            }
            ended.observe(this@MediaControllerActivity) { isStop ->
                showPlayIcon(isStop)
            }
            // Position updates are dropped while the user drags or holds a step button, so the
            // thumb does not jump back under the finger.
            positionAndDuration.observe(this@MediaControllerActivity) { position ->
                if (seeking) return@observe
                updateProgress(position)
            }

            // Any emission closes the screen, and the value 1 also shows the play-complete toast
            // first. The isFinishing check avoids calling finish twice.
            playIndex.observe(this@MediaControllerActivity) {
                if (it == 1) showToast(getString(R.string.cast2_cast_play_complete))
                if (isFinishing) return@observe
                finish()
            }

            loading.observe(this@MediaControllerActivity) { isLoading ->
                setLoadingVisible(isLoading)
            }

            // Only this exact message is handled, and it toasts and closes. Any other error text
            // is ignored here.
            errorMessage.observe(this@MediaControllerActivity) {
                if (it == "cast_play_error") {
                    showToast(getString(R.string.cast2_cast_play_error))
                    finish()
                }
            }
        }
    }

    /**
     * Switches every control between the usable and the disabled look together. It always resets
     * progress to 0 and shows the play icon, so a playing session needs a later playing update to
     * show pause again.
     */
    private fun updateEnabledState(enable: Boolean) {
        val disabledColor = ContextCompat.getColor(this, R.color.color_666666)
        if (enable) {
            mediaSeekBar.thumb = ContextCompat.getDrawable(this, R.drawable.ic_cast_slider)
            // The seek bar max comes from the session media's duration, which falls back to 0 when
            // there is no media or when the conversion throws a NullPointerException. That gives a
            // max of 0 until updateProgress sets a real one.
            mediaSeekBar.max = try {
                CastSessionHolder.mediaBean?.duration?.toInt() ?: 0
            } catch (e: NullPointerException) {
                0
            }
        } else {
            mediaSeekBar.thumb = null
        }
        mediaSeekBar.progress = 0
        switchPlayIv.visibility = View.VISIBLE
        switchPauseIv.visibility = View.GONE
        // Loading is the inverse of enabled, so a disabled screen always shows the loading layout.
        mediaLoadingLayout.visibility = if (enable) View.GONE else View.VISIBLE

        mediaInfoLayout.visibility = if (enable) View.VISIBLE else View.GONE
        mediaCurrentDurationTv.setTextColor(if (enable) Color.WHITE else disabledColor)
        mediaTotalDurationTv.setTextColor(if (enable) Color.WHITE else disabledColor)
        switchLayout.isEnabled = enable
        beforeLayout.isEnabled = enable
        afterLayout.isEnabled = enable
        mediaSeekBar.isEnabled = enable
        switchBgLayout.background = ContextCompat.getDrawable(
            this,
            if (enable) R.drawable.ic_circle_blue else R.drawable.ic_circle_blue_ban
        )
        beforeIv.setImageDrawable(
            DrawableCompatHelper.getDrawable(
                this,
                if (enable) R.attr.icControllerBeforeIv else R.attr.icControllerBeforeBanIv
            )
        )
        afterIv.setImageDrawable(
            DrawableCompatHelper.getDrawable(
                this,
                if (enable) R.attr.icControllerAfterIv else R.attr.icControllerAfterBanIv
            )
        )
    }

    /**
     * Only switches between VISIBLE and GONE and writes only when the state changes. A layout left
     * INVISIBLE is not touched in either direction.
     */
    private fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            if (mediaLoadingLayout.visibility == View.GONE) {
                mediaLoadingLayout.visibility = View.VISIBLE
            }
        } else {
            if (mediaLoadingLayout.visibility == View.VISIBLE) {
                mediaLoadingLayout.visibility = View.GONE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showMedia(media: MediaBean) {
        mediaSeekBar.progress = 1
        mediaSeekBar.thumb = ContextCompat.getDrawable(this, R.drawable.ic_cast_slider)
        mediaTotalDurationTv.text = DurationFormatter.format(media.duration)
        mediaTitleTv.text = media.title
        mediaNameTv.text = media.name
        // With a cover, the album view loads it with an audio or video placeholder, chosen by the
        // current cast type. Without a cover, the album view is hidden and the music placeholder
        // is shown for audio only. For video, that placeholder keeps whatever visibility it had.
        if (media.cover != null) {
            mediaMusicAlbum2Iv.visibility = View.GONE
            mediaAlbumIv.visibility = View.VISIBLE
            if (CastManager.castType == CastType.AUDIO) {
                AlbumImageLoader.loadAudio(mediaAlbumIv, media.uri, media.cover, R.drawable.audio_ic)
            } else {
                AlbumImageLoader.loadVideo(mediaAlbumIv, media.uri, media.cover, R.drawable.video_ic)
            }
        } else {
            if (CastManager.castType == CastType.AUDIO) {
                mediaMusicAlbum2Iv.visibility = View.VISIBLE
            }
            mediaAlbumIv.visibility = View.GONE
        }
        updateEnabledState(true)
        // Restores the enabled back-step icon and state after the shared enable pass.
        resetBeforeButton()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.switch_layout -> {
                viewModel.togglePlayPause()
            }
            // Steps back 10000 units, and SeekBar clamps the result at 0, so 25000 becomes 15000
            // and 4000 becomes 0. Setting progress also fires onProgressChanged, which updates the
            // label and the view model.
            R.id.before_layout -> {
                mediaSeekBar.progress =
                    if (mediaSeekBar.progress >= 0) mediaSeekBar.progress - 10000 else 1
                // When the card reports it has been released, the stepped position is sent as a
                // seek and seeking is cleared. Otherwise seeking stays set, so position updates do
                // not undo the step before the seek is sent.
                if (beforeLayout.isReleased()) {
                    viewModel.seek(mediaSeekBar.progress)
                    seeking = false
                } else {
                    seeking = true
                }
            }
            // Steps forward 10000 units, and SeekBar clamps at max, so with max 180000 a progress
            // of 175000 becomes 180000.
            R.id.after_layout -> {
                mediaSeekBar.progress =
                    if (mediaSeekBar.progress <= mediaSeekBar.max) mediaSeekBar.progress + 10000 else mediaSeekBar.max
                if (afterLayout.isReleased()) {
                    viewModel.seek(mediaSeekBar.progress)
                    seeking = false
                } else {
                    seeking = true
                }
            }
            R.id.volume_loud_layout -> {
                viewModel.volumeUp()
            }
            R.id.volume_whisper_layout -> {
                viewModel.volumeDown()
            }
            R.id.stop_layout -> {
                viewModel.stopCast()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.meun_controller, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Both items relaunch control through viewModel.initControl only on a RESULT_OK result. A
     * cancel leaves the current session and the views untouched.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_select_file -> {
                // On API 33 and later, the media permission matches the cast type, video or audio.
                // Older releases check READ_EXTERNAL_STORAGE. The permission is only checked here,
                // never requested.
                val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (CastManager.castType == CastType.VIDEO) {
                        Manifest.permission.READ_MEDIA_VIDEO
                    } else {
                        Manifest.permission.READ_MEDIA_AUDIO
                    }
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }
                if (ContextCompat.checkSelfPermission(this, permission) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    // Asks for one local, openable file whose MIME family matches the cast type.
                    val selector = Intent(Intent.ACTION_GET_CONTENT)
                    selector.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                    selector.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                    selector.addCategory(Intent.CATEGORY_OPENABLE)
                    selector.type =
                        if (CastManager.castType == CastType.VIDEO) "video/*" else "audio/*"
                    // The controls are disabled before the new media is built, and
                    // CastSessionHolder.mediaBean is replaced before initControl. This way a later
                    // updateEnabledState(true) takes the seek bar max from the new file's
                    // duration.
                    registerActivityForResult.launch(selector) { result ->
                        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                            setLoadingVisible(true)
                            updateEnabledState(false)
                            val path = UriPathResolver.resolve(this, result.data?.data)
                            CastSessionHolder.mediaBean = CastSessionHolder.createMediaItem(this, path)
                            viewModel.initControl(lifecycle)
                        }
                    }
                } else {
                    showToast("Please enable storage permissions!")
                }
            }
            R.id.menu_controller_device_manager -> {
                // The device search opens only from the ad callback. clear_media_data is false,
                // and theme_dark passes on the current theme.
                AdManager.showAd(this) {
                    val intent = Intent(this, SearchDeviceActivity::class.java)
                    intent.putExtra("clear_media_data", false)
                    intent.putExtra("theme_dark", isDarkTheme())
                    registerActivityForResult.launch(intent) { result ->
                        if (result.resultCode == Activity.RESULT_OK) {
                            setLoadingVisible(true)
                            updateEnabledState(false)
                            viewModel.initControl(lifecycle)
                        }
                    }
                }
            }
        }

        // The super result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /* isThemeDark: true -> 暗黑主题，false -> 亮色主题，为 null 时不传入主题参数 */
        fun start(activity: Activity, isThemeDark: Boolean?) {
            val intent = Intent(activity, MediaControllerActivity::class.java)
            isThemeDark?.let {
                intent.putExtra("theme_dark", isThemeDark)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * initControl runs on every resume, including the return from the file picker or device
     * search, whose RESULT_OK callbacks then run it again.
     */
    override fun onResume() {
        super.onResume()
        loadMediaState()
    }

    @SuppressLint("SetTextI18n")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Whenever the window regains focus with no current device or no session media, the
            // screen goes back instead of showing controls with nothing to drive.
            if (CastManager.currentDevice == null || CastSessionHolder.mediaBean == null) {
                "ControlActivity: onWindowFocusChanged${null ?: ""} currentDevice -> ${CastManager.currentDevice}, currentMediaBean -> ${CastSessionHolder.mediaBean}"
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    private fun resetBeforeButton() {
        beforeLayout.isEnabled = true
        beforeIv.setImageDrawable(DrawableCompatHelper.getDrawable(this, R.attr.icControllerBeforeIv))
    }

    /**
     * Gives a side card a third of the switch size and a radius of a sixth of its width, which
     * makes it a circle.
     */
    private fun resizeCardView(view: MaterialCardView) {
        // The card's size comes from the layout params just assigned to switchLayout, not from its
        // current width and height, which change only on the next layout pass. A 200 px switch
        // gives a 66 px card with radius about 33.
        val width = switchLayout.layoutParams.width / 3
        val height = switchLayout.layoutParams.height / 3
        val radius = (switchLayout.layoutParams.width.toFloat() / 6)
        val switchLayoutLp = view.layoutParams
        switchLayoutLp.width = width
        switchLayoutLp.height = height
        view.layoutParams = switchLayoutLp
        view.radius = radius
    }

    /**
     * Keeps exactly one of the play and pause icons visible, and changes visibility only when it
     * differs.
     */
    private fun updatePlayPauseIcon(isPlaying: Boolean) {
        if (isPlaying) {
            if (switchPlayIv.visibility == View.VISIBLE) {
                switchPlayIv.visibility = View.GONE
            }
            if (switchPauseIv.visibility != View.VISIBLE) {
                switchPauseIv.visibility = View.VISIBLE
            }
        } else {
            if (switchPlayIv.visibility != View.VISIBLE) {
                switchPlayIv.visibility = View.VISIBLE
            }
            if (switchPauseIv.visibility == View.VISIBLE) {
                switchPauseIv.visibility = View.GONE
            }
        }
    }

    /**
     * Index 0 is the position and index 1 the duration. Max is updated before progress because
     * SeekBar clamps progress to the current max. With max still 0 and the array 5000 and 180000,
     * setting progress first would leave it at 0.
     */
    private fun updateProgress(positionAndDuration: Array<Int>) {
        if (mediaSeekBar.max != positionAndDuration[1])
            mediaSeekBar.max = positionAndDuration[1]
        mediaSeekBar.progress = positionAndDuration[0]
        mediaCurrentDurationTv.text = TimeFormatter.format(positionAndDuration[0])
        mediaTotalDurationTv.text = TimeFormatter.format(positionAndDuration[1])
    }

    /**
     * Only a true value acts and forces the play icon. A false value leaves the icons to the
     * playing observer.
     */
    private fun showPlayIcon(isEnded: Boolean) {
        if (!isEnded) return
        switchPlayIv.visibility = View.VISIBLE
        switchPauseIv.visibility = View.GONE
    }

    /**
     * Starts or restarts control bound to this activity's lifecycle.
     */
    private fun loadMediaState() {
        viewModel.initControl(lifecycle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the AdManager.loadBanner call in initViews for the same container.
        AdManager.destroyBanner(application, googleBottomAdFl)
    }

}
