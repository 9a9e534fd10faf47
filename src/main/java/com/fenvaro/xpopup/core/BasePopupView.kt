package com.fenvaro.xpopup.core

import android.app.Dialog

/** A popup shown over the screen in a dialog window. */
open class BasePopupView(private val dialog: Dialog) {

    fun show(): BasePopupView {
        dialog.show()
        return this
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun isShow() = dialog.isShowing
}
