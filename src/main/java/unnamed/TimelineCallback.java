/*
 * Callbacks that receive a timeline on preparation, event codes and presentation-time updates.
 */
package unnamed;

public interface TimelineCallback {
  boolean onPrepared(MediaTimeline timeline, long presentationTimeUs);

  void onEvent(int event, long presentationTimeUs);

  void onTimeUpdate(long presentationTimeUs);

}
