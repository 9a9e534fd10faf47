/*
 * A null or empty result encrypts the video, and any non-empty result passes it to
 * onEncryptedVideo instead.
 */
package com.fenvaro.videolibrary.ui.video

import android.text.TextUtils
import unnamed.VideoItem

fun handleEncryptResult(fragment: VideoFragment, result: String?, video: VideoItem, isNightMode: Int) {
    if (TextUtils.isEmpty(result)) {
        VideoFragment.encryptVideo(fragment, video, isNightMode)
    } else {
        VideoFragment.onEncryptedVideo(fragment, video)
    }
}
