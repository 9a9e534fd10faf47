package unnamed;

import com.pelnotra.bassbooster.utils.TimberUtils;

/**
 * One entry of the play queue: the track and where it was queued from (source id, its type and
 * the position there).
 */
public class QueueItem {
    public long trackId;
    public long sourceId;
    public TimberUtils.IdType sourceType;
    public int sourcePosition;

    public QueueItem(long trackId, long sourceId, TimberUtils.IdType sourceType, int sourcePosition) {
        this.trackId = trackId;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.sourcePosition = sourcePosition;
    }
}
