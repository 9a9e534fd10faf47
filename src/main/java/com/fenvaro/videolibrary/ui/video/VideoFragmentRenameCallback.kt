/*
 * Receives the rename dialog's string result and passes it, with the stored video and list
 * position, to VideoFragment.renameVideo.
 */
package com.fenvaro.videolibrary.ui.video

import unnamed.ResultCallback
import unnamed.VideoItem

class VideoFragmentRenameCallback(
    private val fragment: VideoFragment,
    private val video: VideoItem,
    private val position: Int
) : ResultCallback<String> {
    override fun onResult(result: String) {
        VideoFragment.renameVideo(fragment, video, result, position)
    }
}
