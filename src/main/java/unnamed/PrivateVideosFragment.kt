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
import multiPlayback.musicplayer.R

/**
 * The private videos, shown only once the PIN screen it puts on top has been passed; each can be
 * restored to the library.
 */
class PrivateVideosFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            parentFragmentManager.beginTransaction().add(R.id.fl_container, PinFragment(), PinFragment.TAG).commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.video_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(requireActivity(), VideoViewModel.Factory(requireActivity().application))
            .get(VideoViewModel::class.java)
        val adapter = VideoListAdapter(false, {}, { anchor, video ->
            PopupMenu(requireContext(), anchor).apply {
                menu.add(R.string.video_restore)
                setOnMenuItemClickListener {
                    viewModel.setVideoPrivate(video, false)
                    true
                }
                show()
            }
        })
        val list = view.findViewById<RecyclerView>(R.id.video_list)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        LiveDataBus.get().with("pin_setup", Boolean::class.java).observe(viewLifecycleOwner) { passed ->
            if (passed == true) {
                viewModel.privateVideos.observe(viewLifecycleOwner) { adapter.items = it }
            }
        }
    }

    companion object {
        const val TAG = "PrivateVideosFragment"
    }
}
