/*
 * Runs a music scan screen: the user picks a minimum duration, starts a scan through
 * ScanFilterMusicActivityViewModel, watches a counter step through the found songs, and is taken
 * to ScanFilterFolderActivity after an ad closes. The start button sets the view model's loading
 * flag, and the loading observer then calls startScanTask, which launches loadMusic and turns the
 * button into a stop button. The musicList observer feeds onFilesChanged, which replays the list
 * item by item and clears loading after the last item. When loading turns false, resetToStartState
 * restores the duration picker. The duration, the position of the number placeholder and the
 * scanStarted flag are shared by these paths.
 */
package com.fenvaro.music.base.ui.activity

import multiPlayback.musicplayer.R

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.fenvaro.music.base.ui.viewmodel.ScanFilterMusicActivityViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AdCallback
import unnamed.AdManager
import unnamed.ActivityResultDispatcher
import unnamed.DensityUtils
import unnamed.DurationPopup
import unnamed.Song2
import unnamed.ViewTintUtils

/**
 * Implements DurationPopup.DurationListener so the popup can report the chosen duration back
 * through onDurationSelected.
 */
class ScanFilterMusicActivity : AppCompatActivity(), DurationPopup.DurationListener {

    /**
     * ViewModelProvider keys the view model to this activity, so a recreated activity gets the
     * same instance, along with its loading state and list.
     */
    private val viewModelLazy = lazy { ViewModelProvider(this).get(ScanFilterMusicActivityViewModel::class.java) }
    private val scanViewModel
        get() = viewModelLazy.value

    private lateinit var receiver: Receivers
    /**
     * Set on every start and never cleared, so the empty-list shortcut in onFilesChanged only
     * fires after the user has started at least one scan.
     */
    private var scanStarted = false
    /**
     * Minimum duration in seconds; it is passed to loadMusic, shown in the tips and forwarded to
     * the result page.
     */
    private var duration: Int = 0
    /**
     * Index of the number in the formatted counter text. For the template "Found %1$d songs" this
     * is 6; formatting 12 gives "Found 12 songs", so with 2 digits the styled range is 6 until 8.
     */
    private var numberStart: Int = 0
    private var durationPopup: DurationPopup? = null
    private lateinit var adView: ViewGroup

    @SuppressLint("SetTextI18n", "StringFormatMatches")
    override fun onDurationSelected(durationValue: Int) {
        findViewById<AppCompatTextView>(R.id.duration)!!.text = "${durationValue}s"
        findViewById<AppCompatTextView>(R.id.bottomTip)!!.text =
            getString(R.string.will_be_filter, durationValue)
        duration = durationValue
    }

    /**
     * setContentLayout must run before the ad, view and listener setup, since each of those looks
     * views up in the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowColors()
        setContentLayout()
        initAdView()
        initViews()
        onSetupHook()
        setClickListeners()
        registerScanReceiver()
    }

    /**
     * Dismisses the popup, restores the start state, and releases the receiver registered in
     * onCreate and the banner loaded in initAdView.
     */
    override fun onDestroy() {
        super.onDestroy()
        resetScanState()
        unregisterReceiver(receiver)
        AdManager.destroyBanner(this, adView)
    }

    /**
     * Any broadcast with this action closes the screen through Receivers.
     */
    private fun registerScanReceiver() {
        receiver = Receivers()
        val intentFilter = IntentFilter()
        intentFilter.addAction("scan_filter_update_music")
        registerReceiver(receiver, intentFilter)
    }

    private fun setContentLayout() {
        setContentView(R.layout.activity_scan_filter_music)
    }

    private fun initAdView() {
        adView = findViewById(R.id.ad_Layout)!!
        AdManager.loadBanner(this, adView)
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        applyThemeDrawables()

        // Position of the number placeholder, used to style the count
        val numberFormat = resources.getString(R.string.scan_music_num)
        numberStart = numberFormat.indexOf("%1\$")

        val initialScanNumber = resources.getString(R.string.scan_music_num, 0)
        // The text "0" has one digit, so the span covers one character.
        setScanNumberText(initialScanNumber, 1)

        val initialDuration = ActivityResultDispatcher.getScanDuration(this)
        findViewById<AppCompatTextView>(R.id.duration)!!.text = "${initialDuration}s"
        duration = initialDuration

        // If the view model is already loading, for example after the activity is recreated, the
        // scanning views are shown at once.
        val isScanning = scanViewModel.isLoading()
        setScanViewsVisible(isScanning)
    }

    private fun setClickListeners() {
        findViewById<AppCompatTextView>(R.id.duration)!!.setOnClickListener { view ->
            showDurationPopup(view)
        }
        findViewById<AppCompatTextView>(R.id.startScan)!!.setOnClickListener { view ->
            onStartScanClick(view)
        }
        findViewById<AppCompatImageView>(R.id.back)!!.setOnClickListener { view ->
            onBackClick(view)
        }

        // musicList drives the progress counter and loading drives the button mode; both observers
        // stop with this activity's lifecycle.
        scanViewModel.musicList.observe(this) { files ->
            onFilesChanged(files)
        }
        scanViewModel.loading.observe(this) { isScanning ->
            onScanRunningChanged(isScanning)
        }
    }

