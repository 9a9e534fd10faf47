package unnamed;

import java.util.List;

/**
 * One list of the edge player (id 1 queue, 2 tracks, 3 recently played, 4 favourites): its title,
 * songs, song count and whether it is the open one.
 */
public class PlaylistSection {
    public final int id;
    public final String title;
    public final List<Song2> songs;
    public final int count;
    public boolean expanded;

    public PlaylistSection(int id, String title, List<Song2> songs, int count, boolean expanded) {
        this.id = id;
        this.title = title;
        this.songs = songs;
        this.count = count;
        this.expanded = expanded;
    }
}
