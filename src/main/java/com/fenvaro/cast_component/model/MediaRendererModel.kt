/*
 * Sends UPnP actions to one renderer and turns the replies and the periodic state reads into
 * listener events. Every action goes through call, which runs the request on the single scheduler
 * thread and posts the outcome to the main looper. The two polling loops share that thread, so no
 * two requests ever run at the same time. readTransportInfo keeps the shared state and started
 * fields, from which isPlaying and the start and finish events come. release shuts the scheduler
 * down, after which actions and polling quietly do nothing, so a released model cannot be used
 * again.
 */
package com.fenvaro.cast_component.model

import android.os.Handler
import android.os.Looper
import com.fenvaro.cast_component.data.enums.TransportState
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import unnamed.CastDevice
import unnamed.MediaRendererListener
import unnamed.UpnpServiceHelper

/**
 * Drives one renderer through its AVTransport and RenderingControl services. Requests run on a
 * worker thread; every callback and listener event comes on the main thread.
 */
class MediaRendererModel(val device: CastDevice) {

    private val main = Handler(Looper.getMainLooper())
    /**
     * One thread, so queued actions and poll ticks run one after another, never at the same time.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    /**
     * Null when the device lacks the service. call then reports "<action>: service missing" on the
     * main thread, while the polling loops fail their request and post nothing.
     */
    private val avTransport = UpnpServiceHelper.findService(device, "urn:upnp-org:serviceId:AVTransport")
    private val renderingControl = UpnpServiceHelper.findService(device, "urn:upnp-org:serviceId:RenderingControl")

    private var listener: MediaRendererListener? = null
    private var onVolumeChanged: ((Int) -> Unit)? = null
    private var onMuteChanged: ((Boolean) -> Unit)? = null
    private var positionPolling: ScheduledFuture<*>? = null
    private var statePolling: ScheduledFuture<*>? = null

    /**
     * Written on the scheduler thread and read by isPlaying on the main thread, hence volatile.
     */
    @Volatile
    private var state = TransportState.NO_MEDIA_PRESENT
    /**
     * True from the PLAYING report that fired onPlaybackStarted until a STOPPED or
     * NO_MEDIA_PRESENT report fires onPlaybackFinished; setTransportUri clears it so a new track
     * gets its own start event.
     */
    @Volatile
    private var started = false
    private var targetVolume: Int? = null

    fun setListener(listener: MediaRendererListener?) {
        this.listener = listener
    }

    fun setOnVolumeChanged(callback: (Int) -> Unit) {
        onVolumeChanged = callback
    }

    fun setOnMuteChanged(callback: (Boolean) -> Unit) {
        onMuteChanged = callback
    }

    /** Stops the renderer's playback; [onFinish] or [onError] tells how it went. */
    fun setCallbacks(onFinish: () -> Unit, onError: (String) -> Unit) {
        // release runs only on success; after a failure the scheduler keeps running and the model
        // stays usable.
        call(avTransport, "Stop", emptyMap(), { release(); onFinish() }, onError)
    }

    fun isPlaying() = state == TransportState.PLAYING

    fun setTransportUri(uri: String, onFailure: (String) -> Unit) {
        started = false
        call(avTransport, "SetAVTransportURI", mapOf("CurrentURI" to uri, "CurrentURIMetaData" to ""),
            { listener?.onRendererReady() },
            { onFailure(PLAY_ERROR) })
    }

    fun play() {
        // A one-shot state read follows a successful Play, so the listener can see the new state
        // without the repeating poll.
        call(avTransport, "Play", mapOf("Speed" to "1"), { requestTransportInfo() }, { error(PLAY_ERROR) })
    }

    fun pause(onDone: () -> Unit) {
        // onDone runs before the state read is even queued, so it does not wait for the renderer
        // to report a new state.
        call(avTransport, "Pause", emptyMap(), { onDone(); requestTransportInfo() }, { error(it) })
    }

    fun stop() {
        // Stop is queued before release shuts the scheduler down; shutdown still runs tasks
        // already submitted, so the request goes out, but its outcome is ignored.
        call(avTransport, "Stop", emptyMap(), {}, {})
        release()
    }

    fun seek(position: Long) {
        call(avTransport, "Seek", mapOf("Unit" to "REL_TIME", "Target" to formatTime(position)), {}, { error(it) })
    }

    fun setVolume(volume: Int, onSuccess: () -> Unit, onFailure: (String) -> Unit) {
        // On success the callback hears the requested volume, not one read back from the renderer.
        call(renderingControl, "SetVolume", mapOf("Channel" to "Master", "DesiredVolume" to volume.toString()),
            { onVolumeChanged?.invoke(volume); onSuccess() }, onFailure)
    }

    /** Sets the renderer's volume to [volume] now; null forgets the target. */
    fun setTargetVolume(volume: Int?) {
        targetVolume = volume
        volume?.let { setVolume(it, {}, {}) }
    }

