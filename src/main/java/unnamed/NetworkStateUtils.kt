/*
 * Maps the active network to a NetworkState: NONE when nothing is connected, WIFI for Wi-Fi or
 * Ethernet, and MOBILE for any other connected type.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import com.fenvaro.network_state.enum_.NetworkState

object NetworkStateUtils {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getCurrentState(context: Context): NetworkState {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> NetworkState.NONE
            // Ethernet is reported as WIFI, so wired connections get the same treatment as Wi-Fi.
            info.type == ConnectivityManager.TYPE_WIFI || info.type == ConnectivityManager.TYPE_ETHERNET -> NetworkState.WIFI
            else -> NetworkState.MOBILE
        }
    }
}
