/*
 * Builds and shows a dialog where the user types a whole number and then confirms or cancels it
 * through a listener. Builder.build creates the dialog and inflates its layout, then binds views,
 * fills them from the DurationConfig and attaches listeners, in that order, because populate and
 * bindListeners use the fields that bindViews sets. Save is disabled and the clear icon hidden
 * while the field is empty. Save parses the trimmed text and reports it through onConfirm, or
 * shows a toast when parsing fails. Neither button dismisses the dialog itself; that is left to
 * the listener.
 */
package unnamed

import multiPlayback.musicplayer.R

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

class EditDurationDialog(context: Context) : Dialog(context) {

    /**
     * Settings the Builder copies into the views; a color of 0 keeps the layout's own colors, and
     * an empty title falls back to the duration_filter string.
     */
    class DurationConfig {
        var color: Int = 0
        var title: String = ""
        var duration: String = ""
        var listener: EditDurationListener? = null
    }

    interface EditDurationListener {
        fun onConfirm(activity: Context, dialog: Dialog, min: Int)
        fun onCancel(dialog: Dialog)
    }

    class Builder(private val context: Context) {
        private val config = DurationConfig()

        /**
         * Set by build and read later by populate and by the click listeners, so none of those may
         * run before build.
         */
        private lateinit var editFilterDurationDialog: EditDurationDialog

        private lateinit var etDuration: EditText
        private lateinit var ivClean: ImageView
        private lateinit var tvSave: TextView
        private lateinit var tvCancel: TextView
        private lateinit var tvTitle: TextView

        fun setColor(color: Int): Builder {
            this.config.color = color
            return this
        }

        fun setListener(listener: EditDurationListener): Builder {
            this.config.listener = listener
            return this
        }

        /**
         * Each call creates a new dialog and wires it up before returning it; if inflation yields
         * null, the dialog comes back without content and the view fields stay unset.
         */
        fun build(): EditDurationDialog {
            editFilterDurationDialog = EditDurationDialog(context)
            setupDialog(editFilterDurationDialog, this)
            return editFilterDurationDialog
        }

        private fun setupDialog(dialog: EditDurationDialog, builder: Builder) {
            val contentView: View? = View.inflate(context, R.layout.dialog_input_duration, null)
            if (contentView == null) {
                return
            }

            with(dialog) {
                // Android requires the no-title feature to be requested before setContentView,
                // otherwise it throws.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(contentView)

                bindViews(contentView)
                populate()
                bindListeners()
            }
        }

        private fun bindViews(contentView: View) {
            // Each id must exist in dialog_input_duration; a missing view fails here with a
            // NullPointerException.
            etDuration = contentView.findViewById(R.id.et_duration)!!
            ivClean = contentView.findViewById(R.id.iv_close)!!
            tvSave = contentView.findViewById(R.id.tv_save)!!
            tvCancel = contentView.findViewById(R.id.tv_cancel)!!
            tvTitle = contentView.findViewById(R.id.tv_title)!!
        }

        private fun populate() {
            if (config.title.isEmpty()) {
                tvTitle.text = context.getText(R.string.duration_filter)
            } else {
                tvTitle.text = config.title
            }
            etDuration.setText(config.duration)
            if (config.duration.trim().isNotEmpty()) {
                ivClean.visibility = View.VISIBLE
            }
            // Focus plus the always-visible soft input mode make the keyboard open as soon as the
            // dialog appears.
            etDuration.isFocusableInTouchMode = true
            etDuration.requestFocus()
            editFilterDurationDialog.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )

            if (config.color != 0) {
                tvSave.setTextColor(config.color)
                tvCancel.setTextColor(config.color)

                // The pressed and unpressed states get the same color, so the field's background
                // tint stays constant.
                val states = arrayOf(
                    intArrayOf(-android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_pressed)
                )
                val colors = intArrayOf(config.color, config.color)
                etDuration.backgroundTintList = ColorStateList(states, colors)
            }
            // Only an empty preset starts with Save disabled; from then on the TextWatcher keeps
            // the button in step with the text.
            if (config.duration.isEmpty()) {
                updateButtons(false)
            }
        }

        private fun updateButtons(canClick: Boolean) {
            if (canClick) {
                if (config.color != 0) tvSave.setTextColor(config.color)
                tvSave.isEnabled = true
                tvSave.isClickable = true
                ivClean.visibility = View.VISIBLE
            } else {
                if (config.color != 0) tvSave.setTextColor(ColorUtils.withAlpha(config.color, 0.5f))
                tvSave.isEnabled = false
                tvSave.isClickable = false
                // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift as
                // it toggles.
                ivClean.visibility = View.INVISIBLE
            }
        }

        private fun bindListeners() {
            tvCancel.setOnClickListener {
                config.listener?.onCancel(editFilterDurationDialog)
            }

            tvSave.setOnClickListener {
                // The trimmed text goes through toInt. For example, " 15 " confirms 15, while
                // "1.5" or an overflowing "99999999999" throws and shows the not_a_num toast
                // instead.
                val value = etDuration.text.toString().trim()
                try {
                    val times = value.toInt()
                    config.listener?.onConfirm(context, editFilterDurationDialog, times)
                } catch (e: Exception) {
                    Toast.makeText(context, R.string.not_a_num, Toast.LENGTH_SHORT).show()
                }
            }

            ivClean.setOnClickListener {
                // Clearing the text fires the TextWatcher below, which disables Save and hides
                // this icon.
                etDuration.setText("")
            }

            etDuration.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Any non-empty text, even spaces, enables Save; whether it parses is checked
                    // only on click.
                    updateButtons(!s.isNullOrEmpty())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
    }

    /**
     * Every time the dialog is shown, its window width is replaced by the value from
     * DialogUtils.getDialogWidth.
     */
    override fun show() {
        super.show()
        val dialogWindow = window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            lp.width = DialogUtils.getDialogWidth(context)
            window?.attributes = lp
        }
    }
}
