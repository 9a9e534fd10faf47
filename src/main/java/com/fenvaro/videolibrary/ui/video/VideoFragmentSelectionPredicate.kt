/*
 * Lets the selection tracker select many videos at once while refusing certain positions and keys.
 */
package com.fenvaro.videolibrary.ui.video

import unnamed.VideoItem
import androidx.recyclerview.selection.SelectionTracker

class VideoFragmentSelectionPredicate : SelectionTracker.SelectionPredicate<VideoItem>() {
    override fun canSelectMultiple(): Boolean = true

    override fun canSetStateAtPosition(position: Int, isSelected: Boolean): Boolean {
        // isSelected is ignored, so one rule covers selecting and deselecting. For example,
        // position 3 returns true, while -1 and Int.MAX_VALUE return false.
        return position != -1 && position != Int.MAX_VALUE
    }

    // Items with id -1 or -999 can't be selected
    override fun canSetStateForKey(key: VideoItem, isSelected: Boolean): Boolean {
        return key.id != -1L && key.id != -999L
    }
}
