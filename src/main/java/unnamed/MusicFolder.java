/*
 * Holds a folder's path, display name and song count, plus a checked flag that callers may change.
 * The folder can be written to a Parcel and rebuilt from one, so writeToParcel and CREATOR must
 * keep the same field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder holding songs, as the rescan filter lists it; checked folders are kept in the scan.
 */
public class MusicFolder implements Parcelable {
    public final String path;
    public final String name;
    public final int musicCount;
    public boolean checked;

    public MusicFolder(String path, String name, int musicCount) {
        this.path = path;
        this.name = name;
        this.musicCount = musicCount;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(musicCount);
        // The flag is stored as an int, 1 for checked and 0 otherwise, because createFromParcel
        // tests for exactly 1.
        dest.writeInt(checked ? 1 : 0);
    }

    public static final Creator<MusicFolder> CREATOR = new Creator<MusicFolder>() {
        @Override
        public MusicFolder createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so they are read as path, name and
            // count, the order they were written in. The flag is set after construction because
            // the constructor does not take it.
            MusicFolder folder = new MusicFolder(in.readString(), in.readString(), in.readInt());
            folder.checked = in.readInt() == 1;
            return folder;
        }

        @Override
        public MusicFolder[] newArray(int size) {
            return new MusicFolder[size];
        }
    };
}
