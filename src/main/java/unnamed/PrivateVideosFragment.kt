/*
 * Lists the videos marked private, once a PIN step has reported success, and lets each be moved
 * back to the library from a popup menu. On first creation it adds a PinFragment over the parent's
 * container. The list starts observing the private videos of the activity-scoped VideoViewModel
 * only when a true value arrives on the "pin_setup" bus channel. A restore calls setVideoPrivate
 * with false while a VideoLibraryViewModel drives a progress dialog, and any result other than OK
 * cancels the process.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.videolibrary.ui.video.VideoFragmentCancelCallback
import com.fenvaro.videolibrary.viewmodel.VideoLibraryViewModel
import com.fenvaro.videolibrary.widget.dialog.ProgressDialog
import multiPlayback.musicplayer.R

/**
 * The private videos, shown only once the PIN screen it puts on top has been passed; each can be
 * restored to the library.
 */
class PrivateVideosFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation, because the fragment manager restores the PinFragment it already
        // holds.
        if (savedInstanceState == null) {
            parentFragmentManager.beginTransaction().add(R.id.fl_container, PinFragment(), PinFragment.TAG).commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.video_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to the activity, so other fragments of the same activity share this view model
        // and its data.
        val viewModel = ViewModelProvider(requireActivity(), VideoViewModel.Factory(requireActivity().application))
            .get(VideoViewModel::class.java)
        val adapter = VideoListAdapter(false, {}, { anchor, video ->
            PopupMenu(requireContext(), anchor).apply {
                menu.add(R.string.video_restore)
                setOnMenuItemClickListener {
                    restore(viewModel, video)
                    true
                }
                show()
            }
        })
        val list = view.findViewById<RecyclerView>(R.id.video_list)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // Until a true value arrives the adapter stays empty; false or null leaves it as it is.
        LiveDataBus.get().with("pin_setup", Boolean::class.java).observe(viewLifecycleOwner) { passed ->
            if (passed == true) {
                viewModel.privateVideos.observe(viewLifecycleOwner) { adapter.items = it }
            }
        }
    }

    /** Restores the video to its folder under a progress dialog; cancel stops the copy. */
    private fun restore(viewModel: VideoViewModel, video: VideoItem) {
        val library = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application))
            .get(VideoLibraryViewModel::class.java)
        // startProcess comes before the dialog and the copy, which then report progress to the
        // same activity-scoped view model and finish on it.
        library.startProcess(video.path)
        ProgressDialog.newInstance(getString(R.string.video_restore))
            .addListener(VideoFragmentCancelCallback())
            .addListener(object : ResultCallback<Int> {
                override fun onResult(result: Int) {
                    // Any result other than the OK string id, cancel included, stops the running
                    // process.
                    if (result != android.R.string.ok) library.cancelProcess()
                }
            })
            .show(parentFragmentManager, ProgressDialog.tag)
        // Progress values are truncated to whole numbers, so 42.9 shows as 42; the final lambda
        // passes the outcome to finishProcess.
        viewModel.setVideoPrivate(video, false, { library.setProgress(it.toInt()) }) { library.finishProcess(it) }
    }

    companion object {
        const val TAG = "PrivateVideosFragment"
    }
}
