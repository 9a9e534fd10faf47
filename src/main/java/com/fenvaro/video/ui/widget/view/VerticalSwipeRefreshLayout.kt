/*
 * Remembers where each gesture starts. A move is not intercepted once its horizontal travel passes
 * the touch slop and exceeds its vertical travel, which leaves such drags to the children. Every
 * other event goes to SwipeRefreshLayout's own interception.
 */
package com.fenvaro.video.ui.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/** A pull-to-refresh layout that leaves mostly horizontal drags to its children. */
class VerticalSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - startX)
                // For example, with a 24 px slop, dx 30 and dy 10 count as horizontal, so the
                // child keeps the drag.
                if (dx > touchSlop && dx > abs(ev.y - startY)) return false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
