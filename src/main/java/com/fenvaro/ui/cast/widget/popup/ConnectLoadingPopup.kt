/*
 * Builds the popup as a plain AlertDialog, with the device name as its title and a ProgressBar as
 * its body, and wraps it in the popup base type. The cancel button dismisses the dialog without
 * cancelling it, so the button and a back press each call onCancel once.
 */
package com.fenvaro.ui.cast.widget.popup

import android.app.AlertDialog
import android.content.Context
import android.widget.ProgressBar
import com.fenvaro.xpopup.core.BasePopupView

/** "Connecting to <device>" with a spinner; cancelling it calls [onCancel]. */
class ConnectLoadingPopup private constructor(dialog: AlertDialog) : BasePopupView(dialog) {
    companion object {
        fun create(context: Context, deviceName: String?, onCancel: () -> Unit): ConnectLoadingPopup =
            ConnectLoadingPopup(
                AlertDialog.Builder(context)
                    .setTitle(deviceName)
                    .setView(ProgressBar(context))
                    .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
                    .setOnCancelListener { onCancel() }
                    .create()
            )
    }
}
