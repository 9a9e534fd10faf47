/*
 * Lists video folders from VideoViewModel and opens FolderDetailsActivity for the folder that is
 * tapped. The view model is obtained with the activity as owner, so it outlives this fragment's
 * view. The list follows the folders LiveData while the view exists, and an empty result shows the
 * empty view instead of rows.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.ui.activity.FolderDetailsActivity
import multiPlayback.musicplayer.R

/** The folders holding videos; a folder opens its videos in FolderDetailsActivity. */
class FolderFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.video_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(requireActivity(), VideoViewModel.Factory(requireActivity().application))
            .get(VideoViewModel::class.java)
        // A tapped folder sends two extras: its bucket id under "folder_id", computed from
        // folderPath by VideoViewModel.bucketId, and its display name under "folder_name".
        val adapter = VideoListAdapter(true, { folder ->
            startActivity(Intent(requireContext(), FolderDetailsActivity::class.java)
                .putExtra("folder_id", VideoViewModel.bucketId(folder.folderPath))
                .putExtra("folder_name", folder.folderName))
        }, null)
        val list = view.findViewById<RecyclerView>(R.id.video_list)!!
        val empty = view.findViewById<View>(R.id.video_empty)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so the list
        // and empty views captured here are never touched afterwards. Each update replaces the
        // adapter's items and toggles the empty view.
        viewModel.folders.observe(viewLifecycleOwner) { folders ->
            adapter.items = folders
            empty.visibility = if (folders.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
