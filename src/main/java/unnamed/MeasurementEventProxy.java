/*
 * Binder proxy for the IEventHandlerProxy descriptor. onEvent sends a one-way transaction 1, and
 * id sends transaction 2 and waits for an int reply.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class MeasurementEventProxy extends BaseBinderProxy implements MeasurementEventHandler {
    public MeasurementEventProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
    }

    @Override
    public final void onEvent(String origin, String name, Bundle params, long timestamp) {
        // The write order (origin, name, params, timestamp) must match the order in which the
        // receiving side reads them.
        Parcel data = obtainData();
        data.writeString(origin);
        data.writeString(name);
        ParcelHelper.writeParcelable(data, params);
        data.writeLong(timestamp);
        transactOneway(1, data);
    }

    @Override
    public final int id() {
        Parcel reply = transactAndReadReply(2, obtainData());
        int readInt = reply.readInt();
        // The reply parcel is recycled only after the int has been read from it.
        reply.recycle();
        return readInt;
    }
}