    private fun applyWindowColors() {
        val window = window
        val bg = ResourcesCompat.getColor(resources, R.color.filter_bg_color, null)
        window.statusBarColor = bg
        window.navigationBarColor = bg
    }

    private fun startAnimations() {
        findViewById<LottieAnimationView>(R.id.scanView)!!.apply {
            setAnimation("bg_scan_music.json")
            // A repeat count of -1 makes Lottie loop the animation without end until
            // cancelAnimations is called.
            repeatCount = -1
        }
        findViewById<LottieAnimationView>(R.id.logoView)!!.apply {
            setAnimation("logo_scan_music.json")
            repeatCount = -1
        }

        // The "**" key path matches every layer, so the accent colour filter applies to the whole
        // scan animation.
        val key = KeyPath("**")
        findViewById<LottieAnimationView>(R.id.scanView)!!
            .addValueCallback(key, LottieProperty.COLOR_FILTER) { buildColorFilter(it) }
        findViewById<LottieAnimationView>(R.id.scanView)!!.playAnimation()
        findViewById<LottieAnimationView>(R.id.logoView)!!.playAnimation()
    }

    private fun showDurationPopup(anchor: View) {
        // The popup is built once and reused; setup receives this activity as its listener.
        if (durationPopup == null) {
            durationPopup = DurationPopup(this)
            durationPopup?.setup(this)
        }
        // The backdrop fades in over 500 ms, and the dismiss listener fades it back out.
        findViewById<View>(R.id.popupBg)!!.animate().alpha(1f).setDuration(500)
        durationPopup?.showAtLocation(
            findViewById<AppCompatTextView>(R.id.duration)!!,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0
        )
        durationPopup?.setOnDismissListener {
            fadePopupOut()
        }
    }

    private fun onSetupHook() {
    }

    /**
     * Only sets flags; the loading observer reacts by calling startScanTask, which does the actual
     * loading.
     */
    private fun startScan() {
        scanStarted = true
        scanViewModel.setLoading(true)
    }

