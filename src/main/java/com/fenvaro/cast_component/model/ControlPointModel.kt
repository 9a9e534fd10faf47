/*
 * Wraps a DeviceControlPoint so callers can discover cast devices, connect to one and follow Wi-Fi
 * changes. Construction registers with NetworkStateManager and starts the control point: a WIFI
 * event restarts it and any other state stops it. The control point's device events fan out to the
 * registered ControlPointListener objects. startSearch runs a coroutine that calls search once a
 * second while the searching flag stays set. connectDevice probes the device's AVTransport service
 * and reports on the main dispatcher, with a 31-second timer as a fallback.
 */
package com.fenvaro.cast_component.model

import com.fenvaro.network_state.NetworkStateManager
import com.fenvaro.network_state.enum_.NetworkState
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.CastDevice
import unnamed.CastManager
import unnamed.ControlPointProvider
import unnamed.DeviceControlPoint
import unnamed.NetworkStateSubscriber
import unnamed.UpnpServiceHelper

class ControlPointModel {

    /**
     * addListener checks contains first, so each listener is held once and gets events in the
     * order it was added.
     */
    private val listeners = ArrayList<ControlPointListener>()

    /**
     * True from startControlPoint until stop; while it is false, search does nothing and stop
     * returns early, so listeners get onStopped only once.
     */
    private val running = AtomicBoolean()
    /**
     * This is the loop condition of searchJob; clearing it ends the loop at its next check.
     */
    private val searching = AtomicBoolean()

    private var searchJob: Job? = null

    private var controlPoint: DeviceControlPoint? = null

    private var timer: Timer? = null

    /**
     * Every connectDevice call resets this, which also moves the timeout of a task already
     * scheduled on the shared timer.
     */
    private var connectStartTime = 0L

    /**
     * Passes the control point's device events to every listener, on whatever thread the control
     * point calls them from.
     */
    private val controlPointListener = object : DeviceControlPoint.DeviceListener {
        override fun onDeviceAdded(device: CastDevice) {
            listeners.forEach { listener ->
                listener.onDeviceFound(device)
            }
        }

        override fun onDeviceRemoved(device: CastDevice) {
            listeners.forEach { listener ->
                listener.onDeviceLost(device)
            }
        }
    }

    init {
        NetworkStateManager.instance.register(this)
        startControlPoint()
    }

    fun addListener(listener: ControlPointListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }


    fun removeListener(listener: ControlPointListener) {
        listeners.remove(listener)
    }

    /**
     * Connects to a device and reports the result to the callback
     */
    fun connectDevice(device: CastDevice, callback: (Boolean) -> Unit) {
        connectStartTime = System.currentTimeMillis()
        // One Timer is reused, and each call schedules another repeating task on it.
        if (timer == null) {
            timer = Timer()
        }
        // Gives up when no answer came within 31 seconds
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if ((System.currentTimeMillis() - connectStartTime) >= 31 * 1000) {
                    CoroutineScope(Dispatchers.Main).launch {
                        callback(false)
                    }
                    cancelTimer()
                }
            }

        }, 0, 1000)
        // A missing service or action fails at once and cancels the timer, so the timeout cannot
        // report a second false.
        val avTransport = UpnpServiceHelper.findService(device, "urn:upnp-org:serviceId:AVTransport")
        if (avTransport == null) {
            cancelTimer()
            CoroutineScope(Dispatchers.Main).launch {
                callback(false)
            }
            return
        }
        val getTransportInfoService = UpnpServiceHelper.findAction(avTransport, "GetTransportInfo")
        if (getTransportInfoService == null) {
            cancelTimer()
            CoroutineScope(Dispatchers.Main).launch {
                callback(false)
            }
            return
        }
        // Success needs a non-empty result whose CurrentTransportStatus is not ERROR_OCCURRED. A
        // status of "OK" marks the device connected and then calls callback(true).
        getTransportInfoService.execute(
            mapOf("InstanceID" to "0"),
            true,
            {
                if (it.isEmpty() || !it.containsKey("CurrentTransportStatus")) {
                    cancelTimer()
                    CoroutineScope(Dispatchers.Main).launch {
                        callback(false)
                    }
                    return@execute
                }
                val status = it["CurrentTransportStatus"]
                if (status == "ERROR_OCCURRED") {
                    cancelTimer()
                    CoroutineScope(Dispatchers.Main).launch {
                        callback(false)
                    }
                    return@execute
                }
                cancelTimer()
                CoroutineScope(Dispatchers.Main).launch {
                    CastManager.onDeviceConnected(device)
                    callback(true)
                }
            },
            {
                // The failure branch also cancels the timer before reporting false.
                cancelTimer()
                CoroutineScope(Dispatchers.Main).launch {
                    callback(false)
                }
            })
    }

    /**
     * The field is cleared because a cancelled java.util.Timer cannot schedule again, so the next
     * connectDevice builds a new one.
     */
    private fun cancelTimer() {
        timer?.let {
            it.cancel()
            it.purge()
        }
        timer = null
    }

    fun disposeTimer() {
        cancelTimer()
    }



    fun release() {
        NetworkStateManager.instance.unRegister(this)
        stop()
        listeners.clear()
    }

    /**
     * A running control point is stopped first, which notifies onStopped. The new instance gets
     * the listener before prepare and start.
     */
    private fun startControlPoint() {
        if (running.get()) {
            stop()
        }
        running.set(true)
        controlPoint = ControlPointProvider.getInstance().createControlPoint().apply {
            addDeviceListener(controlPointListener)
            prepare()
            start()
        }
    }

    /**
     * The existing control point is restarted in place rather than replaced.
     */
    fun restart() {
        stopSearch()
        controlPoint?.run {
            stop()
            start()
        }
        startSearch()
    }

    /**
     * Search device
     */
    fun search() {
        if (!running.get()) {
            return
        }
        controlPoint?.run {
            search()
        }
    }

    /**
     * Start search
     */
    fun startSearch() {
        // getAndSet(false) clears the flag before stopSearch cancels the previous job.
        if (searching.getAndSet(false)) {
            stopSearch()
        }
        searchJob = CoroutineScope(Dispatchers.Default).launch {
            // The flag is set inside the coroutine, so it stays false briefly after launch.
            searching.set(true)
            while (searching.get()) {
                search()
                delay(1000)
            }
        }
    }

    @NetworkStateSubscriber
    fun onNetWorkStateChange(networkState: NetworkState) {
        if (networkState == NetworkState.WIFI) {
            startControlPoint()
        } else {
            stop()
        }
    }

    fun stopSearch() {
        searching.set(false)
        searchJob?.cancel()
    }

   fun stop() {
        // getAndSet returns early on repeat calls. Otherwise it stops the search, notifies
        // listeners, cancels the timer and stops the control point while holding its monitor.
        if (!running.getAndSet(false)) {
            return
        }
        stopSearch()
        listeners.forEach {
            it.onStopped()
        }
        cancelTimer()
        controlPoint?.apply {
            synchronized(this) {
                stop()
            }
        }
        controlPoint = null
    }


    interface ControlPointListener {

        fun onDeviceFound(device: CastDevice)

        fun onDeviceLost(device: CastDevice)

        fun onStopped()

    }
}
