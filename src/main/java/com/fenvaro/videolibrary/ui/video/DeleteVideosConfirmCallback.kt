/*
 * Handles the delete-confirmation dialog result. Only the positive button deletes the documents at
 * the given paths, then removes the same videos from the store view model, the adapter and the
 * library, refreshes, and ends selection mode.
 */
package com.fenvaro.videolibrary.ui.video

import com.fenvaro.video.videoutils.SAFUtils
import unnamed.CollectionUtils
import unnamed.ResultCallback
import unnamed.VideoItem

class DeleteVideosConfirmCallback(
    private val fragment: VideoFragment,
    private val paths: List<String>,
    private val videos: List<VideoItem>
) : ResultCallback<Any> {
    override fun onResult(result: Any) {
        // The result must be a Number; any other type throws ClassCastException.
        onDeleteConfirmed((result as Number).toInt())
    }

    fun onDeleteConfirmed(which: Int) {
        // -1 is the positive dialog button
        if (which == -1) {
            val context = fragment.requireContext()
            // The completion callback ignores its argument, and the removals below neither wait on
            // it nor depend on it.
            SAFUtils.deleteDocuments(context, paths) { _ -> }
            VideoFragment.storeViewModel(fragment).removeVideos(videos)
            VideoFragment.removeFromAdapter(fragment, CollectionUtils.toArrayList(videos))
            VideoFragment.removeFromLibrary(fragment, CollectionUtils.toArrayList(videos))
            VideoFragment.refreshVideos(fragment, 0, CollectionUtils.toArrayList(videos))
            VideoFragment.selectionController(fragment)?.finish()
        }
    }
}