    /**
     * With 3 files, the IO loop waits 50 ms before each item and posts counter updates 1, 2 and 3
     * to the main thread. The post for the third item stops loading and opens the result page. If
     * loading turns false part-way, for example when the user taps stop, the remaining items are
     * skipped.
     */
    private fun onFilesChanged(files: List<Song2?>) {
        if (scanStarted && files.isEmpty()) {
            stopScanning()
            openResultPage(files)
        } else {
            // Step through the found files to animate the progress counter
            lifecycleScope.launch(Dispatchers.IO) {
                for (i in files.indices) {
                    if (scanViewModel.isLoading()) {
                        delay(50)
                        GlobalScope.launch(Dispatchers.Main) {
                            updateScanProgress(i, files[i])
                            // Rechecking loading ensures the result page opens only when the scan
                            // ran to the last item, and not after a stop.
                            if (i == files.size - 1 && scanViewModel.isLoading()) {
                                stopScanning()
                                openResultPage(files)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The flag doubles as the visibility argument, so the scanning views appear when loading
     * starts and hide when it ends.
     */
    private fun onScanRunningChanged(isRunning: Boolean) {
        if (isRunning) {
            startScanTask(isRunning)
        } else {
            resetToStartState(isRunning)
        }
    }

    /**
     * Navigation waits for the ad's close callback, then passes the file count and the current
     * duration.
     */
    private fun openResultPage(files: List<Song2?>) {
        AdManager.showAd(this, object : AdCallback {
            override fun onAdClosed() {
                ScanFilterFolderActivity.Launcher.start(this@ScanFilterMusicActivity, files.size, duration)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun updateScanProgress(index: Int, audio: Song2?) {
        try {
            // The counter shows a position from 1 while loading and falls back to 0 once loading
            // has stopped.
            val current = if (scanViewModel.isLoading()) (index + 1) else 0
            val numText = resources.getString(R.string.scan_music_num, current)
            setScanNumberText(numText, ViewTintUtils.digitCount(current))
            findViewById<AppCompatTextView>(R.id.scanningProgressText)!!.text =
                resources.getString(R.string.scanning) + audio!!.title
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun resetScanState() {
        durationPopup?.dismiss()
        durationPopup = null
        resetToStartState(false)
    }

    private fun stopScanning() {
        scanViewModel.setLoading(false)
    }

    /**
     * The frame info is ignored; every frame gets the same SRC_ATOP filter, which paints the
     * accent colour over the layer and keeps its alpha.
     */
    private fun buildColorFilter(k: LottieFrameInfo<ColorFilter>): ColorFilter {
        return PorterDuffColorFilter(
            AdManager.getAccentColor(this),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    private fun cancelAnimations() {
        findViewById<LottieAnimationView>(R.id.scanView)!!.cancelAnimation()
        findViewById<LottieAnimationView>(R.id.logoView)!!.cancelAnimation()
    }

    /**
     * The button's context is passed to loadMusic on an IO coroutine, and results come back
     * through musicList. The click listener is then swapped so the same button stops the scan.
     */
    private fun startScanTask(isScanViewVisible: Boolean) {
        findViewById<AppCompatTextView>(R.id.startScan)!!.text = getString(R.string.stop_scan)
        startAnimations()
        setScanViewsVisible(isScanViewVisible)
        GlobalScope.launch(Dispatchers.IO) {
            scanViewModel.loadMusic(findViewById<AppCompatTextView>(R.id.startScan)!!.context, duration)
        }
        findViewById<AppCompatTextView>(R.id.startScan)!!.setOnClickListener { view ->
            onStopScanClick(view)
        }
    }

    /**
     * Resets the counter to 0 with a one-digit span, restores the static images and makes the
     * button start a new scan.
     */
    private fun resetToStartState(isScanViewVisible: Boolean) {
        findViewById<AppCompatTextView>(R.id.startScan)!!.text = getString(R.string.start_scan)
        val numText = resources.getString(R.string.scan_music_num, 0)
        setScanNumberText(numText, 1)
        setScanViewsVisible(isScanViewVisible)
        resetScanView()
        findViewById<AppCompatTextView>(R.id.startScan)!!.setOnClickListener { view ->
            onRestartScanClick(view)
        }
    }

    /**
     * Cancelling leaves the last frame on screen, so the tinted static background and logo are set
     * again afterwards.
     */
    private fun resetScanView() {
        cancelAnimations()
        applyThemeDrawables()
        findViewById<LottieAnimationView>(R.id.logoView)!!
            .setImageResource(R.drawable.ic_logo_scan_music)
    }

    @SuppressLint("StringFormatMatches")
    private fun setScanViewsVisible(isScanViewVisible: Boolean) {
        findViewById<AppCompatTextView>(R.id.bottomTip)!!.text =
            getString(R.string.will_be_filter, duration)
        if (isScanViewVisible) {
            findViewById<AppCompatTextView>(R.id.scanningTip)!!.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.scanningProgressText)!!.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.scanningNum)!!.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.scanTip)!!.visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(R.id.durationFilterTitle)!!.visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(R.id.durationFilterSub)!!.visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(R.id.duration)!!.visibility = View.INVISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.scanningTip)!!.visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(R.id.scanningProgressText)!!.visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(R.id.scanningNum)!!.visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(R.id.scanTip)!!.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.durationFilterTitle)!!.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.durationFilterSub)!!.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.duration)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Colours the number and sets it to 24 dp, from numberStart for digits characters. Both spans
     * use the same range, so the rest of the text keeps its default style.
     */
    private fun setScanNumberText(fullText: String, digits: Int) {
        val ss = SpannableString(fullText)
        ss.setSpan(
            ForegroundColorSpan(AdManager.getAccentColor(this)),
            numberStart,
            numberStart + digits,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            AbsoluteSizeSpan(DensityUtils.dpToPx(this, 24f)),
            numberStart,
            numberStart + digits,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<AppCompatTextView>(R.id.scanningNum)!!.text = ss
    }

    /**
     * Both drawables are tinted with the accent colour before being set. A null drawable skips the
     * tint and is still assigned, which clears the image or background.
     */
    private fun applyThemeDrawables() {
        val scanBg = ResourcesCompat.getDrawable(resources, R.drawable.ic_bg_scan_music, null)
        if (scanBg != null) {
            ViewTintUtils.tintDrawable(scanBg, AdManager.getAccentColor(this))
        }
        findViewById<LottieAnimationView>(R.id.scanView)!!.setImageDrawable(scanBg)

        findViewById<TextView>(R.id.duration)!!.setTextColor(AdManager.getAccentColor(this))

        val buttonBg = ResourcesCompat.getDrawable(resources, R.drawable.filter_button_shape, null)
        if (buttonBg != null) {
            ViewTintUtils.tintDrawable(buttonBg, AdManager.getAccentColor(this))
        }
        findViewById<AppCompatTextView>(R.id.startScan)!!.background = buttonBg
    }

    private fun fadePopupOut() {
        findViewById<View>(R.id.popupBg)!!.animate().alpha(0f).setDuration(500)
    }

    private fun onStartScanClick(v: View) {
        startScan()
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onStopScanClick(v: View) {
        stopScanning()
    }

    private fun onRestartScanClick(v: View) {
        startScan()
    }

    companion object {
        /**
         * Starts the screen with a plain intent that has no extras; the duration is read in
         * initViews.
         */
        fun start(context: Context) {
            val intent = Intent(context, ScanFilterMusicActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * An inner class, so it can call finish on the activity that registered it.
     */
    inner class Receivers : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "scan_filter_update_music") {
                this@ScanFilterMusicActivity.finish()
            }
        }
    }
}
