/*
 * Holds one album's fields as final values, read through getters. Several getters are pairs over
 * the same field. getId and getAlbumId both return id, getTitle and getName both return title, and
 * getArtist and getArtistName both return artist. Either name of a pair reads the same value.
 */
package unnamed;

/**
 * An album of the library: its id, title, artist and song count.
 */
public class FolderItem {
    public final long id;
    public final String title;
    public final String artist;
    public final long artistId;
    public final int songCount;
    public final int year;

    public FolderItem(long id, String title, String artist, long artistId, int songCount, int year) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.artistId = artistId;
        this.songCount = songCount;
        this.year = year;
    }

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getArtistName() {
        return artist;
    }

    public long getArtistId() {
        return artistId;
    }

    public int getSongCount() {
        return songCount;
    }

    public int getYear() {
        return year;
    }
}
