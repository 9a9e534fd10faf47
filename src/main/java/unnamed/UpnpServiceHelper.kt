/*
 * Reads a UPnP device description over HTTP into a CastDevice with its services, and calls service
 * actions as SOAP POSTs. readDevice resolves each service's SCPD and control URLs against URLBase,
 * or else against the description's own location. It also collects each service's action names
 * from its SCPD. findService and findAction then pick a service by id, and an action only if its
 * name was listed. Element lookups compare local names, so namespace prefixes are ignored.
 */
package unnamed

import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * UPnP device description parsing and SOAP action calls for the control point.
 */
object UpnpServiceHelper {

    /**
     * Creates threads as needed and reuses idle ones for later async actions.
     */
    private val executor = Executors.newCachedThreadPool()

    class Service(
        val serviceType: String,
        val serviceId: String,
        val controlUrl: String,
        val actionNames: Set<String>
    )

    class Action(val service: Service, val name: String) {
        /**
         * Sends the action with [args]; [onSuccess] gets the response's out-arguments, [onFailure] an
         * error text. With [async] the call runs on a worker thread, otherwise on the caller's.
         */
        fun execute(
            args: Map<String, String>,
            async: Boolean,
            onSuccess: (Map<String, String>) -> Unit,
            onFailure: (String) -> Unit
        ) {
            val call = Runnable {
                val result = try {
                    Result.success(invoke(service, name, args))
                } catch (e: Exception) {
                    Result.failure(e)
                }
                // The callbacks run on whichever thread ran the call, which is a worker thread
                // when async. An exception without a message is reported by its toString.
                result.fold(onSuccess, { onFailure(it.message ?: it.toString()) })
            }
            if (async) executor.execute(call) else call.run()
        }
    }

    @JvmStatic
    fun findService(device: CastDevice, serviceId: String): Service? =
        device.services.firstOrNull { it.serviceId == serviceId }

    @JvmStatic
    fun findAction(service: Service, name: String): Action? =
        if (name in service.actionNames) Action(service, name) else null

    /** Fetches and parses a device description; null when it is not a device description. */
    fun readDevice(location: String): CastDevice? {
        val root = parse(get(location))
        val device = child(root, "device") ?: return null
        // A missing or empty URLBase falls back to the description's location. A relative SCPDURL
        // or controlURL is resolved against its directory; an absolute URL replaces it.
        val base = text(root, "URLBase")?.takeIf { it.isNotEmpty() } ?: location
        val services = ArrayList<Service>()
        child(device, "serviceList")?.let { list ->
            for (s in children(list, "service")) {
                val scpd = text(s, "SCPDURL")?.let { URL(URL(base), it).toString() }
                // If the SCPD fetch or parse fails, the service is still listed, but with no
                // action names, so findAction returns null for all its actions.
                val actions = scpd?.let { url ->
                    runCatching {
                        val doc = parse(get(url))
                        child(doc, "actionList")?.let { al -> children(al, "action").mapNotNull { text(it, "name") } }
                    }.getOrNull()
                }.orEmpty().toSet()
                services.add(
                    Service(
                        text(s, "serviceType").orEmpty(), text(s, "serviceId").orEmpty(),
                        URL(URL(base), text(s, "controlURL").orEmpty()).toString(), actions
                    )
                )
            }
        }
        // Without a UDN or friendlyName, the location stands in for the id or the name.
        return CastDevice(
            text(device, "UDN") ?: location, text(device, "friendlyName") ?: location,
            text(device, "serialNumber"), location, services
        )
    }

    /** Posts one SOAP action and returns the out-arguments of its response. */
    fun invoke(service: Service, action: String, args: Map<String, String>): Map<String, String> {
        val body = StringBuilder(
            "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:$action xmlns:u=\"${service.serviceType}\">"
        )
        // Arguments go in the map's iteration order. Values are escaped and keys are inserted as
        // given.
        for ((k, v) in args) body.append("<$k>").append(escape(v)).append("</$k>")
        body.append("</u:$action></s:Body></s:Envelope>")
        val conn = URL(service.controlUrl).openConnection() as HttpURLConnection
        conn.connectTimeout = 5000
        conn.readTimeout = 5000
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"")
        // The header value is the quoted serviceType#action pair.
        conn.setRequestProperty("SOAPACTION", "\"${service.serviceType}#$action\"")
        // Kotlin's toByteArray encodes UTF-8, matching the charset in the header.
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
        // A non-200 reply throws with the code and the first errorDescription found in the fault
        // body, or nothing after the code if there is none.
        if (conn.responseCode != 200) {
            val err = conn.errorStream?.use { String(it.readBytes()) }.orEmpty()
            throw IllegalStateException("$action failed: ${conn.responseCode} " +
                Regex("<errorDescription>(.*?)</errorDescription>").find(err)?.groupValues?.get(1).orEmpty())
        }
        val doc = parse(conn.inputStream.use { it.readBytes() })
        // The response element is searched for anywhere in the tree. If it is absent, the call
        // counts as success with no out-arguments.
        val response = findElement(doc, action + "Response") ?: return emptyMap()
        // Out-arguments are keyed by local name; if a name repeats, associate keeps the last
        // value.
        return children(response, null).associate { local(it) to it.textContent }
    }

    /**
     * & is replaced first so that the & of the entities added afterwards is not escaped again.
     */
    private fun escape(v: String) = v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private fun get(url: String): ByteArray {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 5000
        conn.readTimeout = 5000
        return conn.inputStream.use { it.readBytes() }
    }

    private fun parse(bytes: ByteArray): Element =
        DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
            .newDocumentBuilder().parse(ByteArrayInputStream(bytes)).documentElement

    /**
     * Falls back to the text after the prefix when the node carries no namespace local name.
     */
    private fun local(n: Node) = n.localName ?: n.nodeName.substringAfter(':')

    private fun children(e: Element, name: String?): List<Element> {
        val out = ArrayList<Element>()
        val nodes = e.childNodes
        for (i in 0 until nodes.length) {
            val n = nodes.item(i)
            if (n is Element && (name == null || local(n) == name)) out.add(n)
        }
        return out
    }

    private fun child(e: Element, name: String) = children(e, name).firstOrNull()

    private fun text(e: Element, name: String) = child(e, name)?.textContent?.trim()

    /**
     * Searches depth first, checking the element itself before its children; the first match wins.
     */
    private fun findElement(e: Element, name: String): Element? {
        if (local(e) == name) return e
        for (c in children(e, null)) findElement(c, name)?.let { return it }
        return null
    }
}
