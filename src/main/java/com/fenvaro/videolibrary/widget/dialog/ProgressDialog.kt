/*
 * Shows a frameless, non-cancelable progress dialog whose bar and title follow the activity-scoped
 * VideoLibraryViewModel. Progress updates from the view model fill the bar and percentage text. A
 * result is only acted on while the view model reports it is processing: success first notifies
 * the registered callbacks with ok, and any result then closes the dialog. The cancel button
 * notifies the callbacks with cancel and closes the dialog. The callbacks are cleared when the
 * view is destroyed.
 */
package com.fenvaro.videolibrary.widget.dialog

import multiPlayback.musicplayer.R

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.fenvaro.videolibrary.viewmodel.VideoLibraryViewModel
import java.util.LinkedHashMap
import unnamed.ProgressBinding
import unnamed.ResultCallback

class ProgressDialog : DialogFragment() {

    private lateinit var progressBinding: ProgressBinding
    /**
     * Using the activity as the store means every fragment of that activity that asks gets the
     * same view model instance.
     */
    private val viewModel: VideoLibraryViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        )[VideoLibraryViewModel::class.java]
    }
    var title: String = ""
    /**
     * Only the keys are used as callbacks, and the value is always this dialog. A duplicate
     * callback keeps a single entry, a null key is skipped on notify, and insertion order sets the
     * notify order.
     */
    var listeners: MutableMap<ResultCallback<Int>?, ProgressDialog> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.VideoTheme_Dialog_Normal)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        progressBinding = ProgressBinding.inflate(LayoutInflater.from(requireActivity()), null, false)
        return progressBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearListeners()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // State is intentionally not saved
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.also { window ->
            val params = window.attributes
            params.dimAmount = 0.6f
            val dm = resources.displayMetrics
            window.setGravity(Gravity.CENTER)
            // The dialog takes 80% of the screen width; for example, 1080 px becomes 864 px.
            window.setLayout((dm.widthPixels * 0.8).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            window.attributes = params
            // Color 0 is fully transparent, so only the inflated layout paints a background.
            window.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = arguments?.getString("arg_title") ?: ""
        // Back presses and outside taps do nothing, so only the cancel button or a result closes
        // the dialog.
        isCancelable = false
        progressBinding.titleText.text = title
        progressBinding.progressText.text = requireActivity().getString(R.string.video_loading)
        progressBinding.progressBar.max = 100
        progressBinding.progressBar.progress = 0

        progressBinding.cancelButton.setOnClickListener {
            onCancelClicked(it)
        }

        // These observers are bound to viewLifecycleOwner, so they stop after onDestroyView and
        // never touch a stale binding.
        viewModel.getProcessProgress().observe(viewLifecycleOwner) { progress ->
            updateProgress(progress)
        }

        viewModel.getProcessResult().observe(viewLifecycleOwner) { finished ->
            onFinished(finished)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }

    /**
     * Returns this, so it can be chained after newInstance.
     */
    fun addListener(cl: ResultCallback<Int>?): ProgressDialog {
        listeners[cl] = this
        return this
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun onCancelClicked(view: View) {
        listeners.keys.forEach {
            it?.onResult(android.R.string.cancel)
        }
        dismiss()
    }

    fun updateProgress(progress: Int) {
        progressBinding.progressBar.progress = progress
        // For example, 42 sets the bar to 42 of the max 100 and the text to "42%".
        progressBinding.progressText.text = "$progress%"
    }

    fun onFinished(finished: Boolean) {

        // If the view model is not processing, the result is ignored and the dialog stays open. A
        // false result closes the dialog without notifying anyone.
        if (viewModel.isProcessing()) {
            if (finished) {
                listeners.keys.forEach {
                    it?.onResult(android.R.string.ok)
                }
            }
            dismiss()
        }
    }

    companion object {
        val tag: String
            get() = TAG

        private val TAG: String = ProgressDialog::class.java.simpleName

        /**
         * The title travels in the arguments under "arg_title", which onViewCreated reads back.
         */
        fun newInstance(title: String): ProgressDialog {
            val progressDialog = ProgressDialog()
            val arguments = Bundle()
            arguments.putString("arg_title", title)
            progressDialog.arguments = arguments
            return progressDialog
        }
    }
}
