/*
 * Shows a video list chosen by the fragment's arguments and keeps the adapter, the library view
 * model's copy and the empty view in step with each update. A row tap opens the player on the
 * whole shown list, or toggles selection while an action mode is open. Companion functions give
 * outside helper classes access to private state, so renames, deletes and the private move run
 * through them and report back here. pendingRename carries a rename across a permission prompt,
 * and pendingPrivate carries a move across the first PIN setup.
 */
package com.fenvaro.videolibrary.ui.video

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.ui.activity.BaseVideoActivity
import com.fenvaro.video.videoutils.FileOperateUtils
import com.fenvaro.video.videoutils.SAFUtils
import com.fenvaro.video.videoutils.SAFUtils.ensurePermission
import com.fenvaro.video.videoutils.SAFUtils.handleSafResult
import com.fenvaro.video.videoutils.enum_.OperateModeEnum
import com.fenvaro.videoconfig.IVideoConfig
import com.fenvaro.videolibrary.viewmodel.VideoLibraryViewModel
import com.fenvaro.videolibrary.widget.dialog.ProgressDialog
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import multiPlayback.musicplayer.R
import unnamed.DataStoreProvider
import unnamed.FileBean
import unnamed.ResultCallback
import unnamed.VideoAdDataUtils
import unnamed.VideoItem
import unnamed.VideoListAdapter
import unnamed.VideoViewModel

/**
 * The list of videos: all of them, those of one folder (by bucket id) or those matching a search.
 * Each row's menu renames, deletes or moves the video to the private videos; a long press starts
 * the selection of several videos, which can be deleted together.
 */
class VideoFragment : Fragment() {

    /**
     * Assigned in onViewCreated, so reading it any earlier throws.
     */
    lateinit var mVideoStoreViewModel: VideoViewModel
    private lateinit var mVideoLibraryViewModel: VideoLibraryViewModel
    lateinit var mVideoAdapter: VideoListAdapter
    private lateinit var emptyView: View

    /** The files of the running operation (its videos, then the beans it gave), kept over a re-creation. */
    val mFileBeans: MutableList<Any> = ArrayList()
    /**
     * Decides whether multiple selection may start, and whether a given row, judged by position
     * and by video, may change state.
     */
    private val selectionPredicate = VideoFragmentSelectionPredicate()
    /**
     * Set when selection starts and cleared in onDestroyActionMode. onVideoClick and the list
     * observer branch on it.
     */
    private var actionMode: ActionMode? = null
    /**
     * The video, new title and list position of the last rename attempted, so intentSenderLauncher
     * can repeat it.
     */
    private var pendingRename: Triple<VideoItem, String, Int>? = null
    /**
     * The video waiting for a PIN to exist before it moves; onResume checks it.
     */
    private var pendingPrivate: VideoItem? = null

