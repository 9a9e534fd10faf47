package unnamed

import android.text.format.DateUtils

object DurationFormatter {
    /** A length in milliseconds as [h:]mm:ss. */
    fun format(durationMs: Long): String = DateUtils.formatElapsedTime(durationMs / 1000)
}