    /** Polls the position and duration every second. */
    fun startTransportPolling() {
        if (scheduler.isShutdown) return
        positionPolling?.cancel(false)
        // Cancelling the old loop first keeps at most one position poll; an initial delay of 0
        // makes the first read immediate.
        positionPolling = scheduler.scheduleWithFixedDelay({
            // runCatching keeps a failed request from escaping, because an exception thrown by a
            // fixed-delay task stops all of its later runs; such a tick simply posts nothing.
            runCatching { UpnpServiceHelper.invoke(avTransport!!, "GetPositionInfo", mapOf("InstanceID" to "0")) }
                .onSuccess { r ->
                    val pos = parseTime(r["RelTime"]).toInt()
                    val dur = parseTime(r["TrackDuration"]).toInt()
                    main.post { listener?.onPositionChanged(pos, dur) }
                }
        }, 0, 1, TimeUnit.SECONDS)
    }

    /** Reads the transport state (and volume and mute); with [repeat] keeps reading it every second. */
    fun requestTransportInfo(repeat: Boolean = false) {
        if (scheduler.isShutdown) return
        // Only the repeating form also reads volume and mute, once each, not on every tick.
        if (repeat) {
            statePolling?.cancel(false)
            statePolling = scheduler.scheduleWithFixedDelay({ readTransportInfo() }, 0, 1, TimeUnit.SECONDS)
            call(renderingControl, "GetVolume", mapOf("Channel" to "Master"),
                { r -> r["CurrentVolume"]?.toIntOrNull()?.let { onVolumeChanged?.invoke(it) } }, {})
            // Either "1" or "true" counts as muted; any other reply, including a missing value,
            // counts as unmuted.
            call(renderingControl, "GetMute", mapOf("Channel" to "Master"),
                { r -> notifyMute(r["CurrentMute"] == "1" || r["CurrentMute"] == "true") }, {})
        } else {
            scheduler.execute { readTransportInfo() }
        }
    }

    fun release() {
        positionPolling?.cancel(false)
        statePolling?.cancel(false)
        // shutdown lets queued tasks finish but rejects new ones; call and the polling starters
        // check isShutdown so they return instead of throwing.
        scheduler.shutdown()
    }

    private fun readTransportInfo() {
        // A failed read or a missing service just skips this tick, and the previous state stays.
        val info = runCatching { UpnpServiceHelper.invoke(avTransport!!, "GetTransportInfo", mapOf("InstanceID" to "0")) }
            .getOrNull() ?: return
        val newState = TransportState.fromName(info["CurrentTransportState"].orEmpty())
        // Events fire only on a change, so one-second polling reports each state once.
        if (newState == state) return
        state = newState
        main.post {
            listener?.onTransportStateChanged(newState)
            // Any state other than PLAYING, STOPPED or NO_MEDIA_PRESENT leaves started set, so a
            // second PLAYING after it gives no second start event; started is changed here on the
            // main thread, in the order the posts run.
            if (newState == TransportState.PLAYING && !started) {
                started = true
                listener?.onPlaybackStarted()
            } else if (started && (newState == TransportState.STOPPED || newState == TransportState.NO_MEDIA_PRESENT)) {
                started = false
                listener?.onPlaybackFinished()
            }
        }
    }

    private fun notifyMute(mute: Boolean) {
        onMuteChanged?.invoke(mute)
        listener?.onMuteChanged(mute)
    }

    private fun error(msg: String) {
        listener?.onError(msg)
    }

    private fun call(
        service: UpnpServiceHelper.Service?,
        action: String,
        args: Map<String, String>,
        onSuccess: (Map<String, String>) -> Unit,
        onFailure: (String) -> Unit
    ) {
        // The failure is posted rather than called directly, so the caller always gets it on the
        // main thread, after call has returned.
        if (service == null) {
            main.post { onFailure("$action: service missing") }
            return
        }
        // After release the action is dropped without any callback.
        if (scheduler.isShutdown) return
        scheduler.execute {
            // Every action carries InstanceID 0, and a key of the same name in args replaces it
            // because the right-hand map wins in Kotlin's plus. A failure reports the exception
            // message, or the action name when there is none.
            runCatching { UpnpServiceHelper.invoke(service, action, mapOf("InstanceID" to "0") + args) }
                .fold({ r -> main.post { onSuccess(r) } }, { e -> main.post { onFailure(e.message ?: action) } })
        }
    }

    companion object {
        const val PLAY_ERROR = "cast_play_error"

        fun formatTime(ms: Long): String {
            // Milliseconds are cut to whole seconds: 3725999 gives 3725 s, which prints as
            // "1:02:05".
            val s = ms / 1000
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        }

        fun parseTime(time: String?): Long {
            // Null, empty and "NOT_IMPLEMENTED" all mean an unknown time and read as 0.
            if (time.isNullOrEmpty() || time == "NOT_IMPLEMENTED") return 0
            // Each colon part multiplies the total so far by 60: "1:02:05.5" gives (1*60+2)*60+5.5
            // = 3725.5 s, or 3725500 ms. A part that is not a number counts as 0, and a bare "90"
            // is 90 s.
            return (time.split(":").fold(0.0) { acc, p -> acc * 60 + (p.toDoubleOrNull() ?: 0.0) } * 1000).toLong()
        }
    }
}
