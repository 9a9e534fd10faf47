/*
 * Replaces the fragment's file list with the saved mFileBeans entry; a null bundle or absent entry
 * leaves the list untouched.
 */
package com.fenvaro.videolibrary.ui.video

import android.os.Bundle
import unnamed.VideoItem

fun restoreFileBeans(fragment: VideoFragment, savedInstanceState: Bundle?) {
    val videos = savedInstanceState?.getParcelableArrayList<VideoItem>("mFileBeans")
    if (videos != null) {
        VideoFragment.fileBeans(fragment).let {
            it.clear()
            it.addAll(videos)
        }
    }
}
