/*
 * Holds one named analytics event with a timestamp and a private map of parameters. Value equality
 * and hashing cover all three parts, and clone yields an event whose map is independent of the
 * original's.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsEvent {
    public String name;
    public final long timestamp;
    public final Map params;

    public AnalyticsEvent(String name, long timestamp, Map params) {
        this.name = name;
        this.timestamp = timestamp;
        // The caller's map is copied into a fresh HashMap, so later changes to the argument do not
        // reach this event; a null argument simply leaves the map empty.
        this.params = new HashMap();
        if (params != null) {
            this.params.putAll(params);
        }

    }

    /**
     * Returns null both for an absent key and for a key mapped to null.
     */
    public final Object getParam(String key) {
        return this.params.containsKey(key) ? this.params.get(key) : null;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AnalyticsEvent)) {
            return false;
        } else {
            AnalyticsEvent event = (AnalyticsEvent) other;
            if (this.timestamp != event.timestamp) {
                return false;
            } else if (!this.name.equals(event.name)) {
                return false;
            } else {
                return this.params.equals(event.params);
            }
        }
    }

    /**
     * A null value removes the key instead of storing null, so the map never gains null entries
     * through this method.
     */
    public final void putParam(String key, Object value) {
        if (value == null) {
            this.params.remove(key);
        } else {
            this.params.put(key, value);
        }

    }

    @Override
    public final int hashCode() {
        int nameHash = this.name.hashCode();
        long time = this.timestamp;
        // The timestamp is folded into an int by XOR-ing its high half into its low half. For
        // example, a time of 2^32 + 5 gives (2^32 + 5) ^ 1 = 2^32 + 4, which casts to 4.
        return ((nameHash * 31 + (int) (time ^ time >>> 32)) * 31) + this.params.hashCode();
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public final AnalyticsEvent clone() {
        // Copies the map here, and the constructor copies it again, so the clone shares no map
        // with this event.
        return new AnalyticsEvent(this.name, this.timestamp, new HashMap(this.params));
    }

    public final String getName() {
        return this.name;
    }

    public final Map getParams() {
        return this.params;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        String eventName = this.name;
        long time = this.timestamp;
        String paramsText = this.params.toString();
        StringBuilder builder = new StringBuilder();
        builder.append("Event{name='");
        builder.append(eventName);
        builder.append("', timestamp=");
        builder.append(time);
        builder.append(", params=");
        builder.append(paramsText);
        builder.append("}");
        return builder.toString();
    }
}
