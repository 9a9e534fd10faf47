package unnamed

/**
 * A UPnP renderer found by the control point: its description (friendly name, UDN, serial number)
 * and its services with their control URLs. Two devices are the same when their UDNs match.
 */
class CastDevice(
    val id: String,
    val friendlyName: String,
    private val serial: String?,
    val location: String,
    val services: List<UpnpServiceHelper.Service>
) {
    fun deviceName(): String = friendlyName

    fun serialNumber(): String? = serial

    fun identifierString(): String = id

    override fun equals(other: Any?): Boolean = other is CastDevice && other.id == id

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "$friendlyName ($id)"
}
