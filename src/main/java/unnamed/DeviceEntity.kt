/*
 * Device record whose connectDate defaults to construction time in epoch milliseconds.
 */
package unnamed

data class DeviceEntity(
    var id: Long = 0,

    var deviceName: String?,
    var serialNumber: String?,
    var identifierString: String?,
    var connectDate: Long = System.currentTimeMillis()
)
