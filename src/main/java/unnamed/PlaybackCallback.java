/*
 * Receives saved state from a Bundle and integer playback state changes.
 */
package unnamed;

import android.os.Bundle;

public interface PlaybackCallback {
  void restoreState(Bundle data);

  void onPlaybackState(int state);
}
