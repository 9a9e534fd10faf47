/*
 * Drives casting of one image through the shared CastControlManager. playImage initializes a
 * control for the path, plays it once ready, and on start clears the shared cast type, current
 * path and imageIndex. stopCast and onCleared do not stop anything directly; they register finish
 * and error callbacks that reset state or release the manager.
 */
package com.fenvaro.ui.cast.ui.activity.controller

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import com.fenvaro.cast_component.data.enums.CastType
import com.fenvaro.ui.cast.manager.CastControlManager
import unnamed.CastManager
import unnamed.MutableLiveValue

internal class ImageControllerViewModel(application: Application) : AndroidViewModel(application) {

    val imageIndex = MutableLiveValue<Int>()


    override fun onCleared() {
        super.onCleared()
        CastControlManager.getControl()?.setCallbacks(
            onFinish = { CastControlManager.release() },
            onError = { CastControlManager.release() }
        )
    }

    fun playImage(lifecycle: Lifecycle, path: String?, name: String?) {
        // Both values must be non-empty, though name is only checked and never passed on.
        if (path.isNullOrEmpty() || name.isNullOrEmpty()) return
        CastControlManager.initControl(path, lifecycle) {
            setOnReady { CastControlManager.getControl()?.play() }
            setOnStart { resetState() }
        }
    }

    /**
     * Sets imageIndex to -1 and clears the global cast type and current path, so other screens see
     * no active cast.
     */
    fun resetState() {
        CastManager.castType = CastType.NONE
        CastControlManager.clearCurrentPath()
        imageIndex.setValue(-1)
    }

    /**
     * Either outcome, finish or error, ends in the same reset.
     */
    fun stopCast() {
        CastControlManager.getControl()?.setCallbacks(
            onFinish = { resetState() },
            onError = {
                resetState()
            })
    }
}
