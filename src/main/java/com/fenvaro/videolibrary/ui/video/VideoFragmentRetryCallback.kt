/*
 * Casts the dialog result to a Number and cancels volume access only when it equals
 * android.R.string.cancel; any other button does nothing.
 */
package com.fenvaro.videolibrary.ui.video

import com.fenvaro.video.videoutils.FileOperateUtils
import unnamed.ResultCallback

class VideoFragmentRetryCallback : ResultCallback<Any> {
    override fun onResult(result: Any) {
        onDialogCancel((result as Number).toInt())
    }

    fun onDialogCancel(which: Int) {
        if (which == android.R.string.cancel) {
            FileOperateUtils.cancelVolumeAccess()
        }
    }
}
