/*
 * Shows a screen that lists cast devices discovered on the current Wi-Fi network and connects to
 * the one the user taps. Discovery results come from SearchDeviceViewModel as LiveData events;
 * each found device is queued through postAdd and lands in one of two RecyclerViews a second
 * later, unless a lost-device event or a rescan cancels it first. Network changes, pushed by
 * NetworkStateManager and re-read in onResume, switch the Wi-Fi header between connected and
 * disconnected styles and gate rescanning. A successful connection dismisses the loading popup,
 * shows an ad, then finishes with RESULT_OK.
 */
package com.fenvaro.ui.cast.ui.activity.search

import multiPlayback.musicplayer.R

import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.network_state.NetworkStateManager
import com.fenvaro.network_state.enum_.NetworkState
import com.fenvaro.ui.cast.base.BaseActivity
import com.fenvaro.ui.cast.widget.popup.ConnectLoadingPopup
import com.fenvaro.xpopup.core.BasePopupView
import unnamed.ActivityLauncher
import unnamed.AdManager
import unnamed.CastDevice
import unnamed.CastManager
import unnamed.DeviceListHelper
import unnamed.ItemAdapter
import unnamed.NetworkStateUtils
import unnamed.NetworkStateSubscriber
import unnamed.Transitions
import unnamed.WifiUtils

/**
 * Every lateinit view field is assigned in applyTheme, so any code that touches them must run
 * after it.
 */
class SearchDeviceActivity : BaseActivity(), View.OnClickListener {

    /**
     * Scoped to this activity by viewModels, so its LiveData observers below are bound to this
     * activity's lifecycle.
     */
    private val viewModel by viewModels<SearchDeviceViewModel>()

    /**
     * Loading popup shown while connecting to a device.
     */
    private var popup: BasePopupView? = null

    /**
     * Name of the device the user chose to connect to.
     */
    private var deviceName: String? = null

    /**
     * Whether the device is currently on Wi-Fi.
     */
    private var wifiConnected = false

    private lateinit var wifiLayout: LinearLayoutCompat

    private lateinit var wifiIv: AppCompatImageView
    private lateinit var wifiNameTv: AppCompatTextView
    private lateinit var wifiBgIv: AppCompatImageView
    private lateinit var wifiDescTv: AppCompatTextView

    private lateinit var deviceListLayout: FrameLayout

    private lateinit var searchLayout: FrameLayout

    private lateinit var connectContainerLayout: ConstraintLayout
    private lateinit var connectTipLayout: LinearLayoutCompat
    private lateinit var connectTopLayout: LinearLayoutCompat
    private lateinit var deviceAvailableNoTipTv: AppCompatTextView
    private lateinit var deviceMoreNoTipTv: AppCompatTextView

    private lateinit var connectDeviceAvailableListView: RecyclerView

    private lateinit var connectDeviceMoreListView: RecyclerView

    /**
     * Banner container: the banner is loaded into it in applyTheme and released in onDestroy.
     */
    private lateinit var googleBottomAdFl: FrameLayout

    /**
     * Device rows waiting for their delayed add.
     */
    private val pendingAdds = mutableListOf<Pair<CastDevice, Runnable>>()

    /**
     * Each device row is added one second after its discovery event. The lateinit entry lets the
     * Runnable refer to its own Pair, so it removes itself from pendingAdds just before running
     * block; cancelPendingAdds can therefore only see entries that have not fired yet.
     */
    private fun postAdd(device: CastDevice, block: () -> Unit) {
        lateinit var entry: Pair<CastDevice, Runnable>
        entry = device to Runnable {
            pendingAdds.remove(entry)
            block()
        }
        pendingAdds.add(entry)
        deviceListLayout.postDelayed(entry.second, 1000)
    }

