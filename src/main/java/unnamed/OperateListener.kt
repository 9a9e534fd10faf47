package unnamed

import android.app.PendingIntent
import com.fenvaro.video.videoutils.enum_.OperateEnum

/**
 * Result of a FileOperateUtils operation, called on the main thread. FileOperateUtils reports
 * through onSucceeded / onFailed / onError; listeners written against the onOperate* form get
 * those calls passed on.
 */
interface OperateListener {
    fun onOperateStart(oe: OperateEnum, fileBeans: MutableList<FileBean>) {}

    fun onOperateSuccess(oe: OperateEnum, fileBeans: MutableList<FileBean>) {}

    fun onOperateError(oe: OperateEnum, exception: Exception, intent: PendingIntent?, files: MutableList<FileBean>?) {}

    fun onSucceeded(oe: OperateEnum, fileBeans: List<FileBean>) = onOperateSuccess(oe, fileBeans.toMutableList())

    fun onFailed(oe: OperateEnum, fileBeans: List<FileBean>) =
        onOperateError(oe, IllegalStateException(oe.name), null, fileBeans.toMutableList())

    fun onError(oe: OperateEnum, exception: Exception) = onOperateError(oe, exception, null, null)
}
