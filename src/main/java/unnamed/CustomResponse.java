/*
 * Response subclass that carries headers and a body in public fields. Its constructor gives the
 * superclass a null status, type and data, and a length of zero.
 */
package unnamed;

import java.util.Map;

import org.nanohttpd.protocols.http.response.Response;

public class CustomResponse extends Response {
    public Map<String, String> headers;
    public String body;

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public String getBody() {
        return body;
    }

    protected CustomResponse(){
        super(null, null, null, 0L);
    }
}
