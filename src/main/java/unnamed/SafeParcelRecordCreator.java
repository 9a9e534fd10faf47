/*
 * Rebuilds a SafeParcelRecord from a Parcel for Android's Parcelable mechanism. createFromParcel
 * starts eleven locals at null, 0 or false, then loops while the parcel's data position is below
 * the value in size, reading one entry per pass and storing it by its tag from 2 to 12. Strings,
 * nested PlayerInfo and EventInfo objects, longs and a boolean each go to their own local, and any
 * tag outside that range takes the default branch. A field absent from the parcel keeps its
 * starting value.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SafeParcelRecordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int size = SafeParcelReader.y(in);
        String id = null;
        String session = null;
        PlayerInfo player = null;
        long timestamp = 0L;
        boolean active = false;
        String game = null;
        EventInfo score = null;
        long scoreTime = 0L;
        EventInfo details = null;
        long detailsTime = 0L;
        EventInfo metadata = null;
        while (in.dataPosition() < size) {
            int field = SafeParcelReader.r(in);
            // The tag alone picks the destination, e.g. an entry tagged 9 lands in scoreTime and
            // one tagged 12 in metadata; a repeated tag overwrites the earlier value.
            switch (SafeParcelReader.l(field)) {
                case 2:
                    id = SafeParcelReader.f(in, field);
                    break;
                case 3:
                    session = SafeParcelReader.f(in, field);
                    break;
                case 4:
                    player = SafeParcelReader.e(in, field, PlayerInfo.CREATOR);
                    break;
                case 5:
                    timestamp = SafeParcelReader.u(in, field);
                    break;
                case 6:
                    active = SafeParcelReader.m(in, field);
                    break;
                case 7:
                    game = SafeParcelReader.f(in, field);
                    break;
                case 8:
                    score = SafeParcelReader.e(in, field, EventInfo.CREATOR);
                    break;
                case 9:
                    scoreTime = SafeParcelReader.u(in, field);
                    break;
                case 10:
                    details = SafeParcelReader.e(in, field, EventInfo.CREATOR);
                    break;
                case 11:
                    detailsTime = SafeParcelReader.u(in, field);
                    break;
                case 12:
                    metadata = SafeParcelReader.e(in, field, EventInfo.CREATOR);
                    break;
                default:
                    SafeParcelReader.x(in, field);
            }
        }
        SafeParcelReader.k(in, size);
        // Arguments follow tag order 2 through 12.
        return new SafeParcelRecord(id, session, player, timestamp, active, game, score, scoreTime, details, detailsTime, metadata);
    }

    @Override
    public final Object[] newArray(int i) {
        // Array of the requested length with every element null.
        return new SafeParcelRecord[i];
    }
}
