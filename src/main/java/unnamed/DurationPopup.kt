/*
 * Nothing is shown until setup has run. It builds a vertical list with one row per entry in
 * PRESETS and a last custom row, then sets the content view, full width, wrapped height, focus and
 * background. Each preset row reports its number of seconds and closes the popup. The custom row
 * closes the popup first and leaves the answer to the dialog it opens, whose confirm goes to the
 * same listener.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import multiPlayback.musicplayer.R

/**
 * The rescan filter's duration chooser, shown from the bottom of the screen: a few lengths in
 * seconds, and a custom length typed into EditDurationDialog. A choice goes to the
 * DurationListener and closes the popup.
 */
class DurationPopup(private val context: Context) : PopupWindow(context) {

    interface DurationListener {
        fun onDurationSelected(durationValue: Int)
    }

    fun setup(listener: DurationListener) {
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        // PRESETS starts with 0, so the listener can receive 0 from a "0s" row.
        for (seconds in PRESETS) {
            list.addView(row("${seconds}s") {
                listener.onDurationSelected(seconds)
                dismiss()
            })
        }
        list.addView(row(context.getString(R.string.sleep_custom)) {
            // The popup is closed before the dialog opens; the dialog's callbacks only touch the
            // listener and the dialog, so they still work after the popup is gone.
            dismiss()
            EditDurationDialog.Builder(context)
                .setColor(AdManager.getAccentColor(context))
                .setListener(object : EditDurationDialog.EditDurationListener {
                    // The confirmed value goes to the listener unchanged, like a preset; the
                    // dialog is closed here on confirm and on cancel alike.
                    override fun onConfirm(activity: Context, dialog: Dialog, min: Int) {
                        listener.onDurationSelected(min)
                        dialog.dismiss()
                    }

                    override fun onCancel(dialog: Dialog) {
                        dialog.dismiss()
                    }
                })
                .build()
                .show()
        })
        contentView = list
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(ResourcesCompat.getColor(context.resources, R.color.filter_bg_color, null)))
    }

    /**
     * Each row is a centred, clickable text with 16 dp padding on every side; a tap runs the given
     * onClick.
     */
    private fun row(label: String, onClick: () -> Unit): TextView {
        val row = TextView(context)
        val pad = DensityUtils.dpToPx(context, 16f)
        row.setPadding(pad, pad, pad, pad)
        row.gravity = Gravity.CENTER
        row.textSize = 16f
        row.setTextColor(ResourcesCompat.getColor(context.resources, R.color.filter_sub_title_color, null))
        row.text = label
        row.setOnClickListener { onClick() }
        return row
    }

    companion object {
        private val PRESETS = intArrayOf(0, 3, 10, 30, 60)
    }
}
