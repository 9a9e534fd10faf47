/*
 * Immutable holder for an item list, metadata, an index and a timestamp, read back through static
 * accessors that take the instance as their argument.
 */
package unnamed;

import java.util.List;

public final class SessionParams {
    public final List items;
    public final long timestamp;
    public final int index;
    public final SessionMetadata metadata;

    public SessionParams(List list, SessionMetadata sessionMetadata, int i, long j, SessionParamsMarker marker) {
        // The list is stored by reference, so later changes by the caller are visible through
        // getItems.
        this.items = list;
        this.metadata = sessionMetadata;
        this.index = i;
        this.timestamp = j;
    }

    public static int getIndex(SessionParams SessionParams) {
        return SessionParams.index;
    }


    public static long getTimestamp(SessionParams SessionParams) {
        return SessionParams.timestamp;
    }

    public static List getItems(SessionParams SessionParams) {
        return SessionParams.items;
    }

    public static SessionMetadata getMetadata(SessionParams SessionParams) {
        return SessionParams.metadata;
    }

}
