package unnamed

import android.text.format.DateUtils

object TimeFormatter {
    /** A position in milliseconds as [h:]mm:ss. */
    fun format(positionMs: Int): String = DateUtils.formatElapsedTime(positionMs / 1000L)
}
