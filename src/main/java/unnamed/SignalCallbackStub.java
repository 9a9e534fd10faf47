/*
 * Binder stub for the ISignalCallback interface that decodes incoming transactions and forwards
 * them to SignalCallback methods: code 2 carries one string for onMessage, and code 3 carries two
 * strings plus a typed Bundle for onResult.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

public abstract class SignalCallbackStub extends BinderStub implements SignalCallback {
    public SignalCallbackStub() {
        super("com.google.android.gms.ads.internal.signals.ISignalCallback");
    }

    @Override // unnamed.BinderStub
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Codes other than 1, 2 and 3 return false without writing a reply.
        if (code != 1) {
            if (code == 2) {
                String message = data.readString();
                ParcelHelper.checkFullyRead(data);
                onMessage(message);
            } else if (code != 3) {
                return false;
            } else {
                String first = data.readString();
                String second = data.readString();
                // Read last because the Bundle follows both strings in the parcel.
                Bundle bundle = (Bundle) ParcelHelper.readTypedObject(data, Bundle.CREATOR);
                ParcelHelper.checkFullyRead(data);
                onResult(first, second, bundle);
            }
        } else {
            // Code 1 carries two strings that are read and ignored
            data.readString();
            data.readString();
            ParcelHelper.checkFullyRead(data);
        }
        // Every handled code answers with a reply that carries only a no-exception marker.
        reply.writeNoException();
        return true;
    }
}
