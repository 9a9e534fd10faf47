package unnamed;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenvaro.musicwidget.utils.WidgetAppManager;
import com.fenvaro.musicwidget.utils.WidgetServiceManager;
import com.fenvaro.musicwidget.widget.MusicWidget;
import com.fenvaro.musicwidget.widget.MusicWidget2x2;
import com.fenvaro.musicwidget.widget.MusicWidget2x2_2;
import com.fenvaro.musicwidget.widget.MusicWidget4x1;
import com.fenvaro.musicwidget.widget.MusicWidget4x2;
import com.fenvaro.musicwidget.widget.MusicWidget4x4;
import com.fenvaro.musicwidgetlib.widget.Widget2x2Transparent;
import com.fenvaro.musicwidgetlib.widget.Widget4x1Transparent;
import com.fenvaro.musicwidgetlib.widget.Widget4x1White;
import com.fenvaro.musicwidgetlib.widget.Widget4x4Grid;
import com.fenvaro.musicwidgetlib.widget.Widget4x4List;

/**
 * Drives both widget sets from the player: registers it, redraws every placed widget and ticks
 * their progress bars. Widgets that are not placed are skipped.
 */
public final class WidgetUpdater {
    private WidgetUpdater() {
    }

    public static <T extends WidgetPlayer & WidgetServiceManager.IWidgetService & WidgetAppManager.IWidgetApp> void setListener(T listener) {
        MusicManager.getInstance().setPlayer(listener);
        WidgetServiceManager.getInstance().setManager(listener);
        WidgetAppManager.getInstance().setManager(listener);
    }

    /**
     * Called by the widget picker: widgets show the player's state, so the player (the music
     * service) is started if it has not registered yet.
     */
    public static void register(Activity activity) {
        if (MusicManager.getInstance().getPlayer() == null) {
            activity.startService(new Intent(activity, MusicManager.getInstance().getServiceClass()));
        }
    }

    /** Redraws all placed widgets, e.g. after one was added. */
    public static void update(Context context) {
        updateWidgets(context);
    }

    public static void updateWidgets(Context context) {
        WidgetPlayer player = runningPlayer();
        if (player == null) {
            return;
        }
        // Pushed to the placed ids, which the views then keep for their progress updates.
        int[] ids = ids(context, Widget2x2Transparent.class);
        if (ids.length > 0) Widget2x2Transparent.getInstance().updateViews(player, ids);
        ids = ids(context, Widget4x1Transparent.class);
        if (ids.length > 0) Widget4x1Transparent.getInstance().updateWidget(player, ids);
        ids = ids(context, Widget4x1White.class);
        if (ids.length > 0) Widget4x1White.getInstance().updateWidget(player, ids);
        ids = ids(context, Widget4x4Grid.class);
        if (ids.length > 0) Widget4x4Grid.getInstance().updateViews(player, ids);
        ids = ids(context, Widget4x4List.class);
        if (ids.length > 0) {
            Widget4x4List.getInstance().updateWidget(player, ids);
            Widget4x4List.getInstance().notifyListChanged();
        }
        // Song and state changes go through refreshWidget, whose views the progress tick then reuses.
        WidgetServiceManager.IWidgetService state = WidgetServiceManager.getInstance().getManager();
        for (MusicWidget widget : musicWidgets()) {
            if (state != null && isPlaced(context, widget.getClass())) {
                widget.setTrackInfo(state.getTitle(), state.getArtist(), state.getImgUrl(context),
                        state.getPlayMode(), state.isFavorite(context), state.isPlaying());
                widget.setProgress(state.getCurrentPosition(), state.getDuration());
                widget.refreshWidget(context);
            }
        }
    }

    public static void updateProgress(Context context) {
        WidgetPlayer player = runningPlayer();
        if (player == null) {
            return;
        }
        int position = (int) player.widgetCurrentTime();
        int duration = (int) player.widgetDuration();
        if (isPlaced(context, Widget2x2Transparent.class)) Widget2x2Transparent.getInstance().updateProgress(position, duration);
        if (isPlaced(context, Widget4x1Transparent.class)) Widget4x1Transparent.getInstance().updateProgress(position, duration);
        if (isPlaced(context, Widget4x1White.class)) Widget4x1White.getInstance().updateProgress(position, duration);
        if (isPlaced(context, Widget4x4Grid.class)) Widget4x4Grid.getInstance().updateProgress(position, duration);
        if (isPlaced(context, Widget4x4List.class)) Widget4x4List.getInstance().updateProgress(position, duration);
        for (MusicWidget widget : musicWidgets()) {
            if (isPlaced(context, widget.getClass())) {
                widget.setProgress(position, duration);
                // refreshProgress reuses the views of an earlier refreshWidget; the first tick builds them.
                if (widget.remoteViews == null) {
                    widget.refreshWidget(context);
                } else {
                    widget.refreshProgress(context);
                }
            }
        }
    }

    /** The registered player while it runs: its context is the service, which an update posted as it stops finds gone. */
    private static WidgetPlayer runningPlayer() {
        WidgetPlayer player = MusicManager.getInstance().getPlayer();
        return player == null || player.widgetGetContext() == null ? null : player;
    }

    private static MusicWidget[] musicWidgets() {
        return new MusicWidget[]{MusicWidget2x2.getInstance(), MusicWidget2x2_2.getInstance(),
                MusicWidget4x1.getInstance(), MusicWidget4x2.getInstance(), MusicWidget4x4.getInstance()};
    }

    private static boolean isPlaced(Context context, Class<?> provider) {
        return ids(context, provider).length > 0;
    }

    private static int[] ids(Context context, Class<?> provider) {
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, provider));
        return ids == null ? new int[0] : ids;
    }
}
