package com.fenvaro.videolibrary.ui.video

import unnamed.VideoItem
import unnamed.jf2

class VideoFragmentSelectionPredicate : jf2.c<VideoItem>() {
    override fun a(): Boolean = true

    /**
     * Rejects positions -1 and Int.MAX_VALUE whatever isSelected is.
     */
    override fun b(position: Int, isSelected: Boolean): Boolean {
        return position != -1 && position != Int.MAX_VALUE
    }

    // Items with id -1 or -999 can't be selected
    override fun c(key: VideoItem, isSelected: Boolean): Boolean {
        return key.id != -1L && key.id != -999L
    }
}
