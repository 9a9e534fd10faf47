/*
 * Binder interface with the usual stub conversion. asInterface turns an IBinder into this
 * interface, using the object itself when it lives in the same process and otherwise wrapping it
 * in Proxy. Proxy only holds the remote binder and returns it from asBinder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface TrustedWebActivityCallback extends IInterface {

    abstract class TrustedWebActivityCallbackStub extends Binder implements TrustedWebActivityCallback {

        public static class Proxy implements TrustedWebActivityCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        public static TrustedWebActivityCallback asInterface(IBinder binder) {
            // check if object is on the same process
            if (binder == null) return null;
            // The descriptor must match the one the local implementation registered; otherwise a
            // same-process object is also wrapped in a Proxy.
            IInterface iin = binder.queryLocalInterface(
                    "android.support.customtabs.trusted.ITrustedWebActivityCallback");

            // return the local interface if there is one
            if (iin != null && iin instanceof TrustedWebActivityCallback) {
                return (TrustedWebActivityCallback) iin;
            }

            // return proxy
            return new Proxy(binder);
        }
    }
}
