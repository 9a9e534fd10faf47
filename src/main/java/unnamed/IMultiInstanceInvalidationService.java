/*
 * Binder IPC interface with a Stub for the service side and a Proxy for the caller side, both
 * keyed by one descriptor string. Proxy methods write the interface token and arguments into a
 * Parcel and send them under a transaction code. Stub.onTransact checks the token, reads the
 * arguments in the same order and calls the matching abstract method. Q0 (code 1) waits for a
 * reply holding an int. Z3 (code 3) is one-way. Code 2 maps to w3 on the stub side.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A multi-process invalidation IPC service.
 */
public interface IMultiInstanceInvalidationService extends IInterface {
    /**
     * Carried as transaction code 1; the int result comes back in the reply parcel.
     */
    int Q0(InvalidationCallback callback, String name) throws RemoteException;

    void w3(InvalidationCallback callback, int i);

    /**
     * Carried as transaction code 3 with the one-way flag, so the caller does not wait and gets no
     * remote exception back.
     */
    void Z3(int i, String[] strArr) throws RemoteException;

    abstract class Stub extends Binder implements IMultiInstanceInvalidationService {
        /**
         * Proxy and stub both write or check this token, so they must use the same string.
         */
        private static final String DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationService";

        public static class Proxy implements IMultiInstanceInvalidationService {
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public int Q0(InvalidationCallback callback, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token must come first, because onTransact enforces it before reading any
                    // argument.
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeStrongInterface(callback);
                    obtain.writeString(str);
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception the remote side wrote with writeException, before the
                    // int is read.
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    // Both parcels come from a pool and are returned in finally, even when
                    // transact throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void w3(InvalidationCallback callback, int i) {
            }

            public void Z3(int i, String[] strArr) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeStringArray(strArr);
                    // Flag 1 is FLAG_ONEWAY: no reply parcel is passed, and transact returns
                    // without waiting for the service to run Z3.
                    this.mRemote.transact(3, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under the descriptor so that asInterface, in the same process,
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMultiInstanceInvalidationService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local implementation is returned as-is, skipping parcels. Any other binder, such
            // as one from another process, is wrapped in a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IMultiInstanceInvalidationService)) {
                return new Proxy(iBinder);
            }
            return (IMultiInstanceInvalidationService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 16777215 (FIRST_CALL_TRANSACTION through LAST_CALL_TRANSACTION) are user
            // calls and must carry the token. System codes such as the descriptor query below skip
            // this check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            // 1598968902 is the interface descriptor query.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1:
                    // Reads the binder first, then the string, matching the order in which the
                    // proxy writes them.
                    int result = Q0(InvalidationCallback.Stub.asInterface(data.readStrongBinder()), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 2:
                    w3(InvalidationCallback.Stub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    return true;
                case 3:
                    // Nothing is written to reply, matching the proxy's one-way send, which passes
                    // no reply parcel.
                    Z3(data.readInt(), data.createStringArray());
                    return true;
                default:
                    // Any other code goes to Binder's own handling of system transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
