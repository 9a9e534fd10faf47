/*
 * Lets the user choose which scanned music folders stay in the local library. The activity reads
 * the scan count and scan duration from its launch intent. It loads the folders and all music in
 * an IO coroutine through the view model, and redraws whenever the view model's observed lists
 * change. Checkbox taps change isChecked on the shared MusicFolder objects, and the sum of
 * musicCount over checked folders drives the button label and the select-all state. On refresh it
 * saves the unchecked folders' paths and the scan duration, sends a broadcast and closes.
 */
package com.fenvaro.music.base.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.music.base.ui.viewmodel.SelectFolderFilterActivityViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ActivityResultDispatcher
import unnamed.AdCallback
import unnamed.AdManager
import unnamed.FolderAdapter
import unnamed.MusicFolder
import multiPlayback.musicplayer.R
import unnamed.DensityUtils
import unnamed.ViewTintUtils

/**
 * 扫描文件夹筛选界面
 */
class ScanFilterFolderActivity : AppCompatActivity() {

    private val viewModel: SelectFolderFilterActivityViewModel by lazy {
        ViewModelProvider(this).get(SelectFolderFilterActivityViewModel::class.java)
    }

    /**
     * Number of songs found by the scan, read from the "scan_num" extra; select-all is checked
     * only when the selected total equals it, and it is the baseline for the filtered count.
     */
    private var scanNum = 0
    /**
     * Read from "scan_duration" and passed unchanged to folder loading, the detail screen and the
     * saved settings.
     */
    private var scanDuration = 0
    private lateinit var adapter: FolderAdapter
    /**
     * Kept so onDestroy can hand the same container back to AdManager.destroyBanner.
     */
    private lateinit var adView: ViewGroup


    /**
     * Order matters: the extras must be read before initFilterViews uses scanNum and before
     * loading uses scanDuration, the layout must be set before any findViewById, and
     * setupListeners needs the adapter built in initRecyclerView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowColors()
        readIntentExtras()
        initContentView()
        initAdView()
        initRecyclerView()
        initFilterViews()
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        AdManager.destroyBanner(this,adView)
    }

    // ---- 初始化方法 ----

    private fun applyWindowColors() {
        window.statusBarColor = ResourcesCompat.getColor(resources, R.color.filter_bg_color, null)
        window.navigationBarColor = ResourcesCompat.getColor(resources, R.color.filter_bg_color, null)
    }

    private fun readIntentExtras() {
        scanNum = intent.getIntExtra("scan_num", 0)
        scanDuration = intent.getIntExtra("scan_duration", 0)
    }
    private fun initAdView(){
        adView = findViewById(R.id.ad_Layout)!!
        AdManager.loadBanner(this,adView)
    }
    private fun initContentView() {
        setContentView(R.layout.activity_select_folder_filter)
    }

    private fun initRecyclerView() {
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Assumes the view model's folder list already holds a value at creation; a null value
        // fails here with a NullPointerException.
        adapter = FolderAdapter(viewModel.folders.value!!)
        recyclerView.adapter = adapter
        // Both loads run in the background, and their results reach the UI only through the
        // observers added later in setupListeners.
        loadFolderData(this)
        loadAllMusicData(this)
    }

    private fun initFilterViews() {
        // 设置扫描数量文本，高亮其中的数字
        val fmt = resources.getString(R.string.scan_music_num)
        // Position of the first placeholder in the raw format; formatting leaves the text before
        // it unchanged, so the same index marks where the number starts in the formatted string.
        // The resource must contain %1$, otherwise the index is -1 and setSpan throws.
        val var_index = fmt.indexOf("%1\$")

        val colored = resources.getString(R.string.scan_music_num, scanNum)

        // Used as the span length, so it must equal the characters scanNum takes in the formatted
        // text, for example 3 for 128.
        val digits = ViewTintUtils.digitCount(scanNum)
        applyScanNumText(colored, digits, var_index)

        // 全选单选框
        findViewById<RadioButton>(R.id.selectAll)!!.apply {
            val uncheckedColor = ResourcesCompat.getColor(resources, R.color.filter_sub_title_color, null)
            buttonTintList = ViewTintUtils.colorStateList(uncheckedColor, AdManager.getAccentColor(this@ScanFilterFolderActivity))
        }

        // 更新本地音乐按钮
        updateRefreshButtonText(scanNum)
        // At start every scanned song counts as selected, so select-all begins checked.
        updateSelectAll(scanNum)

        // 按钮背景样式
        val drawable = ResourcesCompat.getDrawable(resources, R.drawable.filter_button_shape, null)
        drawable?.let {
            ViewTintUtils.tintDrawable(it, AdManager.getAccentColor(this))
        }
        findViewById<AppCompatTextView>(R.id.refreshLibrary)!!.background = drawable
    }

    private fun applyScanNumText(colored: String, digits: Int, var_index: Int) {
        val spannable = SpannableString(colored)

        val color = AdManager.getAccentColor(this)
        val colorSpan = ForegroundColorSpan(color)
        // The colour and size spans cover the same range from var_index up to var_index + digits;
        // the exclusive flags keep text inserted at either edge unstyled.
        spannable.setSpan(colorSpan, var_index, var_index + digits, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val size = DensityUtils.spToPx(this, 24)
        val sizeSpan = AbsoluteSizeSpan(size)
        spannable.setSpan(sizeSpan, var_index, var_index + digits, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val textView = findViewById<AppCompatTextView>(R.id.scanAllNum)!!
        textView.setText(spannable)
    }

    // ---- 事件监听 ----

    private fun setupListeners() {
        viewModel.folders.observe(this) { onFolderListChanged(it) }
        viewModel.musicList.observe(this) { updateFilteredNum(it) }

        // The adapter passes in its current list; the toggle changes that shared MusicFolder, then
        // the selected total is recomputed from scratch, for example checked folders of 30 and 50
        // songs give 80.
        adapter.setOnCheckedChange { folders, position ->
            folders[position].isChecked = !folders[position].isChecked
            adapter.notifyItemChanged(position)

            val selectedNum = folders.filter { it.isChecked }.sumOf { it.musicCount }
            updateRefreshButtonText(selectedNum)
            updateSelectAll(selectedNum)
        }

        // The count text and the detail icon both open the same detail screen; other view ids are
        // ignored.
        adapter.setOnItemClick { viewId, folders, position ->
            when (viewId) {
                R.id.count -> {
                    showFolderDetail(folders[position])
                }

                R.id.detailIcon -> {
                    showFolderDetail(folders[position])
                }
            }
        }

        // 全选
        findViewById<RelativeLayout>(R.id.rlSelectAll)!!.setOnClickListener { onSelectAllClick(it) }

        // 更新本地音乐
        findViewById<AppCompatTextView>(R.id.refreshLibrary)!!.setOnClickListener { onRefreshClick(it) }

        // 返回按钮
        findViewById<AppCompatImageView>(R.id.back)!!.setOnClickListener { onBackClick(it) }
    }

    private fun showFolderDetail(b: MusicFolder) {
        // The detail screen opens only from onAdClosed, so navigation depends on AdManager calling
        // that callback.
        AdManager.showAd(this,object : AdCallback {
            override fun onAdClosed() {
                ScanFilterFolderDetailActivity.Launcher.start(this@ScanFilterFolderActivity, b, scanDuration)
            }
        })
    }


    fun onBackClick(view: View?) {
        finish()
    }

    /**
     * Every folder is set to the opposite of the radio button's current state, so one tap selects
     * all or clears all; updateSelectAll then checks the radio button only if the new total equals
     * scanNum.
     */
    fun onSelectAllClick(view: View?) {
        val folders = viewModel.folders.value
        folders?.forEach { folder ->
            folder.isChecked = !findViewById<RadioButton>(R.id.selectAll)!!.isChecked
        }
        folders?.let {
            // Rebinds every row with the "notify_check" payload.
            adapter.notifyItemRangeChanged(0, it.size, "notify_check")
            val selected = it.filter { folder -> folder.isChecked }
            val selectedCount = selected.sumOf { folder -> folder.musicCount }
            updateRefreshButtonText(selectedCount)
            updateSelectAll(selectedCount)
        }
    }

