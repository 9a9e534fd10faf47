package unnamed;

/**
 * Posted on the event bus when the cover of a song, album or artist (by id) was changed.
 */
public class ArtworkUpdatedEvent {
    public final long id;
    public final String artistIds;

    public ArtworkUpdatedEvent(long id, String artistIds) {
        this.id = id;
        this.artistIds = artistIds;
    }

    public long getSongId() {
        return id;
    }

    public long getAudioId() {
        return id;
    }

    public long getPosition() {
        return id;
    }
}
