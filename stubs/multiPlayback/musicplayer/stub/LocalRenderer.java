// Stand-in for a DLNA/UPnP MediaRenderer (a TV on the Wi-Fi), which can't be had here. On 127.0.0.1
// only: it answers SSDP M-SEARCH requests sent to its UDP port by unicast, serves its device
// description, and carries out the AVTransport and RenderingControl SOAP actions; given a media URI
// it fetches the file. Point the app's control point at it with the setting
// System.setProperty("cast.ssdp.address", renderer.searchAddress()).
package multiPlayback.musicplayer.stub;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

public class LocalRenderer {
    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RC = "urn:schemas-upnp-org:service:RenderingControl:1";
    private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";

    public final String friendlyName;
    public final String udn = "uuid:" + UUID.randomUUID();
    /** Every SOAP action received, e.g. "Play", "Seek 0:00:30", "SetVolume 21". */
    public final List<String> actions = Collections.synchronizedList(new ArrayList<>());

    public volatile String transportState = "NO_MEDIA_PRESENT";
    public volatile String currentUri = "";
    public volatile long fetchedBytes = -1;
    public volatile long durationMs;
    public volatile int volume = 20;
    public volatile boolean muted;
    private volatile long positionMs;
    private volatile long playingSince;

    private DatagramSocket ssdp;
    private NanoHTTPD http;

