/*
 * Blocks a caller until another thread delivers a Bundle, then reads its "r" entry as a Long or
 * String. deliverBundle and waitForBundle share the lock on result: delivery stores the bundle,
 * sets received and notifies, and a waiter that finds received false waits once, up to the
 * timeout.
 */
package unnamed;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleFuture extends BundleReceiverStub {
    public final AtomicReference result = new AtomicReference(null);
    public boolean received = false;

    /**
     * Yields null when the bundle or its "r" entry is missing; a value of another type rethrows
     * the ClassCastException.
     */
    public static final Object castResult(Bundle bundle, Class cls) {
        Object obj = null;
        if (bundle != null) {
            Object value = bundle.get("r");
            if (value != null) {
                try {
                    obj = cls.cast(value);
                } catch (ClassCastException e) {
                    String.format("Unexpected object type. Expected, Received: %s, %s", cls.getCanonicalName(), value.getClass().getCanonicalName());
                    throw e;
                }
            }
        }
        return obj;
    }

    /**
     * Returns null when interrupted and also when the timeout passes with nothing delivered; a
     * timeout of 0 waits without limit, as Object.wait does.
     */
    public final Bundle waitForBundle(long timeoutMillis) {
        Bundle bundle;
        synchronized (this.result) {
            if (true != this.received) {
                try {
                    this.result.wait(timeoutMillis);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            bundle = (Bundle) this.result.get();
        }
        return bundle;
    }

    public final Long getLong(long timeoutMillis) {
        return (Long) castResult(waitForBundle(timeoutMillis), Long.class);
    }

    public final String getString(long timeoutMillis) {
        return (String) castResult(waitForBundle(timeoutMillis), String.class);
    }

    @Override // unnamed.BundleReceiverStub
    public final void deliverBundle(Bundle bundle) {
        // Because received is set under the lock before notify, a waiter that takes the lock later
        // skips waiting entirely.
        synchronized (this.result) {
            try {
                this.result.set(bundle);
                this.received = true;
            } finally {
                this.result.notify();
            }
        }
    }
}
