/*
 * Value holder for one HTTP response: status code, message, header list and raw body bytes.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class HttpResult {
    public final int statusCode;
    public final String message;
    public final List headers;
    public final byte[] body;

    public HttpResult(int statusCode, String message, List headers, byte[] body) {
        this.statusCode = statusCode;
        this.message = message;
        // A null header list becomes an empty list, and any other list is wrapped read-only, so
        // headers is never null and cannot be changed through this object.
        this.headers = headers == null ? Collections.emptyList() : Collections.unmodifiableList(headers);
        this.body = body;
    }
}
