/*
 * Runnable that, when run, passes the stored pair's first value as an Integer, its second as a
 * SearchResult, and the callback, to onResult of the handler ControllerRegistry.getHandler returns
 * for the owner's registry.
 */
package unnamed;

import android.util.Pair;

public final class DispatchTask implements Runnable {
    public final ControllerHolder owner;
    public final Pair pair;
    public final ResultCallback callback;

    public DispatchTask(ControllerHolder dispatcher, Pair pair, ResultCallback callback) {
        this.owner = dispatcher;
        this.pair = pair;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ControllerHolder dispatcher = this.owner;
        Pair pair = this.pair;
        ResultCallback callback = this.callback;
        // The casts are unchecked, so a pair holding other types makes run throw
        // ClassCastException.
        ControllerRegistry.getHandler(dispatcher.registry).onResult((Integer) pair.first, (SearchResult) pair.second, callback);
    }
}
