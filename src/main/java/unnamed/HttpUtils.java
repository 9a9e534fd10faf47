/*
 * Makes blocking HTTP requests with HttpURLConnection and returns the response body decoded as
 * UTF-8. get and postForm both go through open and then read. open rewrites the address with
 * rebase and sets timeouts and an optional User-Agent. read throws on any status outside 200 to
 * 299 and disconnects in every case. Each call waits until the exchange finishes or a timeout
 * fires.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlin.Pair;

/**
 * Blocking HTTP GET and form POST returning the body text. The system property "lyric.server"
 * (e.g. "http://127.0.0.1:8080") points the requests at another server: it replaces the scheme and
 * host of every URL.
 */
public final class HttpUtils {
    /**
     * The limit applies separately to connecting and to each read, so receiving a slow body can
     * take longer than this in total.
     */
    private static final int TIMEOUT_MS = 15000;

    private HttpUtils() {
    }

    public static String get(String url) throws IOException {
        HttpURLConnection connection = open(url);
        return read(connection);
    }

    public static String postForm(String url, List<Pair<String, String>> form) throws IOException {
        StringBuilder body = new StringBuilder();
        // Pairs are joined in list order as key=value separated by '&', and an empty list gives an
        // empty body. Both sides are URL-encoded, so ("q", "a b") becomes q=a+b.
        for (Pair<String, String> pair : form) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pair.getFirst(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getSecond(), "UTF-8"));
        }
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written and the stream closed before read asks for the response code.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    static String rebase(String url) {
        String server = System.getProperty("lyric.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        // Trailing slashes are stripped from the server first, so a server ending in "/" joined
        // with /lyrics does not produce "//". A url with no path gives just the server.
        return server.replaceAll("/+$", "") + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(rebase(url)).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // The User-Agent header is set only when the http.agent property exists; otherwise the
        // connection's default is kept.
        String agent = System.getProperty("http.agent");
        if (agent != null) {
            connection.setRequestProperty("User-Agent", agent);
        }
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            // Integer division by 100 accepts 200 through 299. A 404 throws an IOException naming
            // the status and the connection's URL.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + connection.getURL());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // The loop copies 8 KB chunks until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // This runs both on success and on any exception, including the status check, so the
            // connection is released either way.
            connection.disconnect();
        }
    }
}
