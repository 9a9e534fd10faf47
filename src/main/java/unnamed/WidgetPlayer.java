package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * What the home-screen widgets (musicwidgetlib) read from and send to the player.
 */
public interface WidgetPlayer {
    Context widgetGetContext();

    String widgetGetPackageName();

    String widgetGetTrackName();

    String widgetGetArtistName();

    long widgetGetAlbumId();

    long widgetGetAudioId();

    boolean widgetIsPlaying();

    long widgetDuration();

    long widgetCurrentTime();

    Uri widgetGetAlbumArtUriOrFromFile(long audioId, long albumId);

    /** True for the player broadcasts after which a widget must redraw. */
    boolean widgetReveiveActionIsNeedUpdate(String action);

    /** A {@code PlayModeEnum} code. */
    int widgetGetPlayMode();

    boolean widgetIsFavorites(long audioId);

    long[] widgetGetQueue();

    String widgetGetWidgetListItemClickAction();

    void widgetPlayPosition(int position, long audioId);

    void widgetChangeFavorites();

    void widgetChangeMode();

    void widgetNext();

    void widgetPrevious();

    void widgetPlay();

    void widgetPause();
}
