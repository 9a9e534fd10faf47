/*
 * Writes and reads EventInfo in the safe-parcel layout: writeEntry puts name, detail, origin and
 * timestamp as fields 2 to 5 between the header calls, and createFromParcel loops while the parcel
 * position is below end, dispatching on each fieldId. Ids 2 to 5 fill the matching constructor
 * argument and any other id is handed to x, so fields absent from the parcel stay null or 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EntryCreator implements Parcelable.Creator {
    public static void writeEntry(EventInfo entry, Parcel parcel, int flags) {
        int header = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeString(parcel, 2, entry.name, false);
        // Detail is written as a nested parcelable, passing on the caller's flags.
        ParcelWriter.writeParcelable(parcel, 3, entry.detail, flags, false);
        ParcelWriter.writeString(parcel, 4, entry.origin, false);
        ParcelWriter.writeLong(parcel, 5, entry.timestamp);
        ParcelWriter.finishObjectHeader(parcel, header);
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.y(parcel);
        String name = null;
        EventDetail detail = null;
        String origin = null;
        long timestamp = 0;
        // Fields may come in any order; each pass reads one header and handles one field.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.r(parcel);
            int fieldId = SafeParcelReader.l(header);
            if (fieldId == 2) {
                name = SafeParcelReader.f(parcel, header);
            } else if (fieldId == 3) {
                detail = SafeParcelReader.e(parcel, header, EventDetail.CREATOR);
            } else if (fieldId == 4) {
                origin = SafeParcelReader.f(parcel, header);
            } else if (fieldId != 5) {
                SafeParcelReader.x(parcel, header);
            } else {
                timestamp = SafeParcelReader.u(parcel, header);
            }
        }
        SafeParcelReader.k(parcel, end);
        return new EventInfo(name, detail, origin, timestamp);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Returns a typed EventInfo array of the requested length.
        return new EventInfo[i];
    }
}
