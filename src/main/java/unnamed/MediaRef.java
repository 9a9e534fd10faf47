package unnamed;

/**
 * A playlist row of the playlists tab: a stored playlist or one of the built-in lists.
 */
public class MediaRef {
    public final long id;
    public final String name;
    public final int songCount;

    public MediaRef(long id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSongCount() {
        return songCount;
    }
}
