/*
 * Client-side Binder proxy for the ICertData interface: each call sends an empty request parcel
 * under a transaction code, reads the reply, then recycles it.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CertDataProxy extends BaseBinderProxy implements RemoteVersionService {
    public CertDataProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.ICertData");
    }

    @Override // unnamed.RemoteVersionService
    public final int getVersion() throws RemoteException {
        // Code 2 replies with a single int.
        Parcel reply = transact(2, obtainData());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override // unnamed.RemoteVersionService
    public final ConfigData getConfig() throws RemoteException {
        // Code 1 replies with a strong binder, wrapped here as a ConfigData interface.
        Parcel reply = transact(1, obtainData());
        ConfigData config = ConfigData.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return config;
    }
}
