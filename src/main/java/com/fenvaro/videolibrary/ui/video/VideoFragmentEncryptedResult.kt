/*
 * Opens the private videos screen once encryption is verified. A null or empty result first shows
 * a first-time message dialog, and verification runs only if OK is pressed; any other result
 * verifies at once. Both branches start PrivateVideosActivity with the given night-mode value and
 * false.
 */
package com.fenvaro.videolibrary.ui.video

import android.text.TextUtils
import com.fenvaro.video.ui.activity.PrivateVideosActivity
import com.fenvaro.videoconfig.IVideoConfig
import unnamed.DialogHelper
import multiPlayback.musicplayer.R
import unnamed.ResultCallback

fun handleEncryptedResult(fragment: VideoFragment, result: String?, isNightMode: Int) {
    if (TextUtils.isEmpty(result)) {
        DialogHelper.showMessageDialog(
            null,
            fragment.requireContext().getString(R.string.video_first_encrypt_dialog_message),
            fragment.parentFragmentManager,
            object : ResultCallback<Any> {
                override fun onResult(result: Any) {
                    // Any button other than OK closes the dialog without verifying or launching.
                    if ((result as Number).toInt() == android.R.string.ok) {
                        // A null config skips both verification and the activity launch without
                        // notice.
                        val config: IVideoConfig? = VideoFragment.videoConfig(fragment)
                        config?.verifyEncryption(fragment.requireActivity()) {
                            PrivateVideosActivity.start(fragment.requireContext(), isNightMode, false)
                        }
                    }
                }
            }
        )
    } else {
        val config: IVideoConfig? = VideoFragment.videoConfig(fragment)
        config?.verifyEncryption(fragment.requireActivity()) {
            PrivateVideosActivity.start(fragment.requireContext(), isNightMode, false)
        }
    }
}