    /**
     * Does nothing if the folder list is null. Otherwise it stores the paths of the folders left
     * unchecked along with scanDuration, broadcasts the "scan_filter_update_music" action, shows
     * an ad and closes.
     */
    fun onRefreshClick(view: View?) {
        viewModel.folders.value?.let {
            val uncheckedFolders = it.filter { folder -> !folder.isChecked }
            val pathList = uncheckedFolders.map { folder -> folder.path }
            ActivityResultDispatcher.saveFolderPaths(this, pathList)
            ActivityResultDispatcher.saveScanDuration(this, scanDuration)

            val bundle = Intent("scan_filter_update_music" )

            // 广播通知界面更新
            sendBroadcast(bundle)
            AdManager.showAd(this)
            finish()
        }
    }

    // ---- 数据加载 ----

    private fun loadAllMusicData(context: Context) {
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.loadAllMusic(context)
        }
    }

    private fun loadFolderData(context: Context) {
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.loadFolders(context, scanDuration)
        }
    }

    // ---- UI 更新方法 ----

    // 显示总数中超出扫描数量的部分
    private fun updateFilteredNum(music: List<*>) {
        // Songs in the full list beyond the scanned count, floored at zero: 120 songs with scanNum
        // 100 give 20, and 80 songs give 0.
        val remainingNum = if (music.size >= scanNum) music.size - scanNum else 0
        findViewById<AppCompatTextView>(R.id.filterAllNum)!!.text =
            resources.getString(R.string.filtered_music_num, remainingNum)
    }

    private fun updateSelectAll(num: Int) {
        // Checked only on an exact match: with scanNum 100, a selected total of 100 checks it and
        // 99 unchecks it.
        findViewById<RadioButton>(R.id.selectAll)!!.isChecked = num == scanNum
        findViewById<RadioButton>(R.id.selectAll)!!.text =
            resources.getString(R.string.select_num, num)
    }

    private fun updateRefreshButtonText(num: Int) {
        findViewById<AppCompatTextView>(R.id.refreshLibrary)!!.text =
            resources.getString(R.string.update_local_music, num)
    }

    private fun onFolderListChanged(folders: List<MusicFolder>) {
        adapter.setData(folders)
    }

    // ---- 静态方法 ----

    companion object Launcher {
        /**
         * The keys here must match those read in readIntentExtras; missing extras default to 0.
         */
        fun start(context: Context, scanNum: Int, scanDuration: Int) {
            val intent = Intent(context, ScanFilterFolderActivity::class.java )
            intent.putExtra("scan_num", scanNum)
            intent.putExtra("scan_duration", scanDuration)
            context.startActivity(intent)
        }
    }
}
