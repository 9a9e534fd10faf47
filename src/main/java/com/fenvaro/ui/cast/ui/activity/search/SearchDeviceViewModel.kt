/*
 * Runs a cast-device search screen. initSearch builds an MRSearch whose callbacks sort each found
 * device into known or new by a database lookup, and post removed devices and search updates to
 * LiveData. connect asks the search to check a device; on success it calls
 * CastControlManager.release, makes the device current, saves it to the database and posts a
 * status after a delay. cancelConnect sets a stopped flag so that a later check result is ignored.
 * The search is replaced on each initSearch and disconnected when the view model is cleared.
 */
package com.fenvaro.ui.cast.ui.activity.search

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.cast_component.MRSearch
import com.fenvaro.ui.cast.manager.CastControlManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CastDatabase
import unnamed.CastDevice
import unnamed.CastManager
import unnamed.CastSessionHolder
import unnamed.DeviceEntity

class SearchDeviceViewModel(application: Application) : AndroidViewModel(application) {

    private var search: MRSearch? = null
    private var connectJob: Job? = null
    /**
     * Read inside the checkDevice callback: once cancelConnect sets it, a result that arrives
     * later posts no status and sets no current device.
     */
    private var stopped = false

    private val _knownDevices = MutableLiveData<CastDevice>()
    private val _newDevices = MutableLiveData<CastDevice>()
    private val _lostDevices = MutableLiveData<CastDevice>()

    /**
     * Gets null on every search update.
     */
    private val _clearEvent = MutableLiveData<CastDevice?>()

    // 0: connecting, 1: connected, -1: failed
    private val _connectStatus = MutableLiveData<Int>()

    val knownDevices get() = _knownDevices
    val newDevices get() = _newDevices
    val lostDevices get() = _lostDevices
    val clearEvent get() = _clearEvent
    val connectStatus get() = _connectStatus

    init {
        CastManager.initialize(application)
    }

    override fun onCleared() {
        super.onCleared()
        search?.disconnect()
        search = null
    }

    /**
     * Besides stopping the connection, this calls startSearch on the current search.
     */
    fun cancelConnect() {
        stopped = true
        search?.startSearch()
        connectJob?.cancel()
        CastManager.currentDevice = null
    }

    fun connect(device: CastDevice, clearMediaData: Boolean) {
        // Connecting again to the current device returns at once and posts no status.
        if (CastManager.currentDevice != null
            && CastManager.currentDevice == device) return
        stopped = false
        _connectStatus.postValue(0)

        // If search is still null, checkDevice is never called and the status stays at 0.
        search?.checkDevice(device) { success ->
            connectJob = viewModelScope.launch(Dispatchers.Main) {
                if (stopped == false) {
                    if (success == false) {
                        // Both the failure and success paths wait 1500 ms before posting their
                        // final status.
                        delay(1500L)
                        _connectStatus.postValue(-1)
                    } else {
                        CastControlManager.release(clearMediaData)
                        CastManager.currentDevice = device
                        if (clearMediaData) {
                            CastSessionHolder.mediaBean = null
                        }
                        // The insert runs in its own coroutine and is not awaited before status 1
                        // is posted.
                        viewModelScope.launch(Dispatchers.IO) {
                            CastDatabase.getInstance().deviceDao().insertDevices(
                                DeviceEntity(0, device.deviceName(),
                                    device.serialNumber(), device.identifierString()))
                        }
                        delay(1500L)
                        _connectStatus.postValue(1)
                    }
                }
            }
        }
    }

    fun initSearch(lifecycle: Lifecycle) {
        search?.disconnect()
        search = null
        // The build happens inside a launched coroutine, so search stays null until it runs, and
        // connect or rescan made before then do nothing.
        viewModelScope.launch(Dispatchers.Main) {
            val searchBuilder = MRSearch.SearchBuilder(lifecycle)
            searchBuilder.configureCallbacks {
                setOnDeviceAdded { device ->
                    viewModelScope.launch(Dispatchers.IO) {
                        onDeviceAdd(device)
                    }
                }
                setOnDeviceRemoved { device ->
                    viewModelScope.launch(Dispatchers.Main) {
                        _lostDevices.value = device
                    }
                }
                setOnSearchUpdate {
                    viewModelScope.launch(Dispatchers.Main) {
                        _clearEvent.postValue(null)
                    }
                }
            }
            search = searchBuilder.build()
        }
    }

    /**
     * The device counts as known when findDevice returns a row for its name and identifier string.
     * After a 200 ms wait, it goes to knownDevices on a match and to newDevices otherwise.
     */
    suspend fun onDeviceAdd(device: CastDevice) {
        withContext(Dispatchers.IO) {
            val last = CastDatabase.getInstance().deviceDao().findDevice(
                device.deviceName(), device.identifierString()
            )
            delay(200L)
            withContext(Dispatchers.Main) {
                if (last != null) {
                    _knownDevices.value = device
                } else {
                    _newDevices.value = device
                }
            }
        }
    }

    fun rescan() {
        search?.refresh()
    }
}
