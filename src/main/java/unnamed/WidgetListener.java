/*
 * Adapts the running MusicService to three widget-library interfaces: WidgetPlayer, IWidgetService
 * and IWidgetApp. Every getter and command reads MusicService.instance again on each call rather
 * than keeping a reference. When no instance exists, widgetGetContext returns null and the other
 * members that use the service need a live one, so WidgetUpdater checks the context first. Play
 * modes, favourite state and album art are translated into the shapes each library expects.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.fenvaro.musicwidget.utils.WidgetAppManager;
import com.fenvaro.musicwidget.utils.WidgetServiceManager;
import com.pelnotra.bassbooster.MusicService;

/**
 * The running MusicService as both widget sets see it: the state they draw and the commands
 * their buttons send. MusicService registers it through WidgetUpdater.setListener.
 */
public class WidgetListener implements WidgetPlayer, WidgetServiceManager.IWidgetService, WidgetAppManager.IWidgetApp {
    /**
     * The action the list widget uses for taps on a queue row; widgetGetWidgetListItemClickAction
     * returns it.
     */
    public static final String LIST_ITEM_CLICK_ACTION = "multiPlayback.musicplayer.widget.LIST_ITEM_CLICK";
    private static final String CHANGE_PLAY_MODE_ACTION = "multiPlayback.musicplayer.action.CHANGE_PLAY_MODE";
    private static final String ADD_TO_FAVORITE_ACTION = "multiPlayback.musicplayer.action.ADD_TO_FAVORITE";
    /** musicwidgetlib PlayModeEnum codes, indexed by MusicService.getPlayMode(). */
    private static final int[] PLAY_MODE_CODES = {1, 3, 4, 2};

    /**
     * Read again on each call; null when no service instance is set.
     */
    private static MusicService service() {
        return MusicService.instance;
    }

    // WidgetPlayer (musicwidgetlib)

    @Override
    public Context widgetGetContext() {
        return service();
    }

    @Override
    public String widgetGetPackageName() {
        return service().getPackageName();
    }

    @Override
    public String widgetGetTrackName() {
        return service().getTrackName();
    }

    @Override
    public String widgetGetArtistName() {
        return service().getArtistName();
    }

    @Override
    public long widgetGetAlbumId() {
        return service().getAlbumId();
    }

    @Override
    public long widgetGetAudioId() {
        return service().getAudioId();
    }

    @Override
    public boolean widgetIsPlaying() {
        return service().isPlaying();
    }

    @Override
    public long widgetDuration() {
        return service().duration();
    }

    @Override
    public long widgetCurrentTime() {
        return service().position();
    }

    @Override
    public Uri widgetGetAlbumArtUriOrFromFile(long audioId, long albumId) {
        // Only the album id is used: it is appended to the media store's album-art content URI, so
        // album 42 gives a URI ending in /42.
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    @Override
    public boolean widgetReveiveActionIsNeedUpdate(String action) {
        // Only track and queue changes ask for a redraw; any other action returns false.
        return MusicService.META_CHANGED.equals(action) || MusicService.QUEUE_CHANGED.equals(action);
    }

    @Override
    public int widgetGetPlayMode() {
        // Maps the service's mode index through PLAY_MODE_CODES: mode 0 gives 1, mode 1 gives 3
        // and mode 3 gives 2. The index must be 0 to 3.
        return PLAY_MODE_CODES[service().getPlayMode()];
    }

    @Override
    public boolean widgetIsFavorites(long audioId) {
        // Only the current track can be reported as a favourite; any other id gives false.
        return audioId == service().getAudioId() && service().float_isFavorite();
    }

    @Override
    public long[] widgetGetQueue() {
        return service().getQueue();
    }

    @Override
    public String widgetGetWidgetListItemClickAction() {
        return LIST_ITEM_CLICK_ACTION;
    }

    @Override
    public void widgetPlayPosition(int position, long audioId) {
        long[] queue = service().getQueue();
        // The row plays only if it is still in the queue and still holds the tapped track, so a
        // tap made before the queue changed does nothing.
        if (position < queue.length && queue[position] == audioId) {
            service().setQueuePosition(position);
        }
    }

    @Override
    public void widgetChangeFavorites() {
        service().onFavorite();
    }

    @Override
    public void widgetChangeMode() {
        service().changePlayMode();
    }

    @Override
    public void widgetNext() {
        service().gotoNext(true);
    }

    @Override
    public void widgetPrevious() {
        service().prev(true);
    }

    @Override
    public void widgetPlay() {
        service().play();
    }

    @Override
    public void widgetPause() {
        service().pause();
    }

    // IWidgetService (musicwidget)

    @Override
    public String getTitle() {
        return service().getTrackName();
    }

    @Override
    public String getArtist() {
        return service().getArtistName();
    }

    @Override
    public String getImgUrl(Context context) {
        // The same album-art URI as the WidgetPlayer side, as a string; the audio id plays no part
        // in it.
        return widgetGetAlbumArtUriOrFromFile(service().getAudioId(), service().getAlbumId()).toString();
    }

    @Override
    public int getPlayMode() {
        return service().getPlayMode();
    }

    @Override
    public boolean isFavorite(Context context) {
        return service().float_isFavorite();
    }

    @Override
    public boolean isPlaying() {
        return service().isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        // Position and duration are narrowed from long to int for this interface.
        return (int) service().position();
    }

    @Override
    public int getDuration() {
        return (int) service().duration();
    }

    // IWidgetApp (musicwidget)

    @Override
    public Class<? extends Activity> getActivityClass() {
        try {
            // Looked up by name. A missing class turns into an IllegalStateException when a widget
            // asks for the activity.
            return Class.forName("com.pelnotra.bassbooster.activities.MainActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Class<?> getServiceClass() {
        return MusicService.class;
    }

    @Override
    public String getPreviousAction() {
        return MusicService.PREVIOUS_ACTION;
    }

    @Override
    public String getPlayAction() {
        return MusicService.NOTIFICATION_PLAY_PAUSE_ACTION;
    }

    @Override
    public String getNextAction() {
        return MusicService.NEXT_ACTION;
    }

    @Override
    public String getPlayModeAction() {
        // The play-mode and favourite actions are this class's own strings, not service constants.
        return CHANGE_PLAY_MODE_ACTION;
    }

    @Override
    public String getFavoriteAction() {
        return ADD_TO_FAVORITE_ACTION;
    }

    @Override
    public boolean hideFavorite() {
        return false;
    }
}
