package unnamed

/**
 * Makes control points. They search the SSDP multicast group unless the setting
 * [SEARCH_ADDRESS_PROPERTY] (a system property, host:port) points them elsewhere.
 */
class ControlPointProvider private constructor() {

    fun createControlPoint(): DeviceControlPoint =
        DeviceControlPoint(System.getProperty(SEARCH_ADDRESS_PROPERTY) ?: "239.255.255.250:1900")

    companion object {
        const val SEARCH_ADDRESS_PROPERTY = "cast.ssdp.address"
        private val instance = ControlPointProvider()

        @JvmStatic
        fun getInstance() = instance
    }
}
