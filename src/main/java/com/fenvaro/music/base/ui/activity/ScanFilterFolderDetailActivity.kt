/*
 * Lists the songs of one music folder picked on the folder filter screen. The folder and the scan
 * duration arrive as intent extras. The songs load in an IO coroutine through the view model, and
 * an observer on the view model's list pushes each update into the adapter.
 */
package com.fenvaro.music.base.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.music.base.ui.viewmodel.ScanFilterFolderDetailActivityViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AdManager
import unnamed.FolderDetailAdapter
import unnamed.MusicFolder
import unnamed.Song2
import multiPlayback.musicplayer.R

/**
 * 扫描文件夹下详情
 */
class ScanFilterFolderDetailActivity : AppCompatActivity() {

    // 使用 ViewModel 管理数据
    private val viewModel: ScanFilterFolderDetailActivityViewModel by lazy {
        ViewModelProvider(this).get(ScanFilterFolderDetailActivityViewModel::class.java)
    }

    private var scanDuration = 0
    /**
     * Null when the "folder" extra is absent; loading is then skipped.
     */
    private var folder : MusicFolder ?= null
    private lateinit var adapter: FolderDetailAdapter
    /**
     * Kept so onDestroy releases the same banner container that initAdView loaded.
     */
    private lateinit var adView: ViewGroup


    /**
     * readIntentExtras must run before initRecyclerView, which starts loading with folder and
     * scanDuration, and the layout must be set before the ad and list views are looked up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化窗口设置
        applyWindowColors()

        // 读取 Intent 参数
        readIntentExtras()

        // 设置内容视图
        initContentView()

        // 初始化广告和 RecyclerView
        initAdView()
        initRecyclerView()

        // 初始化监听器
        initListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        AdManager.destroyBanner(this,adView)
    }

    // ---- 初始化方法 ----

    private fun readIntentExtras() {
        folder = intent.getParcelableExtra("folder")
        scanDuration = intent.getIntExtra("scan_duration", 0)
    }

    private fun initAdView() {
        adView = findViewById(R.id.ad_Layout)!!
        AdManager.loadBanner(this,findViewById(R.id.ad_Layout)!!)
    }

    private fun initContentView() {
        setContentView(R.layout.activity_scan_filter_folder_detail)
    }

    private fun initRecyclerView() {
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Requires the view model's list to hold a non-null value at creation, or the !! throws.
        adapter = FolderDetailAdapter(viewModel.folders.value!!)
        recyclerView.adapter = adapter

        loadFolderDetailData(this)
    }

    private fun initListeners() {
        // Registered after loading has started; the new list reaches the adapter only through this
        // observer.
        viewModel.folders.observe(this) { onFolderDataChanged(it) }

        findViewById<AppCompatImageView>(R.id.back)!!.setOnClickListener { onBackClick(it) }
    }

    private fun applyWindowColors() {
        window.statusBarColor = ResourcesCompat.getColor(resources, R.color.filter_bg_color, null)
        window.navigationBarColor = ResourcesCompat.getColor(resources, R.color.filter_bg_color, null)
    }

    private fun onFolderDataChanged(folders: List<Song2>) {
        adapter.setData(folders)
    }

    fun onBackClick(view: View?) {
        finish()
    }


    private fun loadFolderDetailData(context: Context) {
        lifecycleScope.launch(Dispatchers.IO) {
            // Without a folder the list keeps whatever value the view model started with.
            folder?.let {
                viewModel.loadFolderMusic(context, it,scanDuration)
            }
        }
    }

    // ---- 静态方法 ----

    companion object Launcher {
        /**
         * The keys must match readIntentExtras; the whole folder object travels in the intent.
         */
        fun start(context: Context, folder: MusicFolder, scanDuration: Int) {
            val intent = Intent(context, ScanFilterFolderDetailActivity::class.java)
            intent.putExtra("folder", folder)
            intent.putExtra("scan_duration", scanDuration)
            context.startActivity(intent)
        }
    }
}
