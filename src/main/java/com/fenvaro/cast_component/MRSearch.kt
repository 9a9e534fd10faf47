/*
 * Runs device discovery through the ControlPointModel shared by CastManager and passes
 * device-found, device-lost and search-stopped events on to handlers set through SearchBuilder.
 * Construction attaches the listener, starts searching and registers for lifecycle events. Resume
 * restarts discovery after a one-second delay, pause stops it, and destroy detaches the listener
 * and releases the control point through CastManager.
 */
package com.fenvaro.cast_component

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.fenvaro.cast_component.model.ControlPointModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.CastDevice
import unnamed.CastManager

class MRSearch(builder: SearchBuilder, lifecycle: Lifecycle) : DefaultLifecycleObserver,
    ControlPointModel.ControlPointListener {
    private var builder: SearchBuilder = builder
    private var controlPoint: ControlPointModel? = null

    private var refreshJob: Job? = null

    init {
        // The observer is added from a coroutine on the main dispatcher, so registration can
        // finish after the constructor returns while the search below has already started.
        CoroutineScope(Dispatchers.Main).launch {
            lifecycle.addObserver(this@MRSearch)
        }
        // The listener is attached before startSearch() so early device events are not missed.
        loadControlPoint()
        controlPoint?.startSearch()
    }

    /**
     * A stop of the search is reported as a general search update, not as a separate stopped
     * event.
     */
    override fun onStopped() {
        builder.getCallbacks()?.notifySearchUpdate()
    }

    override fun onDeviceFound(device: CastDevice) {
        builder.getCallbacks()?.notifyDeviceAdded(device)
    }

    override fun onDeviceLost(device: CastDevice) {
        builder.getCallbacks()?.notifyDeviceRemoved(device)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        refresh()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Resume does not call startSearch; it relies on refresh() restarting the control point.
        controlPoint?.stopSearch()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // The control point is released before the observer is removed, so no later lifecycle
        // event can reach a released model.
        disconnect()
        CoroutineScope(Dispatchers.Main).launch {
            owner.lifecycle.removeObserver(this@MRSearch)
        }
    }

    fun loadControlPoint() {
        controlPoint = CastManager.getControlPointModel()
        controlPoint?.addListener(this)
    }

    fun startSearch() {
        controlPoint?.startSearch()
    }

    fun checkDevice(device: CastDevice, listener: (Boolean)-> Unit) {
        // The Boolean result of the connection attempt goes straight to the caller's listener.
        controlPoint?.connectDevice(device, listener)
    }

    fun disconnect() {
        controlPoint?.stopSearch()
        controlPoint?.removeListener(this)
        CastManager.releaseControlPoint()
    }

    fun refresh() {
        // Cancelling the pending job folds quick repeated calls into one restart. Calls at 0 ms
        // and 500 ms give a single restart at about 1500 ms. The restart runs on the Default
        // dispatcher, off the main thread.
        refreshJob?.cancel()
        // Restart discovery after a short delay
        refreshJob = CoroutineScope(Dispatchers.Default).launch {
            delay(1000)
            controlPoint?.restart()
        }
    }

    /**
     * Holds one handler per discovery event; unset handlers make the matching notify call a no-op.
     */
    class SearchCallbacks {
        private var onSearchUpdate: (() -> Unit)? = null
        private var onDeviceAdded: ((device: CastDevice) -> Unit)? = null
        private var onDeviceRemoved: ((device: CastDevice) -> Unit)? = null

        fun setOnSearchUpdate(callback: () -> Unit) {
            onSearchUpdate = callback
        }

        fun notifySearchUpdate() {
            onSearchUpdate?.invoke()
        }

        fun setOnDeviceAdded(callback: (device: CastDevice) -> Unit) {
            onDeviceAdded = callback
        }

        fun notifyDeviceAdded(device: CastDevice) {
            onDeviceAdded?.invoke(device)
        }

        fun setOnDeviceRemoved(callback: (device: CastDevice) -> Unit) {
            onDeviceRemoved = callback
        }

        fun notifyDeviceRemoved(device: CastDevice) {
            onDeviceRemoved?.invoke(device)
        }
    }

    class SearchBuilder(private val lifecycle: Lifecycle) {
        private var callbacks: SearchCallbacks? = null

        fun getCallbacks(): SearchCallbacks? {
            return callbacks
        }

        /**
         * Replaces any earlier handler set as a whole, in the same way as
         * ControlBuilder.configureCallbacks.
         */
        fun configureCallbacks(result: SearchCallbacks.() -> Unit) {
            val callbacks = SearchCallbacks()
            callbacks.result()
            this.callbacks = callbacks
        }

        /**
         * Each built MRSearch begins searching as soon as it is constructed.
         */
        fun build(): MRSearch {
            return MRSearch(this, lifecycle)
        }
    }
}
