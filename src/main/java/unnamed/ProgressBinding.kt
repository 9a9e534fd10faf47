/*
 * Inflates the progress layout and looks up its four views once, so dialogs can reach them as
 * properties; inflate is static so Java callers can use it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import multiPlayback.musicplayer.R

/** View binding of layout progress: the progress dialog's title, bar, percent text and cancel button. */
class ProgressBinding private constructor(val root: View) {
    /**
     * The non-null assertion throws a NullPointerException at construction when the layout lacks
     * this id.
     */
    val titleText: TextView = root.findViewById<TextView>(R.id.title_text)!!
    val progressBar: ProgressBar = root.findViewById<ProgressBar>(R.id.progress_bar)!!
    val progressText: TextView = root.findViewById<TextView>(R.id.progress_text)!!
    val cancelButton: Button = root.findViewById<Button>(R.id.cancel_button)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ProgressBinding(inflater.inflate(R.layout.progress, parent, attachToParent))
    }
}
