package unnamed;

/**
 * Bus event: a cover was chosen for an item, so lists showing it redraw.
 */
public class AdapterRefreshEvent {
    public final int position;
    public final long id;
    public final String artistId;

    public AdapterRefreshEvent(int position, long id, String artistId) {
        this.position = position;
        this.id = id;
        this.artistId = artistId;
    }
}
