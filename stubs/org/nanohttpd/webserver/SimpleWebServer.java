// Stand-in for nanohttpd's org.nanohttpd.webserver.SimpleWebServer (that package is not served; this
// delegates to the served org.nanohttpd:nanohttpd 2.3.1 `fi.iki.elonen` server). It serves the local
// files handed to N(..) over HTTP so that a cast renderer can fetch them.
package org.nanohttpd.webserver;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

public class SimpleWebServer extends NanoHTTPD {

    /** Setting: the host put in the served URLs; unset = this device's Wi-Fi address. */
    public static final String HOST_PROPERTY = "cast.server.host";

    private static SimpleWebServer server;
    private final Map<String, File> files = new ConcurrentHashMap<>();

    private SimpleWebServer() {
        super(0);
    }

    /** Serves filePath and returns the URL under which the renderer can fetch it. */
    public static synchronized String N(Context context, String filePath) {
        File file = new File(filePath);
        try {
            if (server == null || !server.isAlive()) {
                server = new SimpleWebServer();
                server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            }
            String key = "/" + Integer.toHexString(file.getAbsolutePath().hashCode()) + "/"
                    + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
            server.files.put(key, file);
            return "http://" + host(context) + ":" + server.getListeningPort() + key;
        } catch (IOException e) {
            return filePath;
        }
    }

    private static String host(Context context) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null && !host.isEmpty()) return host;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = files.get(session.getUri());
        if (file == null || !file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        try {
            String mime = getMimeTypeForFile(file.getName());
            return newFixedLengthResponse(Response.Status.OK, mime == null ? "application/octet-stream" : mime,
                    new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}
