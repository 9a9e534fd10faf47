/*
 * Stands in for the player behind the widget code by implementing WidgetPlayer, IWidgetService and
 * IWidgetApp on one object. Title, artist, playing state and queue are public fields a test can
 * change, and the getters return them or fixed values. Each control method only appends a command
 * word to commands, so a test can assert which commands arrived and in what order. The action
 * getters return plain strings, and the service class is an empty PlayerService.
 */
package com.fenvaro.musicwidget.widget;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.fenvaro.musicwidget.utils.WidgetAppManager;
import com.fenvaro.musicwidget.utils.WidgetServiceManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.WidgetPlayer;

/** A player state for the widget tests while MusicService is not in the build; it records commands. */
public class FakeWidgetPlayer implements WidgetPlayer, WidgetServiceManager.IWidgetService, WidgetAppManager.IWidgetApp {
    /**
     * An empty service returned by getServiceClass; onBind returns null, so it cannot be bound to.
     */
    public static class PlayerService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    public final Context context;
    /**
     * Filled by the widget* control methods in call order, for example "position 2", "next" or
     * "play".
     */
    public final List<String> commands = new ArrayList<>();
    public String title = "Blue Train";
    public String artist = "Coltrane";
    public boolean playing;
    /**
     * Empty by default; a test assigns a new array to give the widget list rows.
     */
    public long[] queue = new long[0];

    public FakeWidgetPlayer(Context context) {
        this.context = context;
    }

    @Override public Context widgetGetContext() { return context; }
    @Override public String widgetGetPackageName() { return context.getPackageName(); }
    @Override public String widgetGetTrackName() { return title; }
    @Override public String widgetGetArtistName() { return artist; }
    @Override public long widgetGetAlbumId() { return 1; }
    @Override public long widgetGetAudioId() { return 1; }
    @Override public boolean widgetIsPlaying() { return playing; }
    /**
     * With duration 200000 ms and current time 50000 ms, the widget sees playback a quarter of the
     * way through.
     */
    @Override public long widgetDuration() { return 200000; }
    @Override public long widgetCurrentTime() { return 50000; }
    /**
     * The album art Uri is the same whatever audioId and albumId are passed.
     */
    @Override public Uri widgetGetAlbumArtUriOrFromFile(long audioId, long albumId) { return Uri.parse("content://media/external/audio/albumart/1"); }
    /**
     * Always false, so no received action asks the widget to update.
     */
    @Override public boolean widgetReveiveActionIsNeedUpdate(String action) { return false; }
    @Override public int widgetGetPlayMode() { return 1; }
    @Override public boolean widgetIsFavorites(long audioId) { return false; }
    @Override public long[] widgetGetQueue() { return queue; }
    @Override public String widgetGetWidgetListItemClickAction() { return "list_click"; }
    /**
     * Records only the position; the audioId argument is not kept.
     */
    @Override public void widgetPlayPosition(int position, long audioId) { commands.add("position " + position); }
    @Override public void widgetChangeFavorites() { commands.add("favorite"); }
    @Override public void widgetChangeMode() { commands.add("mode"); }
    @Override public void widgetNext() { commands.add("next"); }
    @Override public void widgetPrevious() { commands.add("previous"); }
    @Override public void widgetPlay() { commands.add("play"); }
    @Override public void widgetPause() { commands.add("pause"); }

    @Override public String getTitle() { return title; }
    @Override public String getArtist() { return artist; }
    @Override public String getImgUrl(Context context) { return null; }
    @Override public int getPlayMode() { return 0; }
    @Override public boolean isFavorite(Context context) { return false; }
    @Override public boolean isPlaying() { return playing; }
    @Override public int getCurrentPosition() { return 50000; }
    @Override public int getDuration() { return 200000; }

    @Override public Class<? extends Activity> getActivityClass() { return Activity.class; }
    @Override public Class<?> getServiceClass() { return PlayerService.class; }
    @Override public String getPreviousAction() { return "previous"; }
    /**
     * The play action string is "toggle_play", distinct from the "play" command that widgetPlay
     * records.
     */
    @Override public String getPlayAction() { return "toggle_play"; }
    @Override public String getNextAction() { return "next"; }
    @Override public String getPlayModeAction() { return "mode"; }
    @Override public String getFavoriteAction() { return "favorite"; }
    /**
     * false, so the widgets are told to show the favorite control.
     */
    @Override public boolean hideFavorite() { return false; }
}
