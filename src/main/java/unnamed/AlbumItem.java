package unnamed;

/**
 * An artist of the media library: its id, name and how many albums and songs it has.
 */
public class AlbumItem {
    public final long id;
    public String name;
    public final int albumCount;
    public final int songCount;

    public AlbumItem(long id, String name, int albumCount, int songCount) {
        this.id = id;
        this.name = name;
        this.albumCount = albumCount;
        this.songCount = songCount;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public int getSongCount() {
        return songCount;
    }
}
