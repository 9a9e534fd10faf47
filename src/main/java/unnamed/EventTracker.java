/*
 * Keeps the latest TimingEntry per label in a HashMap and passes intervals between labels to a
 * TimingReporter.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public final class EventTracker {
    public final Map entries;
    public final TimingReporter sink;

    public EventTracker(TimingReporter sink) {
        this.sink = sink;
        entries = new HashMap<>();
    }

    // Reports the time since the previous label, if one was recorded, then records this label.
    public final void record(String label, String previousLabel, long time) {
        TimingReporter sink = this.sink;
        // For example, after record("a", null, 100), a call to record("b", "a", 150) calls
        // sink.report(entryForA, 150, {"b"}) and then stores b at time 150. An unknown or null
        // previousLabel reports nothing.
        TimingEntry previous = (TimingEntry) entries.get(previousLabel);
        String[] labels = {label};
        if (previous != null) {
            sink.report(previous, time, labels);
        }
        entries.put(label, new TimingEntry(time, null, null));
    }

    public final TimingReporter getSink() {
        return this.sink;
    }

    /**
     * This replaces any entry already stored under the same label.
     */
    public final void putEntry(String label, TimingEntry entry) {
        entries.put(label, entry);
    }
}
