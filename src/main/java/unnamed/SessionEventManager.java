/*
 * Fans session events out to a set of SessionListener objects. The manager keeps the current
 * session and reporter and hands both to each listener as it is added. It pushes later session
 * changes to all listeners and relays action, status and result callbacks to every listener whose
 * own callbacks object is non-null. destroy tears down each listener and empties the set.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SessionEventManager implements SessionDispatcher {
    public Session session;
    /**
     * Copy-on-write, so each iteration works on a snapshot, and a listener added or removed during
     * dispatch does not disturb the loop in progress.
     */
    public List<SessionListener> listeners;
    public EventReporter eventReporter;
    public SessionCallbacks sessionCallbacks;

    public SessionEventManager(EventReporter reporter) {
        super();
        // Each callback captures code and extras in an action and replays it on every listener,
        // skipping any listener whose getCallbacks returns null.
        this.sessionCallbacks = new SessionCallbacks() {
            @Override
            public void onAction(final int code, final Bundle extras) {
                SessionEventManager.dispatchToListeners(SessionEventManager.this, new SessionAction() {
                    @Override
                    public void apply(SessionListener adapter) {
                        if(adapter.getCallbacks() != null) {
                            adapter.getCallbacks().onAction(code, extras);
                        }
                    }
                });
            }

            @Override
            public void onStatus(final int code, final Bundle extras) {
                SessionEventManager.dispatchToListeners(SessionEventManager.this, new SessionAction() {
                    @Override
                    public void apply(SessionListener adapter) {
                        if(adapter.getCallbacks() != null) {
                            adapter.getCallbacks().onStatus(code, extras);
                        }
                    }
                });
            }

            @Override
            public void onResult(final int code, final Bundle extras) {
                SessionEventManager.dispatchToListeners(SessionEventManager.this, new SessionAction() {
                    @Override
                    public void apply(SessionListener adapter) {
                        if(adapter.getCallbacks() != null) {
                            adapter.getCallbacks().onResult(code, extras);
                        }
                    }
                });
            }
        };
        this.eventReporter = reporter;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    public final void forEachListener(SessionAction action) {
        for(SessionListener listener : this.listeners) {
            action.apply(listener);
        }
    }

    @Override
    public void setSession(final Session session) {
        this.session = session;
        this.forEachListener(new SessionAction() {
            @Override
            public void apply(SessionListener adapter) {
                adapter.setSession(session);
            }
        });
    }

    @Override
    public void destroy() {
        // Each listener is torn down in this order: onRemoved, destroy, then its reporter and
        // session are cleared to null. The list is emptied only after every listener has been
        // processed.
        for(SessionListener listener : this.listeners) {
            listener.onRemoved();
            listener.destroy();
            listener.setReporter(null);
            listener.setSession(null);
        }

        this.listeners.clear();
    }

    @Override
    public void addListener(SessionListener adapter) {
        // Duplicates, judged by equals, are ignored. A new listener gets the reporter and the
        // current session, which may still be null, before it joins the list and before onAdded
        // runs.
        if(!this.listeners.contains(adapter)) {
            adapter.setReporter(this.eventReporter);
            adapter.setSession(this.session);
            this.listeners.add(adapter);
            adapter.onAdded();
        }
    }

    public static void dispatchToListeners(SessionEventManager manager, SessionAction action) {
        manager.forEachListener(action);
    }

    @Override
    public SessionCallbacks getCallbacks() {
        return this.sessionCallbacks;
    }

    public interface SessionAction {
        void apply(SessionListener listener);
    }

}
