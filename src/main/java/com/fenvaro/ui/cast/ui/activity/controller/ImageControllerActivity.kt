/*
 * Shows the image held in CastSessionHolder.mediaBean and, 300 ms later, asks the view model to
 * play it on the cast device. BaseActivity's onCreate calls applyTheme before initViews, so the
 * views bound in applyTheme are ready when initViews registers the result helper and calls
 * loadImage. The options menu either picks a local image, which replaces mediaBean, or opens
 * SearchDeviceActivity; both paths call loadImage again on success. The stop button goes to
 * viewModel.stopCast, and an imageIndex of -1 from the view model closes the screen.
 */
package com.fenvaro.ui.cast.ui.activity.controller

import androidx.core.content.ContextCompat

import multiPlayback.musicplayer.R

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.fenvaro.ui.cast.base.BaseActivity
import com.fenvaro.ui.cast.ui.activity.search.SearchDeviceActivity
import unnamed.ActivityResultHelper
import unnamed.AdManager
import unnamed.CastSessionHolder
import unnamed.DrawableCompatHelper
import androidx.activity.result.ActivityResult
import unnamed.UriPathResolver

class ImageControllerActivity : BaseActivity(), View.OnClickListener {

    private val viewModel by viewModels<ImageControllerViewModel>()

    private lateinit var imageIv: AppCompatImageView
    private lateinit var stopIv: AppCompatImageView
    private lateinit var googleBottomAdFl: FrameLayout

    private lateinit var registerActivityForResult: ActivityResultHelper<Intent, ActivityResult>
    private var handler: Handler? = null

    override fun getLayoutId(): Int = R.layout.activity_image_controller

    override fun initViews() {
        super.initViews()
        registerActivityForResult = ActivityResultHelper.register(this)
        handler = Handler(Looper.getMainLooper())
        loadImage()
    }

    override fun initListeners() {
        super.initListeners()
        stopIv.setOnClickListener(this)
        // Only -1 is acted on; any other index leaves the screen as it is.
        viewModel.imageIndex.observe(this) {
            when (it) {
                -1 -> finish()
                else -> {}
            }
        }
    }

    override fun applyTheme() {
        super.applyTheme()
        // The !! assertions throw at startup if the layout lacks any of these ids.
        imageIv = findViewById(R.id.image)!!
        stopIv = findViewById(R.id.stop_iv)!!
        googleBottomAdFl = findViewById(R.id.google_bottom_ad_fl)!!
        AdManager.loadBanner(application, googleBottomAdFl)
    }

    override fun applyStatusBarStyle(isDark: Boolean) {
        // Ignores isDark: both bars are always black and get the same flags the base class passes
        // in dark mode.
        DrawableCompatHelper.setSystemBarColors(this, true, Color.BLACK, true, Color.BLACK)
    }

    private fun loadImage() {
        // Plays the current media on the cast device shortly after the image is shown
        handler?.postDelayed(refreshRunnable, 300L)
        // With no current media, nothing is shown and the delayed runnable also finds nothing to
        // play.
        CastSessionHolder.mediaBean?.let {
            title = it.title()
            Glide.with(this).load(it.path()).into(imageIv)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.stop_iv -> {
                viewModel.stopCast()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.meun_controller, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending runnable keeps playImage from running after the activity is
        // destroyed.
        handler?.removeCallbacks(refreshRunnable)
        handler = null
        AdManager.destroyBanner(application, googleBottomAdFl)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_select_file -> {
                // From API level TIRAMISU on, image reads need READ_MEDIA_IMAGES instead of the
                // broad storage permission.
                val permission =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Manifest.permission.READ_MEDIA_IMAGES
                    } else {
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    }
                // Only a check is made; when the permission is not granted the user gets a toast
                // and no permission request is shown.
                val checkPermission = ContextCompat.checkSelfPermission(this, permission)
                if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                    val pickIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                        putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = "image/*"
                    }
                    registerActivityForResult.launch(
                        pickIntent
                    ) { result ->
                        val data = result.getData()
                        // A cancelled pick or missing data leaves the current media unchanged.
                        if (result.getResultCode() == RESULT_OK && data != null) {
                            // The content URI is resolved to a path, wrapped as a media item and
                            // made the session's current media before reloading.
                            val path = UriPathResolver.resolve(this, data.data)
                            val localCast = CastSessionHolder.createMediaItem(this, path)
                            CastSessionHolder.mediaBean = localCast
                            loadImage()
                        }
                    }
                } else {
                    showToast("Please enable storage permissions!")
                }
            }

            R.id.menu_controller_device_manager -> {
                // The search screen is opened from the ad's completion callback, passing this
                // screen's theme choice along.
                AdManager.showAd(this@ImageControllerActivity) {
                    val intent = Intent(this@ImageControllerActivity, SearchDeviceActivity::class.java).apply {
                        putExtra("clear_media_data", false)
                        putExtra("theme_dark", isDarkTheme())
                    }
                    registerActivityForResult.launch(intent) { result ->
                        when (result.getResultCode()) {
                            RESULT_OK -> {
                                // Any result code other than RESULT_OK is ignored.
                                loadImage()
                            }
                        }
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Initialized at construction, so it exists before onCreate reaches loadImage; it reads
     * mediaBean when it runs, not when posted, so the latest selection is what gets played.
     */
    private val refreshRunnable = Runnable {
        CastSessionHolder.mediaBean?.let {
            viewModel.playImage(lifecycle, it.path(), it.title())
        }
    }

    companion object {
        fun launch(activity: Activity, mediaPath: String? = null) {
            val intent = Intent(activity, ImageControllerActivity::class.java).apply {
                putExtra("media_path", mediaPath)
                // Forces the dark theme through BaseActivity.isDarkTheme, whatever the system
                // mode.
                putExtra("theme_dark", true)
            }
            activity.startActivity(intent)
        }
    }
}
