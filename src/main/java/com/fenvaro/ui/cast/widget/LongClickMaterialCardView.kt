/*
 * Turns a held press into repeated clicks. A touch down schedules a runnable that clicks and then
 * re-posts itself every interval for as long as the card stays pressed and enabled. Lifting or
 * cancelling the touch removes the runnable and ends the repeats.
 */
package com.fenvaro.ui.cast.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.card.MaterialCardView

/**
 * A card that, while held down, clicks itself again every [REPEAT_MS]; [isReleased] tells the click
 * handler whether the finger is already up.
 */
class LongClickMaterialCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialCardView(context, attrs) {
    private val handler = Handler(Looper.getMainLooper())
    private var released = true
    private val repeat = object : Runnable {
        override fun run() {
            // This is checked on every run, so disabling the card also ends the chain.
            if (!released && isEnabled) {
                performClick()
                handler.postDelayed(this, REPEAT_MS)
            }
        }
    }

    fun isReleased() = released

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                released = false
                // The first repeat waits 400 ms (2 × 200), so a tap shorter than that gets no
                // repeat.
                handler.postDelayed(repeat, REPEAT_MS * 2)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                released = true
                handler.removeCallbacks(repeat)
            }
        }
        return super.onTouchEvent(event)
    }

    companion object {
        private const val REPEAT_MS = 200L
    }
}
