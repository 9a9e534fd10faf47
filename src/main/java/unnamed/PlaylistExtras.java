package unnamed;

/**
 * Extra keys of the playlist detail screen.
 */
public class PlaylistExtras {
    public static final String POSITION = "play_index";
}
