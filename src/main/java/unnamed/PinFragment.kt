package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.fenvaro.videolibrary.utils.DataStoreUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import multiPlayback.musicplayer.R

/**
 * The PIN lock over the private videos. With no PIN saved yet the user sets one (twice);
 * otherwise the saved PIN must be entered, and a wrong one is refused. Passing it removes this
 * screen and posts true on the "pin_setup" bus; back while it shows closes the activity.
 */
class PinFragment : Fragment() {

    private var savedPin: String? = null
    private var firstEntry: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.pin_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val message = view.findViewById<TextView>(R.id.pin_message)!!
        val input = view.findViewById<EditText>(R.id.pin_input)!!
        viewLifecycleOwner.lifecycleScope.launch {
            val pin = DataStoreProvider.dataStore(requireContext()).data
                .map { it[stringPreferencesKey("encrypt_pwd")] ?: "" }.first()
            savedPin = pin
            message.setText(if (pin.isEmpty()) R.string.video_pin_set else R.string.video_pin_enter)
        }
        view.findViewById<View>(R.id.pin_ok)!!.setOnClickListener {
            val saved = savedPin ?: return@setOnClickListener
            val entered = input.text.toString()
            input.setText("")
            if (entered.isEmpty()) return@setOnClickListener
            when {
                saved.isNotEmpty() ->
                    if (entered == saved) passed() else message.setText(R.string.video_pin_wrong)
                firstEntry == null -> {
                    firstEntry = entered
                    message.setText(R.string.video_pin_confirm)
                }
                entered == firstEntry -> {
                    DataStoreUtils.savePinSuccess(requireContext(), entered)
                    savedPin = entered
                    passed()
                }
                else -> {
                    firstEntry = null
                    message.setText(R.string.video_pin_set)
                }
            }
        }
        LiveDataBus.get().with("onBackPressed", Boolean::class.java).observe(viewLifecycleOwner) {
            if (it == true) {
                LiveDataBus.get().with("onBackPressed", Boolean::class.java).value = false
                requireActivity().finish()
            }
        }
    }

    private fun passed() {
        parentFragmentManager.beginTransaction().remove(this).commit()
        // Observers get the pass now; the bus keeps no stale "passed" for a later screen.
        val bus = LiveDataBus.get().with("pin_setup", Boolean::class.java)
        bus.value = true
        bus.value = false
    }

    companion object {
        const val TAG = "PinFragment"
    }
}
