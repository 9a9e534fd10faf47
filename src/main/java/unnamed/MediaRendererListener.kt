package unnamed

import com.fenvaro.cast_component.data.enums.TransportState

/** Events of a MediaRendererModel, delivered on the main thread. */
interface MediaRendererListener {
    fun onRendererReady()

    fun onTransportStateChanged(transportState: TransportState)

    fun onPlaybackStarted()

    /** Position and duration of the current media, in milliseconds. */
    fun onPositionChanged(position: Int, duration: Int)

    fun onMuteChanged(muted: Boolean)

    fun onPlaybackFinished()

    fun onError(errorMsg: String)
}
