// Stand-in for nanohttpd 3.x's org.nanohttpd.protocols.http.response.Response (that package is not served): the
// served org.nanohttpd:nanohttpd 2.3.1 response (fi.iki.elonen) under the 3.x name.
package org.nanohttpd.protocols.http.response;

import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

public class Response extends NanoHTTPD.Response {
    protected Response(IStatus status, String mimeType, InputStream data, long totalBytes) {
        super(status, mimeType, data, totalBytes);
    }
}
