package com.fenvaro.video.ui.activity

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the video screens: the list fragments tell it when selection mode or the shown tab
 * changes, and ask it to reload the videos.
 */
abstract class BaseVideoActivity : AppCompatActivity() {

    open fun onSelectionModeChanged(selectionMode: Boolean) {}

    open fun onVideoTabChanged(isVideoTab: Boolean) {}

    open fun reloadVideos() {}

    /** Pull-to-refresh: loads the videos again. */
    open fun onRefresh() {
        reloadVideos()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
