/*
 * Fetches a URL in up to the given number of GET attempts and returns the whole body as an
 * in-memory stream.
 */
package net.fenvaro.android.xmlparser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP GET for the promotion files.
 */
public class HttpService {

    /**
     * Returns the body of a 200 answer, read fully, or null after the given number of failed
     * attempts.
     */
    public static InputStream getStream(String url, Map<String, String> headers, int tries) {
        // A tries value of zero or less still makes one attempt.
        for (int i = 0; i < Math.max(1, tries); i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                if (headers != null) {
                    for (Map.Entry<String, String> e : headers.entrySet()) {
                        conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                }
                // A non-200 answer moves on to the next attempt, and the finally block still
                // disconnects.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    continue;
                }
                InputStream in = conn.getInputStream();
                // The body is copied into memory because the finally block disconnects the
                // connection before the caller reads the returned stream.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                return new ByteArrayInputStream(out.toByteArray());
            } catch (Exception e) {
                // Errors such as a malformed URL or a timeout are printed, and the loop tries
                // again.
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return null;
    }
}
