package unnamed

import android.content.Context
import android.net.wifi.WifiManager

object WifiUtils {
    /** The connected Wi-Fi network's name, without the quotes the system adds. */
    @Suppress("DEPRECATION")
    fun getWifiName(context: Context): String {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wifi.connectionInfo?.ssid.orEmpty().removeSurrounding("\"")
    }
}