    public LocalRenderer(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /** Starts the SSDP responder and the HTTP server; returns this. */
    public LocalRenderer start() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return LocalRenderer.this.serve(session);
            }
        };
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        ssdp = new DatagramSocket(0, local);
        Thread t = new Thread(this::answerSearches, "renderer-ssdp");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() {
        if (ssdp != null) ssdp.close();
        if (http != null) http.stop();
    }

    /** host:port where this renderer answers M-SEARCH. */
    public String searchAddress() {
        return "127.0.0.1:" + ssdp.getLocalPort();
    }

    /**
     * Unlike a real renderer, playback never ends: the position keeps growing past durationMs and
     * the state stays PLAYING.
     */
    public long positionMs() {
        return "PLAYING".equals(transportState)
                ? positionMs + System.currentTimeMillis() - playingSince : positionMs;
    }

    private void answerSearches() {
        byte[] buf = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                ssdp.receive(p);
                String req = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                if (!req.startsWith("M-SEARCH")) continue;
                String st = header(req, "ST");
                // A real device also answers searches for its uuid and for each of its service
                // types; this one answers only these three targets.
                if (!"ssdp:all".equals(st) && !DEVICE_TYPE.equals(st) && !"upnp:rootdevice".equals(st)) continue;
                String reply = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
                        + "LOCATION: http://127.0.0.1:" + http.getListeningPort() + "/description.xml\r\n"
                        + "SERVER: LocalRenderer/1.0 UPnP/1.0\r\nST: " + st + "\r\n"
                        + "USN: " + udn + "::" + DEVICE_TYPE + "\r\n\r\n";
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                ssdp.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
            } catch (IOException e) {
                // socket closed
            }
        }
    }

    private static String header(String msg, String name) {
        for (String line : msg.split("\r\n")) {
            int i = line.indexOf(':');
            if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase(name)) return line.substring(i + 1).trim();
        }
        return null;
    }

    private NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession s) {
        String uri = s.getUri();
        // The eventSubURL that the description advertises gets 404 here, because there is no GENA
        // eventing. A control point must poll GetTransportInfo and GetPositionInfo instead.
        if (uri.equals("/description.xml")) return xml(description());
        if (uri.equals("/AVTransport/scpd.xml")) return xml(scpd("SetAVTransportURI", "Play", "Pause", "Stop",
                "Seek", "GetTransportInfo", "GetPositionInfo", "GetMediaInfo"));
        if (uri.equals("/RenderingControl/scpd.xml")) return xml(scpd("SetVolume", "GetVolume", "SetMute", "GetMute"));
        if (s.getMethod() == NanoHTTPD.Method.POST && uri.endsWith("/control")) {
            Map<String, String> files = new HashMap<>();
            try {
                s.parseBody(files);
            } catch (Exception e) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, "text/plain", "bad body");
            }
            String soapAction = s.getHeaders().get("soapaction");
            if (soapAction == null) return fault(401, "Invalid Action");
            soapAction = soapAction.replace("\"", "");
            String service = soapAction.substring(0, soapAction.indexOf('#'));
            String action = soapAction.substring(soapAction.indexOf('#') + 1);
            Map<String, String> args = new HashMap<>();
            Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(files.getOrDefault("postData", ""));
            while (m.find()) args.put(m.group(1), m.group(2).replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">"));
            Map<String, String> out = act(action, args);
            if (out == null) return fault(401, "Invalid Action");
            StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                    + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action
                    + "Response xmlns:u=\"" + service + "\">");
            for (Map.Entry<String, String> e : out.entrySet()) {
                b.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
            }
            b.append("</u:").append(action).append("Response></s:Body></s:Envelope>");
            return xml(b.toString());
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "Not Found");
    }

    private Map<String, String> act(String action, Map<String, String> a) {
        Map<String, String> out = new LinkedHashMap<>();
        switch (action) {
            case "SetAVTransportURI":
                currentUri = a.getOrDefault("CurrentURI", "");
                positionMs = 0;
                transportState = "STOPPED";
                fetch(currentUri);
                actions.add(action + " " + currentUri);
                return out;
            case "Play":
                if (!"PLAYING".equals(transportState)) playingSince = System.currentTimeMillis();
                transportState = "PLAYING";
                break;
            case "Pause":
                positionMs = positionMs();
                transportState = "PAUSED_PLAYBACK";
                break;
            case "Stop":
                positionMs = 0;
                transportState = "STOPPED";
                break;
            case "Seek":
                // The Unit argument is ignored and Target is always read as h:mm:ss, so
                // "0:01:30.5" gives 90500 ms. Seeking does not change the transport state.
                positionMs = parseTime(a.getOrDefault("Target", "0:00:00"));
                playingSince = System.currentTimeMillis();
                actions.add(action + " " + a.get("Target"));
                return out;
            case "GetTransportInfo":
                out.put("CurrentTransportState", transportState);
                out.put("CurrentTransportStatus", "OK");
                out.put("CurrentSpeed", "1");
                return out;
            case "GetPositionInfo":
                out.put("Track", "1");
                // durationMs is never read from the media; it stays 0 unless the caller sets it.
                out.put("TrackDuration", formatTime(durationMs));
                out.put("TrackURI", currentUri);
                out.put("RelTime", formatTime(positionMs()));
                out.put("AbsTime", formatTime(positionMs()));
                return out;
            case "GetMediaInfo":
                out.put("NrTracks", currentUri.isEmpty() ? "0" : "1");
                out.put("MediaDuration", formatTime(durationMs));
                out.put("CurrentURI", currentUri);
                return out;
            case "SetVolume":
                // There is no range check: any integer is stored, where a real renderer limits
                // volume to its allowed range.
                volume = Integer.parseInt(a.getOrDefault("DesiredVolume", "0"));
                actions.add(action + " " + volume);
                return out;
            case "GetVolume":
                out.put("CurrentVolume", String.valueOf(volume));
                return out;
            case "SetMute":
                String v = a.getOrDefault("DesiredMute", "0");
                muted = v.equals("1") || v.equalsIgnoreCase("true");
                actions.add(action + " " + muted);
                return out;
            case "GetMute":
                out.put("CurrentMute", muted ? "1" : "0");
                return out;
            default:
                return null;
        }
        actions.add(action);
        return out;
    }

    private void fetch(String uri) {
        fetchedBytes = -1;
        Thread t = new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
                long n = 0;
                try (InputStream in = c.getInputStream()) {
                    byte[] b = new byte[8192];
                    for (int r; (r = in.read(b)) > 0; ) n += r;
                }
                fetchedBytes = n;
            } catch (IOException e) {
                fetchedBytes = -2;
            }
        }, "renderer-fetch");
        t.setDaemon(true);
        t.start();
    }

    static long parseTime(String t) {
        String[] p = t.split(":");
        double sec = 0;
        for (String part : p) sec = sec * 60 + Double.parseDouble(part);
        return (long) (sec * 1000);
    }

    static String formatTime(long ms) {
        long s = ms / 1000;
        return String.format(java.util.Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private String description() {
        int port = http.getListeningPort();
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<URLBase>http://127.0.0.1:" + port + "/</URLBase><device>"
                + "<deviceType>" + DEVICE_TYPE + "</deviceType><friendlyName>" + friendlyName + "</friendlyName>"
                + "<manufacturer>LocalRenderer</manufacturer><modelName>LocalRenderer</modelName>"
                + "<serialNumber>" + udn.substring(5, 13) + "</serialNumber><UDN>" + udn + "</UDN><serviceList>"
                + service(AVT, "AVTransport") + service(RC, "RenderingControl")
                + "</serviceList></device></root>";
    }

    private static String service(String type, String name) {
        return "<service><serviceType>" + type + "</serviceType><serviceId>urn:upnp-org:serviceId:" + name
                + "</serviceId><SCPDURL>/" + name + "/scpd.xml</SCPDURL><controlURL>/" + name
                + "/control</controlURL><eventSubURL>/" + name + "/event</eventSubURL></service>";
    }

    /**
     * The SCPD lists action names only, without the arguments and state variables that a real
     * service description declares.
     */
    private static String scpd(String... names) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><actionList>");
        for (String n : names) b.append("<action><name>").append(n).append("</name></action>");
        return b.append("</actionList></scpd>").toString();
    }

    private static NanoHTTPD.Response xml(String body) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/xml; charset=\"utf-8\"", body);
    }

    private static NanoHTTPD.Response fault(int code, String desc) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/xml; charset=\"utf-8\"",
                "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                        + "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError "
                        + "xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode><errorDescription>"
                        + desc + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
    }
}
