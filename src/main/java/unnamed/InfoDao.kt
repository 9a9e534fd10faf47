package unnamed

/** Access to the table of renderers the user connected to; [CastDatabase.DeviceDao] is the one in use. */
interface InfoDao {
    fun insertDevices(vararg devices: DeviceEntity)

    fun findDevice(deviceName: String?, identifierString: String?): DeviceEntity?
}
