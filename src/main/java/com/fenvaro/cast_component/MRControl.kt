/*
 * Wraps one cast session's media renderer, taken from CastManager, and passes its playback,
 * position, mute and error events on to handlers set through ControlBuilder. The constructor
 * reuses the current renderer or creates one for the current device. If neither exists, it reports
 * an error and every control call does nothing. As a lifecycle observer it starts transport
 * polling on resume for video and audio casts, and it unregisters itself on destroy. The volume
 * steps work on a local copy kept in sync by the renderer, with a busy flag that allows only one
 * volume request at a time.
 */
package com.fenvaro.cast_component

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.fenvaro.cast_component.data.enums.CastType
import com.fenvaro.cast_component.data.enums.TransportState
import com.fenvaro.cast_component.model.MediaRendererModel
import org.nanohttpd.webserver.SimpleWebServer
import unnamed.CastManager
import unnamed.MediaRendererListener

class MRControl(builder: ControlBuilder) : DefaultLifecycleObserver, MediaRendererListener {
    /**
     * Last known renderer volume, kept in 0..100 by the step methods and overwritten whenever the
     * renderer reports a change.
     */
    private var volume: Int = 0
    private var muted: Boolean = false
    /**
     * Set while a setVolume request is pending; both its success and failure callbacks clear it,
     * so later presses are dropped until one of them runs.
     */
    private var volumeBusy: Boolean = false
    private var builder: ControlBuilder = builder
    private var targetVolume: Int? = 0

    // Reuse the active renderer, otherwise create one for the selected device
    private var rendererModel: MediaRendererModel? = if (CastManager.getCurrentRenderer() != null) {
        CastManager.getCurrentRenderer()
    } else {
        if (CastManager.currentDevice != null) {
            CastManager.createRendererModel(CastManager.currentDevice!!)
        } else {
            // This error reaches a handler only if configureCallbacks ran before build(), because
            // it fires during construction.
            builder.getCallbacks()?.notifyError("MediaRendererModel is null.....")
            null
        }
    }

    init {
        // Registering this object is what routes renderer events to the override methods below.
        rendererModel?.setListener(this)
        // Volume and mute state are only tracked for media casts
        if (CastManager.castType == CastType.VIDEO || CastManager.castType == CastType.AUDIO) {
            // Updating volume here makes the next volumeUp or volumeDown step from the renderer's
            // real level, not from a stale local value.
            rendererModel?.setOnVolumeChanged({ v ->
                volume = v
                builder.getCallbacks()?.notifyVolume(v)
            })
            rendererModel?.setOnMuteChanged({ m ->
                muted = m
            })
        }
    }

    override fun onRendererReady() {
        builder.getCallbacks()?.notifyReady()
    }

    override fun onTransportStateChanged(transportState: TransportState) {
        builder.getCallbacks()?.notifyTransportState(transportState)
    }

    override fun onPlaybackStarted() {
        builder.getCallbacks()?.notifyStart()
    }

    override fun onPositionChanged(position: Int, progressInPercents: Int) {
        builder.getCallbacks()?.notifyPosition(position, progressInPercents)
    }

    override fun onMuteChanged(muted: Boolean) {
        builder.getCallbacks()?.notifyMute(muted)
    }

    override fun onPlaybackFinished() {
        builder.getCallbacks()?.notifyFinish()
    }

