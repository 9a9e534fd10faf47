package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import multiPlayback.musicplayer.R

/**
 * The video library's dialogs, shown as dialog fragments: a message with OK and Cancel (the
 * callback gets android.R.string.ok or android.R.string.cancel), and the rename of a video (the
 * callback gets the new title when it is not empty and differs from the old one).
 */
object DialogHelper {

    class HelperDialog : DialogFragment() {
        var build: ((Context) -> Dialog)? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            build?.invoke(requireContext()) ?: super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }
    }

    private fun show(manager: FragmentManager, tag: String, build: (Context) -> Dialog) {
        HelperDialog().also { it.build = build }.show(manager, tag)
    }

    @JvmStatic
    fun showMessageDialog(title: String?, message: String, manager: FragmentManager, callback: ResultCallback<Any>) {
        show(manager, "message_dialog") { context ->
            AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ -> callback.onResult(android.R.string.ok as Any) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> callback.onResult(android.R.string.cancel as Any) }
                .create()
        }
    }

    @JvmStatic
    fun showRenameDialog(manager: FragmentManager, video: VideoItem, callback: ResultCallback<String>) {
        show(manager, "rename_dialog") { context ->
            val input = EditText(context).apply { setText(video.title) }
            AlertDialog.Builder(context).setTitle(R.string.video_rename).setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val title = input.text.toString().trim()
                    if (title.isNotEmpty() && title != video.title) callback.onResult(title)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
        }
    }
}
