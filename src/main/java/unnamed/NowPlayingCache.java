package unnamed;

/** The now-playing state shared between the player fragments: the tag of the style shown. */
public final class NowPlayingCache {
    private NowPlayingCache() {
    }

    public static void clear() {
        NowPlayingFragment2.screenTag = "";
    }
}
