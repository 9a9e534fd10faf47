/*
 * Lays out its children in a square whose side is the width this layout receives. The height spec
 * is ignored, so a width of 300 px with a height spec of 500 px gives a 300 by 300 box.
 */
package com.fenvaro.music.base.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class SquareRoundImageView : RelativeLayout {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(0, widthMeasureSpec),
            getDefaultSize(0, heightMeasureSpec)
        )
        // getDefaultSize returns 0 for an UNSPECIFIED width, so in that case the children are
        // measured at 0 by 0.
        val childWidthSize = measuredWidth
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY)
        )
    }
}
