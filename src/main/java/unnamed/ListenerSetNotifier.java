/*
 * Notifies every listener in the set by calling onNotify on each, cast to SimpleListener, while
 * holding this object's lock.
 */
package unnamed;

import java.util.Set;

public final class ListenerSetNotifier extends ListenerSet {
    public ListenerSetNotifier(Set listeners) {
        super(listeners);
    }

    public final synchronized void notifyListeners() {
        /* Call every listener in the set. */
        forEachListener(listener -> ((SimpleListener) listener).onNotify());
    }
}
