/*
 * Carries the edited tags of one song together with its song, album and artist ids, so that a
 * receiver can update matching rows. All fields are final and public and are set once in the
 * constructor. Each getter pair, getSongId/getId, getArtist/getArtistName and
 * getAlbum/getAlbumName, returns the same field.
 */
package unnamed;

/**
 * Posted on the event bus when a song's title, artist or album was edited.
 */
public class SongUpdateEvent {
    public final long songId;
    public final long albumId;
    public final long artistId;
    public final String title;
    public final String artist;
    public final String album;

    public SongUpdateEvent(long songId, long albumId, long artistId, String title, String artist, String album) {
        this.songId = songId;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artist = artist;
        this.album = album;
    }

    public long getSongId() {
        return songId;
    }

    /**
     * Returns the same value as getSongId.
     */
    public long getId() {
        return songId;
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

    public String getArtist() {
        return artist;
    }

    /**
     * Returns the same field as getArtist.
     */
    public String getArtistName() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    /**
     * Returns the same field as getAlbum.
     */
    public String getAlbumName() {
        return album;
    }
}
