/*
 * Future whose create() returns a new instance, and whose public q, r and s overrides each
 * delegate straight to AbstractFuture with the same value, throwable or future.
 */
package unnamed;

import androidx.work.impl.utils.futures.AbstractFuture;

public final class SettableFuture<V> extends AbstractFuture<V> {
    public static <V> SettableFuture<V> create() {
        return new SettableFuture<>();
    }

    @Override
    public boolean q(V v) {
        return super.q(v);
    }

    @Override
    public boolean r(Throwable throwable) {
        return super.r(throwable);
    }

    @Override
    public boolean s(ObservableFuture<? extends V> future) {
        return super.s(future);
    }
}
