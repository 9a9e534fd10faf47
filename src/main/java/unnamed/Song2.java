package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song of the media library: its MediaStore id, album and artist, tags, duration (ms) and file path.
 */
public class Song2 implements Parcelable {
    public long id;
    public long albumId;
    public long artistId;
    public String title;
    public String artistName;
    public String albumName;
    public long duration;
    public int trackNumber;
    public int year;
    public String path;

    public Song2(long id, long albumId, long artistId, String title, String artistName, String albumName,
                 long duration, int trackNumber, int year, String path) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.duration = duration;
        this.trackNumber = trackNumber;
        this.year = year;
        this.path = path;
    }

    protected Song2(Parcel in) {
        this(in.readLong(), in.readLong(), in.readLong(), in.readString(), in.readString(), in.readString(),
                in.readLong(), in.readInt(), in.readInt(), in.readString());
    }

    public static final Creator<Song2> CREATOR = new Creator<Song2>() {
        @Override
        public Song2 createFromParcel(Parcel in) {
            return new Song2(in);
        }

        @Override
        public Song2[] newArray(int size) {
            return new Song2[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(albumId);
        dest.writeLong(artistId);
        dest.writeString(title);
        dest.writeString(artistName);
        dest.writeString(albumName);
        dest.writeLong(duration);
        dest.writeInt(trackNumber);
        dest.writeInt(year);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getArtist() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbum() {
        return albumName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setArtist(String artistName) {
        this.artistName = artistName;
    }

    public void setAlbum(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public long getDuration() {
        return duration;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public int getYear() {
        return year;
    }

    public String getPath() {
        return path;
    }
}
