/*
 * Ignores the passed selection and re-syncs the fragment's selection with the library view model's
 * current video list.
 */
package com.fenvaro.videolibrary.ui.video

import android.os.Parcelable

class VideoMenuRefreshHandler(
    private val fragment: VideoFragment
) : (List<Parcelable>) -> Unit {
    override fun invoke(selected: List<Parcelable>) {
        val videoList = VideoFragment.libraryViewModel(fragment).videoList()
        VideoFragment.refreshSelection(fragment, videoList)
    }
}
