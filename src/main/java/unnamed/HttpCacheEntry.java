/*
 * Holds one cached HTTP response: its body bytes, content type, headers, extra entries and
 * timestamps. Headers start as an empty map, not null. isExpiredAt is strict, so an entry whose
 * expiresAt equals the given time is not yet expired.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class HttpCacheEntry {
    public long expiresAt;
    public long serverDate;
    public long lastModified;
    public String contentType;
    public Map headers;
    public List entries;
    public byte[] payload;
    public long softExpiresAt;

    public HttpCacheEntry() {
        super();
        this.headers = Collections.emptyMap();
    }

    public final boolean isExpiredAt(long time) {
        return this.expiresAt < time;
    }
}
