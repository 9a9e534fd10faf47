/*
 * Turns cast playback events into live values for a media controller screen. initControl builds a
 * control for the path in CastSessionHolder.mediaBean and wires its callbacks into preparing,
 * mute, ended, playIndex, positionAndDuration, playing, loading and errorMessage. Volume,
 * play/pause and seek calls go to the current control and do nothing when there is none. The
 * restored flag keeps loading on until the rebuilt control reports ready. stopCast and onCleared
 * register finish and error callbacks that release the manager.
 */
package com.fenvaro.ui.cast.ui.activity.controller

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import com.fenvaro.cast_component.data.enums.TransportState
import com.fenvaro.ui.cast.manager.CastControlManager
import kotlinx.coroutines.launch
import unnamed.CastSessionHolder
import unnamed.MediaBean
import unnamed.MutableLiveValue

internal class MediaControllerViewModel(application: Application) : AndroidViewModel(application) {
    val preparing = MutableLiveValue<Boolean>()
    val playing = MutableLiveValue<Boolean>()
    val progress = MutableLiveValue<Int>()
    /**
     * True from a restored initControl until the first ready callback; while true, every transport
     * state zeroes position and duration and keeps loading on.
     */
    private var restored = false
    val mute = MutableLiveValue<Boolean>()
    val mediaInfo = MutableLiveValue<MediaBean>()
    val ended = MutableLiveValue<Boolean>()
    /**
     * Holds two values, position then duration, as the control reports them.
     */
    val positionAndDuration = MutableLiveValue<Array<Int>>()
    val loading = MutableLiveValue<Boolean>()
    /**
     * Set to 1 when playback finishes and to 0 after stopCast releases the manager.
     */
    val playIndex = MutableLiveValue<Int>()
    val errorMessage = MutableLiveValue<String>()

    init {
        preparing.setValue(true)
        loading.setValue(true)
    }

    override fun onCleared() {
        super.onCleared()
        // Drops any target volume set through setVolume before the final callbacks are registered.
        CastControlManager.getControl()?.setTargetVolume(null)
        CastControlManager.getControl()?.setCallbacks(
            onFinish = { CastControlManager.release() },
            onError = { CastControlManager.release() }
        )
    }

    fun stopCast() {
        CastControlManager.getControl()?.setCallbacks(
            onFinish = {
                CastControlManager.release()
                playIndex.setValue(0)
            },
            onError = {
                CastControlManager.release()
                playIndex.setValue(0)
            }
        )
    }

    fun volumeUp() {
        CastControlManager.getControl()?.volumeUp()
    }

    fun volumeDown() {
        CastControlManager.getControl()?.volumeDown()
    }

    fun togglePlayPause() {
        CastControlManager.getControl()?.togglePlayPause()
    }

    /**
     * Only updates the local progress value; moving playback needs seek.
     */
    fun setProgress(position: Int) {
        progress.setValue(position)
    }

    fun setVolume(position: Int) {
        CastControlManager.getControl()?.setTargetVolume(position)
    }

    fun seek(position: Int) {
        // The Int position is widened to Long for the control.
        CastControlManager.getControl()?.seek(position.toLong())
    }

    fun initControl(lifecycle: Lifecycle, restored: Boolean = false) {
        viewModelScope.launch {
            // preparing and loading start true on each init; preparing turns false once the
            // control is ready.
            preparing.setValue(true)
            loading.setValue(true)
            // A restored screen releases any existing control before initializing again.
            if (restored) CastControlManager.release()
            this@MediaControllerViewModel.restored = restored
            // Media info is published at once only when a control already exists; otherwise it
            // waits for the ready callback.
            if (CastControlManager.hasControl()) {
                mediaInfo.setValue(CastSessionHolder.mediaBean)
            }
            CastControlManager.initControl(
                CastSessionHolder.mediaBean?.path,
                lifecycle
            ) {
                setOnReady {
                    // The first ready callback after a restore clears the flag, so later transport
                    // states drive loading normally.
                    this@MediaControllerViewModel.restored = false
                    preparing.setValue(false)
                    mediaInfo.setValue(CastSessionHolder.mediaBean)
                    CastControlManager.getControl()?.play()
                }
                setOnMute { mute.setValue(it) }
                setOnStart { ended.setValue(true) }
                setOnFinish { playIndex.setValue(1) }
                setOnPosition { position, duration ->
                    positionAndDuration.setValue(
                        arrayOf(
                            position,
                            duration
                        )
                    )
                }
                // For example, when not restored, PLAYING sets playing true and loading false, and
                // STOPPED sets playing false and loading true.
                setOnTransportState {
                    playing.setValue(it == TransportState.PLAYING)
                    if (this@MediaControllerViewModel.restored) {
                        positionAndDuration.setValue(arrayOf(0, 0))
                        loading.setValue(true)
                    } else {
                        // Any state other than these four ends the loading state.
                        loading.setValue(
                            it == TransportState.TRANSITIONING ||
                                    it == TransportState.STOPPED ||
                                    it == TransportState.NO_MEDIA_PRESENT ||
                                    it == TransportState.OTHER
                        )
                    }
                }
                setOnError {
                    "MediaControllerActivity: onCastPlayErrorStateListener -> $it"
                    errorMessage.setValue(it)
                }
            }
        }
    }
}