    /**
     * A null device cancels every queued add; otherwise entries match by id, not by object
     * identity. The explicit iterator allows removal during the loop, which a for-each over the
     * list would reject with ConcurrentModificationException.
     */
    private fun cancelPendingAdds(device: CastDevice? = null) {
        val iterator = pendingAdds.iterator()
        while (iterator.hasNext()) {
            val (pending, runnable) = iterator.next()
            if (device == null || pending.id == device.id) {
                deviceListLayout.removeCallbacks(runnable)
                iterator.remove()
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_search_device

    override fun initListeners() {
        super.initListeners()
        NetworkStateManager.instance.register(this)
        wifiLayout.setOnClickListener(this)
        searchLayout.setOnClickListener(this)
        // Devices found that are already known; the current device goes on top
        viewModel.knownDevices.observe(this) {
            wifiDescTv.visibility = View.INVISIBLE
            expandDeviceList()
            // Rows are queued through postAdd so lostDevices and a rescan can still cancel them
            // during the one-second delay.
            postAdd(it) {
                if (CastManager.currentDevice == it) {
                    DeviceListHelper.insertDevice(connectDeviceAvailableListView, 0, it)
                } else {
                    DeviceListHelper.addDevice(connectDeviceAvailableListView, it)
                }
                updateAvailableListVisibility()
            }
        }
        viewModel.newDevices.observe(this) {
            wifiDescTv.visibility = View.INVISIBLE
            expandDeviceList()
            postAdd(it) {
                DeviceListHelper.addDevice(connectDeviceMoreListView, it)
                updateMoreListVisibility()
            }
        }
        // Pending adds are cancelled first, so a device that is lost within one second of being
        // found never shows up. It is removed from both lists because the event does not say which
        // list holds it.
        viewModel.lostDevices.observe(this) {
            cancelPendingAdds(it)
            DeviceListHelper.removeDevice(connectDeviceAvailableListView, it)
            DeviceListHelper.removeDevice(connectDeviceMoreListView, it)
            updateAvailableListVisibility()
            updateMoreListVisibility()

        }
        // Only hides the list; the adapters keep their rows, and the next found device makes
        // expandDeviceList show the list again because its visibility is no longer VISIBLE.
        viewModel.clearEvent.observe(this) {
            wifiDescTv.text = getString(R.string.cast2_cast_to_device_connect_again)
            wifiDescTv.visibility = View.VISIBLE
            deviceListLayout.visibility = View.GONE
        }
        // Values other than -1, 0 and 1 are ignored. The popup created for 0 is kept in the field
        // so a later -1 or 1 can dismiss it.
        viewModel.connectStatus.observe(this) {
            when (it) {
                // Connection timed out
                -1 -> {
                    popup?.dismiss()
                    showToast(getString(R.string.cast2_connect_timeout))
                }
                // Connecting
                0 -> {
                    // deviceName was set by the row click just before connect, so the popup shows
                    // the tapped device; closing the popup cancels the connection in the view
                    // model.
                    popup = ConnectLoadingPopup.create(this, deviceName) {
                        viewModel.cancelConnect()
                    }.show()
                }
                // Connected
                1 -> {
                    popup?.dismiss()
                    // The ad and finish are posted 600 ms after the popup is dismissed; if
                    // getToolbar() returns null nothing is posted and the activity stays open.
                    getToolbar()?.postDelayed({
                        AdManager.showAd(this) {
                            finishWithResult()
                        }
                    }, 600L)

                }
            }
        }
    }

    override fun applyTheme() {
        super.applyTheme()
        wifiLayout = findViewById(R.id.wifi_layout)!!
        wifiIv = findViewById(R.id.wifi_iv)!!
        wifiNameTv = findViewById(R.id.wifi_name_tv)!!
        wifiBgIv = findViewById(R.id.wifi_bg_iv)!!
        wifiDescTv = findViewById(R.id.wifi_desc_tv)!!
        deviceListLayout = findViewById(R.id.device_list_layout)!!
        searchLayout = findViewById(R.id.search_layout)!!
        connectContainerLayout = findViewById(R.id.connect_container_layout)!!
        connectTipLayout = findViewById(R.id.connect_tip_layout)!!
        connectTopLayout = findViewById(R.id.connect_top_layout)!!
        deviceAvailableNoTipTv = findViewById(R.id.device_available_no_tip_tv)!!
        deviceMoreNoTipTv = findViewById(R.id.device_more_no_tip_tv)!!
        connectDeviceAvailableListView = findViewById(R.id.connect_device_available_list_view)!!
        // Both lists are set up the same way; only the available list's rows wire a click on the
        // close button.
        connectDeviceAvailableListView.layoutManager = DeviceListHelper.createLayoutManager(
            connectDeviceAvailableListView)
        connectDeviceAvailableListView.adapter = ItemAdapter<CastDevice>(R.layout.item_search_device) { itemView, item, _ ->
            val friendlyName = item.friendlyName
            itemView.findViewById<AppCompatTextView>(R.id.friendly_name_tv)!!.text = friendlyName
            val currentDevice = CastManager.currentDevice
            val closeConnectLayout =
                itemView.findViewById<FrameLayout>(R.id.close_connect_layout)!!
            // The disconnect button is only shown on the currently connected device
            if (currentDevice != null) {
                if (item.id == currentDevice.id) {
                    closeConnectLayout.visibility = View.VISIBLE
                } else {
                    closeConnectLayout.visibility = View.GONE
                }
            } else {
                closeConnectLayout.visibility = View.GONE
            }
            itemView.setOnClickListener {
                deviceName = friendlyName
                // The "clear_media_data" extra defaults to true when the launching intent does not
                // carry it.
                viewModel.connect(
                    item, intent.getBooleanExtra(
                        "clear_media_data",
                        true
                    )
                )
            }
            // Clears the current device and hides this row's button only; other rows are not
            // rebound here.
            closeConnectLayout.setOnClickListener {
                CastManager.currentDevice = null
                closeConnectLayout.visibility = View.GONE
                showToast(getString(R.string.cast2_screen_projection_interrupt))
            }
        }
        connectDeviceMoreListView = findViewById(R.id.connect_device_more_list_view)!!
        connectDeviceMoreListView.layoutManager = DeviceListHelper.createLayoutManager(
            connectDeviceMoreListView)
        connectDeviceMoreListView.adapter = ItemAdapter<CastDevice>(R.layout.item_search_device) { itemView, item, _ ->
            val friendlyName = item.friendlyName
            itemView.findViewById<AppCompatTextView>(R.id.friendly_name_tv)!!.text = friendlyName
            val currentDevice = CastManager.currentDevice
            val closeConnectLayout =
                itemView.findViewById<FrameLayout>(R.id.close_connect_layout)!!
            // Same close-button rule as the available list, but this button has no click listener.
            if (currentDevice != null) {
                if (item.id == currentDevice.id) {
                    closeConnectLayout.visibility = View.VISIBLE
                } else {
                    closeConnectLayout.visibility = View.GONE
                }
            } else {
                closeConnectLayout.visibility = View.GONE
            }
            itemView.setOnClickListener {
                deviceName = friendlyName
                viewModel.connect(
                    item, intent.getBooleanExtra(
                        "clear_media_data",
                        true
                    )
                )
            }
        }
        googleBottomAdFl = findViewById(R.id.google_bottom_ad_fl)!!
        // Paired with destroyBanner in onDestroy, which uses the same application and container.
        AdManager.loadBanner(application, googleBottomAdFl)
    }

    override fun initViews() {
        super.initViews()
        // Discovery is also started again from onNetWorkStateChange each time the state is Wi-Fi,
        // including the call made from onResume.
        viewModel.initSearch(lifecycle)
    }

    /**
     * Shows the available device list, or its empty hint when it has no items.
     */
    private fun updateAvailableListVisibility() {
        // Called after every add or removal, so the empty hint tracks the adapter's count.
        if (DeviceListHelper.deviceCount(connectDeviceAvailableListView) > 0) {
            connectDeviceAvailableListView.visibility = View.VISIBLE
            deviceAvailableNoTipTv.visibility = View.GONE
        } else {
            connectDeviceAvailableListView.visibility = View.GONE
            deviceAvailableNoTipTv.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the "more devices" list, or its empty hint when it has no items.
     */
    private fun updateMoreListVisibility() {
        if (DeviceListHelper.deviceCount(connectDeviceMoreListView) > 0) {
            connectDeviceMoreListView.visibility = View.VISIBLE
            deviceMoreNoTipTv.visibility = View.GONE
        } else {
            connectDeviceMoreListView.visibility = View.GONE
            deviceMoreNoTipTv.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.wifi_layout -> {
                // Opens the system Wi-Fi picker; this listener is detached while on Wi-Fi, so the
                // branch runs only when disconnected.
                ActivityLauncher
                    .startActivityWithAction(this, "android.net.wifi.PICK_WIFI_NETWORK")
            }
            // Rescan only while on Wi-Fi
            R.id.search_layout -> {
                // The order matters: queued adds are cancelled before the lists are cleared,
                // otherwise rows from the previous scan could reappear up to one second after the
                // clear.
                if (wifiConnected) {
                    wifiDescTv.text = getString(R.string.cast2_searching_loading)
                    wifiDescTv.visibility = View.VISIBLE
                    collapseDeviceList()
                    cancelPendingAdds()
                    DeviceListHelper.clearDevices(connectDeviceAvailableListView)
                    DeviceListHelper.clearDevices(connectDeviceMoreListView)
                    viewModel.rescan()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the register call in initListeners so the manager stops delivering state changes
        // to a destroyed activity.
        NetworkStateManager.instance.unRegister(this)
        AdManager.destroyBanner(application, googleBottomAdFl)
    }

    /**
     * Receives pushed state changes from NetworkStateManager and is also called directly from
     * onResume. Every state other than WIFI, such as mobile data or no network, takes the
     * disconnected branch.
     */
    @NetworkStateSubscriber
    fun onNetWorkStateChange(networkState: NetworkState) {
        if (networkState == NetworkState.WIFI) {
            wifiConnected = true
            wifiDescTv.visibility = View.INVISIBLE
            wifiBgIv.setImageResource(R.drawable.ic_circle_blue)
            wifiIv.setImageResource(R.drawable.ic_connect_wifi_white)
            wifiNameTv.text = WifiUtils.getWifiName(this)
            // While on Wi-Fi the header is not clickable; the else branch restores the listener so
            // the user can open the Wi-Fi picker.
            wifiLayout.setOnClickListener(null)
            viewModel.initSearch(lifecycle)
        } else {
            wifiConnected = false
            wifiDescTv.visibility = View.VISIBLE
            deviceListLayout.visibility = View.GONE
            wifiBgIv.setImageResource(R.drawable.ic_circle_gray)
            wifiIv.setImageResource(R.drawable.ic_connect_wifi_black)
            wifiNameTv.text = getString(R.string.cast2_wifi_not_connected)
            wifiDescTv.text = getString(R.string.cast2_wifi_not_connected_desc)
            wifiLayout.setOnClickListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the network state on every resume, so the header updates after the user returns
        // from the Wi-Fi picker even if no push arrived.
        onNetWorkStateChange(NetworkStateUtils.getCurrentState(this))
    }

    private fun finishWithResult() {
        // The result is set before the back dispatch so the caller receives RESULT_OK when this
        // activity closes through its back handling.
        setResult(RESULT_OK)
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Moves the tip below the top layout and hides the device list.
     */
    private fun collapseDeviceList() {
        // Reattaches the tip's top edge to the bottom of the top layout. Transitions.begin is
        // called before applyTo so it sees the layout as it was before the constraint change.
        ConstraintSet().apply {
            clone(connectContainerLayout)
            connect(
                connectTipLayout.id,
                ConstraintSet.TOP,
                connectTopLayout.id,
                ConstraintSet.BOTTOM
            )
            Transitions.begin(connectContainerLayout)
            applyTo(connectContainerLayout)
        }
        // Unlike expandDeviceList this runs unconditionally, even when the list is already hidden.
        deviceListLayout.visibility = View.GONE
    }

    /**
     * Moves the tip below the device list and shows the list, if it is not shown yet.
     */
    private fun expandDeviceList() {
        // The guard keeps repeated discovery events from re-running the constraint change once the
        // list is visible.
        if (deviceListLayout.visibility != View.VISIBLE) {
            ConstraintSet().apply {
                clone(connectContainerLayout)
                connect(
                    connectTipLayout.id,
                    ConstraintSet.TOP,
                    deviceListLayout.id,
                    ConstraintSet.BOTTOM
                )
                Transitions.begin(connectContainerLayout)
                applyTo(connectContainerLayout)
            }
            deviceListLayout.visibility = View.VISIBLE
        }
    }

    companion object
}
