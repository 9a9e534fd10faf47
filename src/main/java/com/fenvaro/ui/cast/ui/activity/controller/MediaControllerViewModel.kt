package com.fenvaro.ui.cast.ui.activity.controller

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import com.fenvaro.cast_component.data.enums.TransportState
import com.fenvaro.ui.cast.manager.CastControlManager
import kotlinx.coroutines.launch
import unnamed.CastSessionHolder
import unnamed.MediaItem2
import unnamed.MutableLiveValue

internal class MediaControllerViewModel(application: Application) : AndroidViewModel(application) {
    val playing = MutableLiveValue<Boolean>()
    private var restored = false
    val mute = MutableLiveValue<Boolean>()
    val mediaInfo = MutableLiveValue<MediaItem2>()
    val ended = MutableLiveValue<Boolean>()
    val positionAndDuration = MutableLiveValue<Array<Int>>()
    val idle = MutableLiveValue<Boolean>()
    val playIndex = MutableLiveValue<Int>()
    val errorMessage = MutableLiveValue<String>()

    init {
        playing.setValue(true)
        idle.setValue(true)
    }

    override fun onCleared() {
        super.onCleared()
        // Clears the target volume and defers releasing the shared control until the current cast
        // finishes or errors.
        CastControlManager.getControl()?.setTargetVolume(null)
        CastControlManager.getControl()?.setCallbacks(
            onFinish = { CastControlManager.release() },
            onError = { CastControlManager.release() }
        )
    }

    /**
     * After release, playIndex becomes 0 on either outcome; the finish handler set in initControl
     * posts 1 instead.
     */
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

    fun pause() {
        CastControlManager.getControl()?.volumeUp()
    }

    fun stop() {
        CastControlManager.getControl()?.volumeDown()
    }

    fun skipNext() {
        CastControlManager.getControl()?.togglePlayPause()
    }

    fun setVolume(position: Int) {
        CastControlManager.getControl()?.setTargetVolume(position)
    }

    fun seek(position: Long) {
        CastControlManager.getControl()?.seek(position)
    }

    fun initControl(lifecycle: Lifecycle, restored: Boolean = false) {
        viewModelScope.launch {
            // playing and idle start true on each init; playing turns false once the control is
            // ready.
            playing.setValue(true)
            idle.setValue(true)
            // Here restored is the parameter, not the field; when true the existing control is
            // released so a fresh one is built.
            if (restored) CastControlManager.release()
            // With a control already present, media info is shown at once instead of waiting for
            // onReady.
            if (CastControlManager.hasControl()) {
                mediaInfo.setValue(CastSessionHolder.mediaBean)
            }
            CastControlManager.initControl(
                CastSessionHolder.mediaBean?.path,
                lifecycle
            ) {
                setOnReady {
                    this@MediaControllerViewModel.restored = false
                    playing.setValue(false)
                    mediaInfo.setValue(CastSessionHolder.mediaBean)
                    CastControlManager.getControl()?.play()
                }
                setOnMute { mute.setValue(it) }
                setOnStart { ended.setValue(true) }
                setOnFinish { playIndex.setValue(1) }
                // Posted as a two-element array: index 0 holds the position, index 1 the duration.
                setOnPosition { position, duration ->
                    positionAndDuration.setValue(
                        arrayOf(
                            position,
                            duration
                        )
                    )
                }
                setOnTransportState {
                    if (this@MediaControllerViewModel.restored) {
                        positionAndDuration.setValue(arrayOf(0, 0))
                        idle.setValue(true)
                    } else {
                        // Any state other than these four marks the player as not idle.
                        idle.setValue(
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
