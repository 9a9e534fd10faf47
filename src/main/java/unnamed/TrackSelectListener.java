package unnamed;

/**
 * Told by BulkAdapter when a row is tapped, with the row's adapter position.
 */
public interface TrackSelectListener {
    void onTrackSelected(int position);
}