    override fun onError(errorMsg: String) {
        builder.getCallbacks()?.notifyError(errorMsg)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Uses the same video or audio check as init, so other cast types never start transport
        // polling.
        if (CastManager.castType == CastType.VIDEO || CastManager.castType == CastType.AUDIO) {
            rendererModel?.startTransportPolling()
            rendererModel?.requestTransportInfo(repeat = true)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // The observer removes itself, so a destroyed owner does not keep a reference to this
        // control.
        owner.lifecycle.removeObserver(this)
    }

    /**
     * Chooses the action from the renderer's current isPlaying state; with no renderer, nothing
     * happens.
     */
    fun togglePlayPause() {
        rendererModel?.let {
            if (it.isPlaying()) {
                pause()
            } else {
                play()
            }
        }
    }

    fun play() {
        rendererModel?.play()
    }

    fun pause() {
        rendererModel?.pause { }
    }

    fun stopCasting() {
        // Goes through CastManager rather than the renderer, so it still acts when rendererModel
        // is null.
        CastManager.stopCast()
    }

    fun seek(position: Long) {
        rendererModel?.seek(position)
    }

    fun setCallbacks(onFinish: () -> Unit, onError: (String) -> Unit) {
        rendererModel?.setCallbacks(onFinish, onError)

    }

    fun castFile(filePath: String) {
        // The value SimpleWebServer returns for the local path becomes the transport URI; a
        // failure to set it is reported through notifyError.
        val castPath = SimpleWebServer.N(CastManager.getContext(), filePath)
        rendererModel?.setTransportUri(castPath) { errorMsg ->
            builder.getCallbacks()?.notifyError(errorMsg)
        }
    }

    fun setTargetVolume(targetVolume: Int?) {
        rendererModel?.setTargetVolume(targetVolume)
        this.targetVolume = targetVolume
    }

    /**
     * Example: volume 37 sends 38, and a second press before the renderer answers is ignored. At
     * 100 the same value 100 is sent again. The local value changes even if the request later
     * fails.
     */
    fun volumeUp() {
        if (volumeBusy) return
        volumeBusy = true
        if (volume < 100) {
            volume++
        } else {
            volume = 100
        }
        rendererModel?.setVolume(
            volume,
            {
                volumeBusy = false
            },
            {
                volumeBusy = false
            }
        )
    }

    /**
     * Mirrors volumeUp: 0 stays 0 and is sent again, and the busy flag drops presses until the
     * renderer answers.
     */
    fun volumeDown() {
        if (volumeBusy) return
        volumeBusy = true
        if (volume > 0) {
            volume--
        } else {
            volume = 0
        }
        rendererModel?.setVolume(
            volume,
            {
                volumeBusy = false
            },
            {
                volumeBusy = false
            }
        )
    }

    /**
     * Holds at most one handler per event. Each setter replaces the earlier one, and each notify
     * call does nothing when no handler is set.
     */
    class ControlCallbacks {
        private var onReady: (() -> Unit)? = null
        private var onVolume: ((volume: Int) -> Unit)? = null
        private var onTransportState: ((state: TransportState) -> Unit)? = null
        private var onPosition: ((position: Int,progressInPercents: Int) -> Unit)? = null
        private var onMute: ((muted: Boolean) -> Unit)? = null
        private var onStart: (() -> Unit)? = null
        private var onFinish: (() -> Unit)? = null
        private var onError: ((msg: String) -> Unit)? = null

        fun setOnError(callback: (msg: String) -> Unit) {
            onError = callback
        }

        fun notifyError(msg: String) {
            onError?.invoke(msg)
        }

        fun setOnMute(callback: (muted: Boolean) -> Unit) {
            onMute = callback
        }

        fun notifyMute(muted: Boolean) {
            onMute?.invoke(muted)
        }

        fun setOnPosition(callback: (position: Int,progressInPercents: Int) -> Unit) {
            onPosition = callback
        }

        fun notifyPosition(position: Int,progressInPercents: Int) {
            onPosition?.invoke(position,progressInPercents)
        }

        fun setOnTransportState(callback: (state: TransportState) -> Unit) {
            onTransportState = callback
        }

        fun notifyTransportState(transportState: TransportState) {
            onTransportState?.invoke(transportState)
        }

        fun setOnFinish(callback: () -> Unit) {
            onFinish = callback
        }

        fun notifyFinish() {
            onFinish?.invoke()
        }

        fun setOnStart(callback: () -> Unit) {
            onStart = callback
        }

        fun notifyStart() {
            onStart?.invoke()
        }

        fun setOnReady(callback: () -> Unit) {
            onReady = callback
        }

        fun notifyReady() {
            onReady?.invoke()
        }

        fun setOnVolume(callback: (volume: Int) -> Unit) {
            onVolume = callback
        }

        fun notifyVolume(volume: Int) {
            onVolume?.invoke(volume)
        }
    }

    class ControlBuilder {
        private var callbacks: ControlCallbacks? = null

        fun getCallbacks(): ControlCallbacks? {
            return callbacks
        }

        /**
         * Builds a new ControlCallbacks, runs the block with it as receiver, then replaces the
         * whole previous set. Handlers from an earlier call are lost. MRControl reads
         * getCallbacks() at each event, so a later call also affects controls that were already
         * built.
         */
        fun configureCallbacks(result: ControlCallbacks.() -> Unit) {
            val callbacks = ControlCallbacks()
            callbacks.result()
            this.callbacks = callbacks
        }

        /**
         * Each call creates a separate MRControl, which registers itself as the renderer's
         * listener right away.
         */
        fun build(): MRControl {
            return MRControl(this)
        }
    }
}
