package com.fenvaro.videolibrary.ui.video

import java.io.File

/**
 * With no selected videos the loop never runs and nothing is deleted.
 */
fun deleteEncryptedVideos(fragment: VideoFragment) {
    // One delete attempt per selected video, on its own path
    for (video in VideoFragment.libraryViewModel(fragment).selectedVideos()) {
        val file = File(video.path)
        if (file.exists()) file.delete()
    }
}
