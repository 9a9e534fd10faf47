package unnamed;

/**
 * Bus event: the media library changed (scan or deletion).
 */
public class MediaScanEvent {
}