    /** The system's answer to a recoverable permission request: the rename it stopped is tried again. */
    val intentSenderLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        val pending = pendingRename
        // A denied request, or no remembered rename, does nothing.
        if (result.resultCode == Activity.RESULT_OK && pending != null) {
            renameVideo(this, pending.first, pending.second, pending.third)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreFileBeans(this, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the VideoItem entries are saved under the key "mFileBeans", so any other beans in
        // the list are lost on re-creation.
        outState.putParcelableArrayList("mFileBeans", ArrayList(mFileBeans.filterIsInstance<VideoItem>()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.video_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both view models are scoped to the activity rather than the fragment, so the list
        // fragments of one screen share the same videos and selection.
        mVideoStoreViewModel = ViewModelProvider(requireActivity(), VideoViewModel.Factory(requireActivity().application))
            .get(VideoViewModel::class.java)
        mVideoLibraryViewModel = ViewModelProvider(
            requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        )[VideoLibraryViewModel::class.java]
        // Row taps go to onVideoClick, and the row's menu anchor goes to showMenu.
        mVideoAdapter = VideoListAdapter(false, { onVideoClick(it) }, { anchor, video -> showMenu(anchor, video) })
        mVideoAdapter.onLongClick = { startSelection(it) }
        val list = view.findViewById<RecyclerView>(R.id.video_list)!!
        emptyView = view.findViewById(R.id.video_empty)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = mVideoAdapter
        val args = arguments
        // A folder id wins over a query, and with neither argument the full library is shown. A
        // query key stored with a null value throws here.
        val source: LiveData<List<VideoItem>> = when {
            args?.containsKey(ARG_FOLDER) == true -> mVideoStoreViewModel.folderVideos(args.getLong(ARG_FOLDER))
            args?.containsKey(ARG_QUERY) == true -> mVideoStoreViewModel.searchVideos(args.getString(ARG_QUERY)!!)
            else -> mVideoStoreViewModel.videos
        }
        // Each update replaces the adapter's items and the library view model's list, re-runs the
        // selection handler while the action mode is open, and then shows or hides the empty view.
        source.observe(viewLifecycleOwner) { videos ->
            mVideoAdapter.items = videos
            mVideoLibraryViewModel.setVideoList(videos)
            if (actionMode != null) VideoMenuRefreshHandler(this)(videos)
            updateEmpty()
        }
    }

    override fun onResume() {
        super.onResume()
        // A video waits here while the PIN is set up for the first time; it moves once one exists.
        val video = pendingPrivate ?: return
        // Reading the PIN suspends on DataStore, so the check runs in the view's lifecycle scope
        // and is dropped if the view goes away first.
        viewLifecycleOwner.lifecycleScope.launch {
            // pendingPrivate is compared again because it may have been replaced or cleared while
            // the PIN was being read.
            if (savedPin().isNotEmpty() && pendingPrivate == video) {
                pendingPrivate = null
                onEncryptedVideo(this@VideoFragment, video)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleSafResult(requestCode, data)
    }

    private fun updateEmpty() {
        emptyView.visibility = if (mVideoAdapter.items.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Reads the stored PIN once. A missing key reads as empty, and onResume waits for a non-empty
     * value.
     */
    private suspend fun savedPin(): String = DataStoreProvider.dataStore(requireContext()).data
        .map { it[stringPreferencesKey("encrypt_pwd")] ?: "" }.first()

    /**
     * Keeps only the night bits of the UI mode, that is UI_MODE_NIGHT_YES, UI_MODE_NIGHT_NO or
     * UI_MODE_NIGHT_UNDEFINED.
     */
    private fun nightMode(): Int = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

    private fun onVideoClick(video: VideoItem) {
        if (actionMode != null) toggleSelection(video) else openVideo(video)
    }

    private fun openVideo(video: VideoItem) {
        // The player gets the whole shown list and the tapped video's index in it. indexOf uses
        // equals, so if items are equal the first match is chosen.
        startActivity(Intent(requireContext(), com.fenvaro.videoplayer.VideoPlayerActivity::class.java)
            .putParcelableArrayListExtra(com.fenvaro.videoplayer.VideoPlayerActivity.EXTRA_VIDEOS, ArrayList(mVideoAdapter.items))
            .putExtra(com.fenvaro.videoplayer.VideoPlayerActivity.EXTRA_INDEX, mVideoAdapter.items.indexOf(video)))
    }

    private fun showMenu(anchor: View, video: VideoItem) {
        PopupMenu(requireContext(), anchor).apply {
            // Item ids 1, 2 and 3 stand for rename, delete and move; any id other than 1 or 2
            // falls through to the move.
            menu.add(0, 1, 0, R.string.video_rename)
            menu.add(0, 2, 1, R.string.delete)
            menu.add(0, 3, 2, R.string.video_move_private)
            setOnMenuItemClickListener {
                when (it.itemId) {
                    // The position is the video's index in the adapter list, or -1 if the video is
                    // no longer there.
                    1 -> RenameVideoAction(this@VideoFragment, video, mVideoAdapter.items.indexOf(video))()
                    2 -> deleteVideos(listOf(video))
                    else -> moveToPrivate(video)
                }
                true
            }
            show()
        }
    }

    private val selectionCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            menu.add(0, 1, 0, R.string.delete)
            return true
        }

        // Returns false because the menu built in onCreateActionMode never changes.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // The handler runs for every action item before the id check. The delete gets a copy
            // of the selection, so a later clear of the shared set does not empty the list being
            // deleted.
            ActionItemClickedHandler(this@VideoFragment)(mVideoLibraryViewModel.selectedVideos())
            if (item.itemId == 1) deleteVideos(ArrayList(mVideoLibraryViewModel.selectedVideos()))
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // However the mode ends, the selection is cleared in both the view model and the
            // adapter, and the activity is told.
            actionMode = null
            mVideoLibraryViewModel.selectedVideos().clear()
            mVideoAdapter.selected = emptySet()
            (activity as? BaseVideoActivity)?.onSelectionModeChanged(false)
        }
    }

    private fun startSelection(video: VideoItem) {
        // Only the first long press opens the selection bar, and only if the predicate allows
        // several videos; later presses just toggle.
        if (actionMode == null && selectionPredicate.canSelectMultiple()) {
            actionMode = (requireActivity() as AppCompatActivity).startSupportActionMode(selectionCallback)
            (activity as? BaseVideoActivity)?.onSelectionModeChanged(true)
        }
        toggleSelection(video)
    }

    private fun toggleSelection(video: VideoItem) {
        val selected = mVideoLibraryViewModel.selectedVideos()
        // The state the video would move to: selected if it is not yet in the set.
        val next = video !in selected
        // Both the position and the video must accept the new state; otherwise nothing changes.
        if (!selectionPredicate.canSetStateAtPosition(mVideoAdapter.items.indexOf(video), next) ||
            !selectionPredicate.canSetStateForKey(video, next)
        ) return
        if (next) selected.add(video) else selected.remove(video)
        VideoMenuSelectionHandler(this)(selected)
    }

    /** Deletes [videos] after the user confirms; a path on a read-only volume asks for its SAF access first. */
    private fun deleteVideos(videos: List<VideoItem>) {
        // An empty list stops here without showing a dialog.
        if (videos.isEmpty()) return
        val paths = videos.map { it.path }
        // Only the first read-only path found is used for the access request. In that case the
        // dialog is left to ensurePermission's callback.
        val readOnly = paths.firstOrNull { SAFUtils.isReadOnlyPath(it) }
        if (readOnly != null) ensurePermission(readOnly) { confirmDelete(paths, videos) } else confirmDelete(paths, videos)
    }

    private fun confirmDelete(paths: List<String>, videos: List<VideoItem>) {
        // Both buttons pass their which code (BUTTON_POSITIVE or BUTTON_NEGATIVE) to the same
        // callback. The message lists the names, one per line.
        val callback = DeleteVideosConfirmCallback(this, paths, videos)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete)
            .setMessage(videos.joinToString("\n") { it.displayName })
            .setPositiveButton(R.string.delete) { _, which -> callback.onResult(which) }
            .setNegativeButton(android.R.string.cancel) { _, which -> callback.onResult(which) }
            .show()
    }

    /** Moves the video to the private videos; the first time, the PIN is set up first. */
    private fun moveToPrivate(video: VideoItem) {
        // The PIN and the night-mode bits are passed to handleEncryptResult, which picks the next
        // step.
        viewLifecycleOwner.lifecycleScope.launch {
            handleEncryptResult(this@VideoFragment, savedPin(), video, nightMode())
        }
    }

    /** The renamed video's row shows its new name and path. */
    fun refreshAfterRename(type: Int, videos: MutableList<VideoItem>, fileBeans: MutableList<FileBean>) {
        // zip pairs the lists by position and stops at the shorter one. Each non-null field of a
        // bean overwrites the matching field of its video.
        for ((video, bean) in videos.zip(fileBeans)) {
            bean.title?.let { video.title = it }
            bean.newName?.let { video.displayName = it }
            bean.newPath?.let { video.path = it }
        }
    }

    companion object {
        const val TAG = "VideoFragment"
        /**
         * Argument keys; each factory sets one, and onViewCreated checks the folder key first.
         */
        private const val ARG_FOLDER = "folder_id"
        private const val ARG_QUERY = "query"

        @JvmStatic
        fun newInstance() = VideoFragment()

        @JvmStatic
        fun newInstanceForFolder(folderId: Long) =
            VideoFragment().apply { arguments = Bundle().apply { putLong(ARG_FOLDER, folderId) } }

        @JvmStatic
        fun newInstanceForSearch(query: String) =
            VideoFragment().apply { arguments = Bundle().apply { putString(ARG_QUERY, query) } }

        /**
         * These accessors let helper classes outside the fragment reach its private members.
         */
        fun libraryViewModel(fragment: VideoFragment) = fragment.mVideoLibraryViewModel

        fun storeViewModel(fragment: VideoFragment) = fragment.mVideoStoreViewModel

        fun fileBeans(fragment: VideoFragment) = fragment.mFileBeans

        fun selectionController(fragment: VideoFragment) = fragment.actionMode

        /**
         * Ignores the fragment and returns the process-wide config from VideoAdDataUtils, which
         * may be null.
         */
        fun videoConfig(fragment: VideoFragment): IVideoConfig? = VideoAdDataUtils.videoConfig

        /** The selection keeps only the videos still in [videos]; the selection bar shows their count. */
        fun refreshSelection(fragment: VideoFragment, videos: List<VideoItem>) {
            val selected = fragment.mVideoLibraryViewModel.selectedVideos()
            // A video no longer delivered drops out of the selection. For example, with {a, b}
            // selected and the list [a, c], the selection becomes {a} and the title shows "1".
            selected.retainAll(videos.toSet())
            fragment.mVideoAdapter.selected = selected.toSet()
            fragment.actionMode?.title = selected.size.toString()
            // An empty selection closes the bar, and onDestroyActionMode then tells the activity.
            if (selected.isEmpty()) fragment.actionMode?.finish()
        }

        fun removeFromAdapter(fragment: VideoFragment, videos: ArrayList<VideoItem>) {
            // Builds a new list without the given videos instead of editing the current one in
            // place.
            fragment.mVideoAdapter.items = fragment.mVideoAdapter.items - videos.toSet()
        }

        fun removeFromLibrary(fragment: VideoFragment, videos: ArrayList<VideoItem>) {
            fragment.mVideoLibraryViewModel.removeVideos(videos)
        }

        fun refreshVideos(fragment: VideoFragment, type: Int, videos: ArrayList<VideoItem>) {
            // Only the empty view is re-evaluated here.
            fragment.updateEmpty()
        }

        fun renameVideo(fragment: VideoFragment, video: VideoItem, newTitle: String, position: Int) {
            // Remembered before the attempt, so a permission prompt raised by the rename can
            // replay it through intentSenderLauncher.
            fragment.pendingRename = Triple(video, newTitle, position)
            // For the duration of the rename, mFileBeans holds only this video.
            fragment.mFileBeans.clear()
            fragment.mFileBeans.add(video)
            FileOperateUtils.rename(
                fragment.requireContext(), OperateModeEnum.VIDEO, video.videoId, video.folderPath, newTitle,
                video.title, video.extension, RenameOperateListener(fragment, video, position)
            )
        }

        /** No PIN yet: the user is told, sets one on the private videos screen, and the video moves on return. */
        fun encryptVideo(fragment: VideoFragment, video: VideoItem, isNightMode: Int) {
            // Set before the PIN screen is reached, so onResume can finish the move once a PIN
            // exists.
            fragment.pendingPrivate = video
            handleEncryptedResult(fragment, "", isNightMode)
        }

        /** Copies the video into the private folder under a progress dialog, then removes the original. */
        fun onEncryptedVideo(fragment: VideoFragment, video: VideoItem) {
            val library = fragment.mVideoLibraryViewModel
            // The mode is finished first because its onDestroyActionMode clears the selection,
            // which would otherwise wipe the video added on the next line.
            fragment.actionMode?.finish()
            library.selectedVideos().apply { clear(); add(video) }
            // The library view model tracks the move: it starts with the source path, receives
            // progress from setVideoPrivate and finishes with that call's result.
            library.startProcess(video.path)
            fragment.mFileBeans.clear()
            fragment.mFileBeans.add(video)
            ProgressDialog.newInstance(fragment.getString(R.string.video_move_private))
                .addListener(VideoFragmentRetryCallback())
                .addListener(object : ResultCallback<Int> {
                    override fun onResult(result: Int) {
                        // Only the OK result deletes the original and hands the current PIN on;
                        // any other result cancels the copy.
                        if (result == android.R.string.ok) {
                            deleteEncryptedVideos(fragment)
                            // The moved video is shown where it now is, behind the PIN.
                            fragment.viewLifecycleOwner.lifecycleScope.launch {
                                handleEncryptedResult(fragment, fragment.savedPin(), fragment.nightMode())
                            }
                        } else {
                            library.cancelProcess()
                        }
                        // In either case, the selection set up for the move is emptied.
                        library.selectedVideos().clear()
                    }
                })
                .show(fragment.parentFragmentManager, ProgressDialog.tag)
            // Progress is converted to Int before it is stored, and the final callback passes its
            // result to finishProcess.
            fragment.mVideoStoreViewModel.setVideoPrivate(video, true, { library.setProgress(it.toInt()) }) {
                library.finishProcess(it)
            }
        }
    }
}
