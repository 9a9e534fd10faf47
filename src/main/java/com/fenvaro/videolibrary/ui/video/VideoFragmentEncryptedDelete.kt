package com.fenvaro.videolibrary.ui.video

import java.io.File

/**
 * With no selected videos the loop never runs and nothing is deleted.
 */
fun deleteEncryptedVideos(fragment: VideoFragment) {
    // One delete attempt per selected video, always on the view model's encrypted path
    for (video in VideoFragment.libraryViewModel(fragment).selectedVideos()) {
        val file = File(VideoFragment.libraryViewModel(fragment).encryptedPath())
        if (file.exists()) file.delete()
    }
}
