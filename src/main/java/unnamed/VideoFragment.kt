package unnamed

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import multiPlayback.musicplayer.R

/**
 * The list of videos: all of them, those of one folder (by bucket id) or those matching a search.
 * Each row's menu renames, deletes or moves the video to the private videos.
 */
class VideoFragment : Fragment() {

    private lateinit var viewModel: VideoViewModel
    private lateinit var adapter: VideoListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.video_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(requireActivity(), VideoViewModel.Factory(requireActivity().application))
            .get(VideoViewModel::class.java)
        adapter = VideoListAdapter(false, { openVideo(it) }, { anchor, video -> showMenu(anchor, video) })
        val list = view.findViewById<RecyclerView>(R.id.video_list)!!
        val empty = view.findViewById<View>(R.id.video_empty)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        val args = arguments
        val source: LiveData<List<VideoItem>> = when {
            args?.containsKey(ARG_FOLDER) == true -> viewModel.folderVideos(args.getLong(ARG_FOLDER))
            args?.containsKey(ARG_QUERY) == true -> viewModel.searchVideos(args.getString(ARG_QUERY)!!)
            else -> viewModel.videos
        }
        source.observe(viewLifecycleOwner) { videos ->
            adapter.items = videos
            empty.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun openVideo(video: VideoItem) {
        startActivity(Intent(requireContext(), com.fenvaro.videoplayer.VideoPlayerActivity::class.java)
            .putParcelableArrayListExtra(com.fenvaro.videoplayer.VideoPlayerActivity.EXTRA_VIDEOS, ArrayList(adapter.items))
            .putExtra(com.fenvaro.videoplayer.VideoPlayerActivity.EXTRA_INDEX, adapter.items.indexOf(video)))
    }

    private fun showMenu(anchor: View, video: VideoItem) {
        PopupMenu(requireContext(), anchor).apply {
            menu.add(0, 1, 0, R.string.video_rename)
            menu.add(0, 2, 1, R.string.delete)
            menu.add(0, 3, 2, R.string.video_move_private)
            setOnMenuItemClickListener {
                when (it.itemId) {
                    1 -> rename(video)
                    2 -> delete(video)
                    else -> startActivity(Intent().setClassName(requireContext(), PRIVATE_VIDEOS).putExtra("video", video))
                }
                true
            }
            show()
        }
    }

    private fun rename(video: VideoItem) {
        val input = EditText(requireContext()).apply { setText(video.title) }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.video_rename)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val title = input.text.toString().trim()
                if (title.isNotEmpty() && title != video.title) {
                    viewModel.renameVideo(video, title) { ok ->
                        if (isAdded) {
                            Toast.makeText(
                                requireContext(),
                                if (ok) R.string.video_rename_succeeded else R.string.fenvaro_video_rename_failed,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun delete(video: VideoItem) {
        AlertDialog.Builder(requireContext())
            .setMessage(video.displayName)
            .setPositiveButton(R.string.delete) { _, _ -> viewModel.deleteVideos(listOf(video)) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        const val TAG = "VideoFragment"
        private const val ARG_FOLDER = "folder_id"
        private const val ARG_QUERY = "query"
        private const val PRIVATE_VIDEOS = "com.fenvaro.video.ui.activity.PrivateVideosActivity"

        @JvmStatic
        fun newInstance() = VideoFragment()

        @JvmStatic
        fun newInstanceForFolder(folderId: Long) =
            VideoFragment().apply { arguments = Bundle().apply { putLong(ARG_FOLDER, folderId) } }

        @JvmStatic
        fun newInstanceForSearch(query: String) =
            VideoFragment().apply { arguments = Bundle().apply { putString(ARG_QUERY, query) } }
    }
}
