package unnamed

import com.fenvaro.video.videoutils.enum_.OperateEnum

/** Result of a FileOperateUtils operation, called on the main thread. */
interface OperateListener {
    fun onSucceeded(oe: OperateEnum, fileBeans: List<FileBean>)

    fun onFailed(oe: OperateEnum, fileBeans: List<FileBean>)

    fun onError(oe: OperateEnum, exception: Exception)
}
