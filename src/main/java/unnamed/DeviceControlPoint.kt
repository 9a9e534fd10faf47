/*
 * Finds renderers over UDP. start opens the socket and a daemon thread that reads replies, and
 * prepare resolves the search target. Each search sends one M-SEARCH and then drops devices that
 * have gone silent past the expiry. Replies are keyed by their LOCATION URL, and a new one is read
 * into a CastDevice on a single worker thread and reported to the listeners.
 */
package unnamed

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * SSDP control point: each search() sends an M-SEARCH for media renderers to [searchAddress]
 * (host:port); answers carry the LOCATION of a device description, which is read once and reported
 * to the listeners. A device that stops answering for [EXPIRY_MS] is reported as removed.
 */
class DeviceControlPoint(private val searchAddress: String) {

    interface DeviceListener {
        fun onDeviceAdded(device: CastDevice)

        fun onDeviceRemoved(device: CastDevice)
    }

    private val listeners = CopyOnWriteArrayList<DeviceListener>()
    private val devices = ConcurrentHashMap<String, CastDevice>()
    /**
     * Time of the latest reply for each location, refreshed by every reply, even for known
     * devices.
     */
    private val lastSeen = ConcurrentHashMap<String, Long>()
    /**
     * Locations whose description is being read, so repeated replies during the read start no
     * second one.
     */
    private val pending = ConcurrentHashMap.newKeySet<String>()
    private val worker = Executors.newSingleThreadExecutor()
    private var target: InetSocketAddress? = null

    @Volatile
    private var socket: DatagramSocket? = null

    fun addDeviceListener(listener: DeviceListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun prepare() {
        val host = searchAddress.substringBeforeLast(':')
        // Splits at the last colon; a port that is not a number falls back to 1900.
        val port = searchAddress.substringAfterLast(':').toIntOrNull() ?: 1900
        target = InetSocketAddress(InetAddress.getByName(host), port)
    }

    @Synchronized
    fun start() {
        if (socket != null) return
        val s = DatagramSocket()
        socket = s
        Thread({ receive(s) }, "ssdp-control-point").apply { isDaemon = true }.start()
    }

    @Synchronized
    fun stop() {
        // Closing the socket makes the blocked receive throw, which ends the reader thread.
        socket?.close()
        socket = null
        val gone = devices.values.toList()
        devices.clear()
        lastSeen.clear()
        gone.forEach { d -> listeners.forEach { it.onDeviceRemoved(d) } }
    }

    fun search() {
        val s = socket ?: return
        // Does nothing until both start and prepare have run; send errors are swallowed.
        val to = target ?: return
        val msg = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n" +
            "ST: $RENDERER\r\n\r\n"
        val bytes = msg.toByteArray()
        runCatching { s.send(DatagramPacket(bytes, bytes.size, to)) }
        val now = System.currentTimeMillis()
        for ((location, seen) in lastSeen) {
            // Expiry is checked only here: a device last seen at 0 is removed by a search at 10
            // 500 ms.
            if (now - seen > EXPIRY_MS) {
                lastSeen.remove(location)
                devices.remove(location)?.let { d -> listeners.forEach { it.onDeviceRemoved(d) } }
            }
        }
    }

    private fun receive(s: DatagramSocket) {
        val buf = ByteArray(2048)
        while (!s.isClosed) {
            val packet = DatagramPacket(buf, buf.size)
            try {
                s.receive(packet)
            } catch (e: Exception) {
                break
            }
            val reply = String(packet.data, 0, packet.length)
            if (!reply.startsWith("HTTP/1.1 200")) continue
            // Takes the trimmed text after the header's first colon, so the URL's own colons
            // survive; the header name matches in any case.
            val location = reply.split("\r\n").firstOrNull { it.startsWith("LOCATION:", true) }
                ?.substringAfter(':')?.trim() ?: continue
            lastSeen[location] = System.currentTimeMillis()
            if (devices.containsKey(location) || !pending.add(location)) continue
            worker.execute {
                try {
                    val device = runCatching { UpnpServiceHelper.readDevice(location) }.getOrNull()
                    // A read that finishes after stop or a restart belongs to an old socket and is
                    // dropped.
                    if (device != null && socket === s) {
                        devices[location] = device
                        listeners.forEach { it.onDeviceAdded(device) }
                    }
                } finally {
                    // Cleared even when the read fails, so the next reply for that location tries
                    // again.
                    pending.remove(location)
                }
            }
        }
    }

    companion object {
        const val RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1"
        const val EXPIRY_MS = 10_000L
    }
}
