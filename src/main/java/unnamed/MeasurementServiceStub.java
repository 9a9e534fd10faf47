/*
 * Server side of the binder interface for the measurement service, mapping each incoming
 * transaction code to one handler. For a known code, dispatchTransaction reads that call's
 * arguments from the request parcel in a fixed order, calls ParcelHelper.ensureConsumed, runs the
 * handler, then writes the no-exception header and any return value to reply. The handlers are not
 * defined here, so concrete subclasses supply them.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

import java.util.List;

public abstract class MeasurementServiceStub extends InterfaceBinder implements ServiceCallback {
    public MeasurementServiceStub() {
        // Interface descriptor handed to InterfaceBinder; it has to match the interface name the
        // calling side uses.
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override // unnamed.InterfaceBinder
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        // Codes are protocol numbers shared with the caller; a code without a case here, such as 3
        // or 8, falls to default.
        switch (code) {
            case 1: {
                // Arguments must be read in exactly the order the caller wrote them, here
                // EventInfo and then ClientInfo; swapping two reads would decode the wrong bytes.
                EventInfo eventInfo = (EventInfo) ParcelHelper.readTypedObject(parcel, EventInfo.CREATOR);
                ClientInfo clientInfo = (ClientInfo) ParcelHelper.readTypedObject(parcel, ClientInfo.CREATOR);
                // Every case calls ensureConsumed after its last read and before its handler, so a
                // new argument must be read before this call.
                ParcelHelper.ensureConsumed(parcel);
                logEvent(eventInfo, clientInfo);
                // writeNoException comes first because the calling proxy reads the exception
                // header before any result; cases that return a value write it only after this.
                reply.writeNoException();
                return true;
            }
            case 2: {
                PlayerInfo playerInfo = (PlayerInfo) ParcelHelper.readTypedObject(parcel, PlayerInfo.CREATOR);
                ClientInfo clientInfo = (ClientInfo) ParcelHelper.readTypedObject(parcel, ClientInfo.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                updatePlayerInfo(playerInfo, clientInfo);
                reply.writeNoException();
                return true;
            }
            // Codes 4, 6, 11, 18 and 20 share this shape: a single ClientInfo in and a different
            // handler each; only 11 writes back a value.
            case 4: {
                ClientInfo clientInfo = (ClientInfo) ParcelHelper.readTypedObject(parcel, ClientInfo.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                registerClient(clientInfo);
                reply.writeNoException();
                return true;
            }
            case 5: {
                EventInfo eventInfo = (EventInfo) ParcelHelper.readTypedObject(parcel, EventInfo.CREATOR);
                // Two plain strings follow the typed object; readString yields null where the
                // caller wrote null, and that null reaches the handler unchanged.
                String first = parcel.readString();
                String second = parcel.readString();
                ParcelHelper.ensureConsumed(parcel);
                logEventForApp(eventInfo, first, second);
                reply.writeNoException();
                return true;
            }
            case 6: {
                ClientInfo clientInfo = (ClientInfo) ParcelHelper.readTypedObject(parcel, ClientInfo.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                resetClient(clientInfo);
                reply.writeNoException();
                return true;
            }
            case 7: {
                ClientInfo clientInfo = (ClientInfo) ParcelHelper.readTypedObject(parcel, ClientInfo.CREATOR);
                // The boolean is read after the ClientInfo to match the caller's write order, and
                // the handler's list is sent back with writeTypedList.
                boolean flag = ParcelHelper.readBoolean(parcel);
                ParcelHelper.ensureConsumed(parcel);
                List result = listPlayerInfos(clientInfo, flag);
                reply.writeNoException();
                // writeTypedList writes the list's size and then each element; a null list is
                // written as length -1, which the reading side turns back into null.
                reply.writeTypedList(result);
                return true;
            }
            case 9: {
                EventInfo eventInfo = (EventInfo) ParcelHelper.readTypedObject(parcel, EventInfo.CREATOR);
                String first = parcel.readString();
                ParcelHelper.ensureConsumed(parcel);
                byte[] result = serializeEvent(eventInfo, first);
                reply.writeNoException();
                // The handler's byte array is written whole after the no-exception header; a null
                // array is encoded as length -1.
                reply.writeByteArray(result);
                return true;
            }
            case 10: {
                // Code 10 reads a long before three strings, and all four values go to
                // logTimedEntry in that order.
                long value = parcel.readLong();
                String first = parcel.readString();
                String second = parcel.readString();
                String third = parcel.readString();
                ParcelHelper.ensureConsumed(parcel);
                logTimedEntry(value, first, second, third);
                reply.writeNoException();
                return true;
            }
            case 11: {
                ClientInfo clientInfo = (ClientInfo) ParcelHelper.readTypedObject(parcel, ClientInfo.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                String result = getClientId(clientInfo);
                reply.writeNoException();
                // The handler's string is written as it is, so a null result arrives as a null
                // string.
                reply.writeString(result);
                return true;
            }
            case 12: {
                // Codes 12 and 13 carry a SafeParcelRecord: 12 reads a ClientInfo after it, and 13
                // takes the record alone.
                SafeParcelRecord safeParcelRecord = (SafeParcelRecord) ParcelHelper.readTypedObject(parcel, SafeParcelRecord.CREATOR);
                ClientInfo clientInfo = (ClientInfo) ParcelHelper.readTypedObject(parcel, ClientInfo.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                putRecord(safeParcelRecord, clientInfo);
                reply.writeNoException();
                return true;
            }
            case 13: {
                SafeParcelRecord safeParcelRecord = (SafeParcelRecord) ParcelHelper.readTypedObject(parcel, SafeParcelRecord.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                putStandaloneRecord(safeParcelRecord);
                reply.writeNoException();
                return true;
            }
            case 14: {
                // Codes 14 to 17 are queries: they read strings plus, in some cases, a boolean or
                // a ClientInfo, and send back a typed list of results.
                String first = parcel.readString();
                String second = parcel.readString();
                boolean flag = ParcelHelper.readBoolean(parcel);
                // Unlike codes 1, 2 and 12, the ClientInfo comes last here, after the strings and
                // the boolean.
                ClientInfo clientInfo = (ClientInfo) ParcelHelper.readTypedObject(parcel, ClientInfo.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                List result = queryPlayerInfos(first, second, flag, clientInfo);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 15: {
                String first = parcel.readString();
                String second = parcel.readString();
                String third = parcel.readString();
                boolean flag = ParcelHelper.readBoolean(parcel);
                ParcelHelper.ensureConsumed(parcel);
                List result = queryPlayerInfosForApp(first, second, third, flag);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 16: {
                String first = parcel.readString();
                String second = parcel.readString();
                ClientInfo clientInfo = (ClientInfo) ParcelHelper.readTypedObject(parcel, ClientInfo.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                List result = queryRecords(first, second, clientInfo);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 17: {
                String first = parcel.readString();
                String second = parcel.readString();
                String third = parcel.readString();
                ParcelHelper.ensureConsumed(parcel);
                List result = queryRecordsForApp(first, second, third);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 18: {
                ClientInfo clientInfo = (ClientInfo) ParcelHelper.readTypedObject(parcel, ClientInfo.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                updateClient(clientInfo);
                reply.writeNoException();
                return true;
            }
            case 19: {
                // The Bundle is read with the platform's Bundle.CREATOR before the ClientInfo, and
                // applyBundle receives both.
                Bundle bundle = (Bundle) ParcelHelper.readTypedObject(parcel, Bundle.CREATOR);
                ClientInfo clientInfo = (ClientInfo) ParcelHelper.readTypedObject(parcel, ClientInfo.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                applyBundle(bundle, clientInfo);
                reply.writeNoException();
                return true;
            }
            case 20: {
                ClientInfo clientInfo = (ClientInfo) ParcelHelper.readTypedObject(parcel, ClientInfo.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                refreshClient(clientInfo);
                reply.writeNoException();
                return true;
            }
            // Any other code returns false without reading the parcel or writing to reply.
            default:
                return false;
        }
    }
}
