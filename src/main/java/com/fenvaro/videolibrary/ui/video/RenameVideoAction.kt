/*
 * Opens the rename dialog for the video. The new name reaches VideoFragmentRenameCallback, which
 * carries the same video and list position.
 */
package com.fenvaro.videolibrary.ui.video

import unnamed.DialogHelper
import unnamed.VideoItem

class RenameVideoAction(
    private val fragment: VideoFragment,
    private val video: VideoItem,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        val manager = fragment.parentFragmentManager
        DialogHelper.showRenameDialog(manager, video, VideoFragmentRenameCallback(fragment, video, position))
    }
}
