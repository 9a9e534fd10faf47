/*
 * Keeps a 4x1 home-screen music widget with the white layout in step with the player held by
 * MusicManager. updateWidget builds the whole view set from the player (track, artist, play state,
 * progress, favourite, play mode, album art), binds the click intents and pushes it through
 * AppWidgetManager. updateProgress sends only the progress bar, first running one full refresh
 * whenever initialized is false. Broadcasts reach onReceive, which sends them on to onUpdate;
 * onUpdate broadcasts a refresh request and shows a toast once after createRemoteViews.
 * pendingAddToast and initialized are static and shared by all objects of this class, while
 * appWidgetIds and remoteViews are per object.
 */
package com.fenvaro.musicwidgetlib.widget;

import multiPlayback.musicplayer.R;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenvaro.musicwidgetlib.utils.PlayModeEnum;

import unnamed.WidgetPlayer;
import unnamed.WidgetUtils;
import unnamed.Logger;
import unnamed.WidgetUpdater;
import unnamed.PendingIntents;
import unnamed.MusicManager;
import unnamed.BitmapLoader;

public class Widget4x1White extends AppWidgetProvider {
    /**
     * Ids from the latest onUpdate or updateWidget call; a null value makes pushUpdate redraw
     * every placed instance of this class.
     */
    public int[] appWidgetIds;
    /**
     * Armed by createRemoteViews and disarmed by the next onUpdate, which then shows the toast and
     * calls WidgetUpdater.update once.
     */
    public static boolean pendingAddToast = false;
    public static Widget4x1White instance;
    /**
     * Starts false, becomes true on the first updateProgress call, and goes back to false through
     * onEnabled or clearInitialized; onReceive redraws in full on update broadcasts only while it
     * is false.
     */
    public static boolean initialized = false;
    /**
     * The last full view set built by updateWidget, which onAppWidgetOptionsChanged and onReceive
     * bind clicks onto; null until updateWidget first runs on this object.
     */
    public RemoteViews remoteViews;

    /**
     * Lazy shared object, synchronized so concurrent first calls cannot create two. Any other
     * object of this class has its own appWidgetIds and remoteViews.
     */
    public static synchronized Widget4x1White getInstance() {
        if (instance == null) {
            instance = new Widget4x1White();
        }
        return instance;
    }

    /**
     * Gives an empty view set for the white layout and sets pendingAddToast so the next onUpdate
     * shows the add-success toast.
     */
    public RemoteViews createRemoteViews(Context context, String topSource) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_white);
        pendingAddToast = true;
        return views;
    }

    /**
     * Needs both a player and at least one placed instance of this class; any Throwable while
     * asking AppWidgetManager is logged and counts as false.
     */
    public final boolean hasWidgetInstances(Context context) {
        WidgetPlayer player = MusicManager.getInstance().getPlayer();
        if (player == null) {
            return false;
        }
        try {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, getClass());
            int[] ids = widgetManager.getAppWidgetIds(cn);
            return ids.length > 0;
        } catch (Throwable e) {
            Logger.log("", "异常##" + e.getMessage());
        }
        return false;
    }

    /**
     * Redraws all placed instances, since null ids send pushUpdate to the provider's
     * ComponentName; does nothing when none is placed.
     */
    public void refreshWidget(String topSource) {
        Context ctx = MusicManager.getInstance().getPlayer().widgetGetContext();
        if (hasWidgetInstances(ctx)) {
           updateWidget(MusicManager.getInstance().getPlayer(), null);
        }
    }

    /**
     * Each button gets its own action string, while taps on the album art or the text block open
     * the player. Any null argument makes it return before binding anything.
     */
    public void bindClickIntents(Context context, RemoteViews views, ComponentName cn) {
        if (context == null || views == null || cn == null) return;
        views.setOnClickPendingIntent(R.id.btnPrevious, PendingIntents.actionIntent(context, "click_widget_previous"));
        views.setOnClickPendingIntent(R.id.btnPlay, PendingIntents.actionIntent(context, "click_widget_play"));
        views.setOnClickPendingIntent(R.id.btnNext, PendingIntents.actionIntent(context, "click_widget_next"));
        views.setOnClickPendingIntent(R.id.widget_iv_album_pic, PendingIntents.openPlayerIntent(context));
        views.setOnClickPendingIntent(R.id.ll_text, PendingIntents.openPlayerIntent(context));
        views.setOnClickPendingIntent(R.id.btnFavorite, PendingIntents.actionIntent(context, "click_widget_favorites"));
        views.setOnClickPendingIntent(R.id.btnMode, PendingIntents.actionIntent(context, "click_widget_mode"));
    }

    /**
     * Non-null ids replace only those instances; null ids replace every instance of this class.
     * Exceptions are only logged.
     */
    public final void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetIds != null) {
                appWidgetManager.updateAppWidget(appWidgetIds, views);
            } else {
                appWidgetManager.updateAppWidget(new ComponentName(context, this.getClass()), views);
            }
        } catch (Exception e) {
            Logger.log("测试", "异常--" + this.getClass().getSimpleName() + "#pushUpdate#" + e.getMessage());
        }
    }

    /**
     * widget_favorite_on is shown when the player reports the audio id as a favourite,
     * widget_favorite otherwise.
     */
    public void updateFavoriteButton(RemoteViews views, long id) {
        boolean isFav = MusicManager.getInstance().getPlayer().widgetIsFavorites(id);
        int resId = isFav ? R.drawable.widget_favorite_on : R.drawable.widget_favorite;
        views.setImageViewResource(R.id.btnFavorite, resId);
    }

    /**
     * Codes are checked in enum order and the first equal one picks the icon, so a code equal to
     * NoReapeatAndShuffle.getCode() shows NoReapeatAndShuffle.getRes(). No player means no change.
     */
    public void updatePlayModeButton(RemoteViews views) {
        if (MusicManager.getInstance().getPlayer() == null)
            return;
        int mode = MusicManager.getInstance().getPlayer().widgetGetPlayMode();
        if (mode == PlayModeEnum.NoReapeatAndNoShuffle.getCode()) {
            views.setImageViewResource(R.id.btnMode, PlayModeEnum.NoReapeatAndNoShuffle.getRes());
        } else if (mode == PlayModeEnum.NoReapeatAndShuffle.getCode()) {
            views.setImageViewResource(R.id.btnMode, PlayModeEnum.NoReapeatAndShuffle.getRes());
        } else if (mode == PlayModeEnum.ReapeatAndNoShuffle.getCode()) {
            views.setImageViewResource(R.id.btnMode, PlayModeEnum.ReapeatAndNoShuffle.getRes());
        } else if (mode == PlayModeEnum.ReapeatOneAndNoShuffle.getCode()) {
            views.setImageViewResource(R.id.btnMode, PlayModeEnum.ReapeatOneAndNoShuffle.getRes());
        } else if (mode == PlayModeEnum.ReapeatAllAndShuffle.getCode()) {
            views.setImageViewResource(R.id.btnMode, PlayModeEnum.ReapeatAllAndShuffle.getRes());
        } else if (mode == PlayModeEnum.PPARTYSHUFFLE.getCode()){
            views.setImageViewResource(R.id.btnMode, PlayModeEnum.PPARTYSHUFFLE.getRes());
        } else {
            // Unrecognised codes fall back to the NoReapeatAndNoShuffle icon.
            views.setImageViewResource(R.id.btnMode, PlayModeEnum.NoReapeatAndNoShuffle.getRes());
        }
    }

    /**
     * After this, the next updateProgress call does a full updateWidget before pushing progress.
     */
    public void clearInitialized() {
        initialized = false;
    }

    /**
     * In the flag test, initialized = true is an assignment that yields true, so on the first call
     * (!false is true) the flag flips and updateWidget runs; later calls stop at !initialized. No
     * player means an early return.
     */
    public void updateProgress(int current, int max) {
        if (MusicManager.getInstance().getPlayer() == null) {
            return;
        }
        // the first progress tick after (re)initialisation triggers a full refresh
        if (!initialized && (initialized = true))
            updateWidget(MusicManager.getInstance().getPlayer(), null);
        // If the full refresh just ran, appWidgetIds was reset to null, so this push reaches all
        // instances of this provider. Throwable is caught so that even an out-of-memory error is only
        // logged.
        try {
            RemoteViews views = new RemoteViews(MusicManager.getInstance().getPlayer().widgetGetPackageName(), R.layout.widget_4x1_white);
            // Only the progress bar is set on this fresh view set; for example current 60000 and
            // max 240000 show a quarter-full bar.
            views.setProgressBar(R.id.widget_musicProgress_small, max, current, false);
            WidgetUtils.partiallyUpdate(MusicManager.getInstance().getPlayer().widgetGetContext(), getClass(), appWidgetIds, views);
        } catch (Throwable throwable) {
            Logger.log("Widget4x1White", "updateProgress#可能是内存溢出异常##" + throwable.getMessage());
        }
    }

    /**
     * Reads the whole widget state from the player and pushes it in the finally block, so a
     * failure inside the try still leaves the earlier steps visible. A null player means nothing
     * is built.
     */
    public void updateWidget(WidgetPlayer mainPlayerService, int[] appWidgetIds) {
        if (mainPlayerService == null) {
            return;
        }
        remoteViews = new RemoteViews(mainPlayerService.widgetGetPackageName(), R.layout.widget_4x1_white);
        String trackName = mainPlayerService.widgetGetTrackName();
        String artistName = mainPlayerService.widgetGetArtistName();
        long albumId = mainPlayerService.widgetGetAlbumId();
        long favoritesId = mainPlayerService.widgetGetAudioId();
        // Later progress and option-change pushes reuse these ids; a null value makes them cover
        // every instance.
        this.appWidgetIds = appWidgetIds;
        // Title and artist are set only when both are non-empty; otherwise neither view is set in
        // this view set.
        if(!TextUtils.isEmpty(trackName) && !TextUtils.isEmpty(artistName)) {
            remoteViews.setTextViewText(R.id.widget_tv_small_music_title, trackName);
            remoteViews.setTextViewText(R.id.widget_tv_small_music_artist, artistName);
        }
        boolean isPlaying = mainPlayerService.widgetIsPlaying();
        // widgetIsPlaying true shows widget_play_button, false shows widget_pause_button.
        if (isPlaying) {
            remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.widget_play_button);
        } else {
            remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.widget_pause_button);
        }
        // The bar's maximum is the track duration and its value the current position, each cast to
        // int.
        remoteViews.setProgressBar(R.id.widget_musicProgress_small, (int) mainPlayerService.widgetDuration(), (int) mainPlayerService.widgetCurrentTime(), false);
        updateFavoriteButton(remoteViews, favoritesId);
        updatePlayModeButton(remoteViews);
        try {
            if (WidgetUtils.canShowAlbumArt()) {
                Uri albumArtUri1 = MusicManager.getInstance().getPlayer().widgetGetAlbumArtUriOrFromFile(favoritesId, albumId);
                String uri = albumArtUri1.toString();
                Bitmap icon = BitmapLoader.getInstance().loadBitmap(uri);
                if (icon == null) {
                    icon = BitmapLoader.getInstance().loadBitmap("drawable://" + R.drawable.widget_default_small_icon);
                }
                remoteViews.setImageViewBitmap(R.id.widget_iv_album_pic, icon);
            }
            ComponentName cn = new ComponentName(mainPlayerService.widgetGetContext(), MusicManager.getInstance().getReceiverClass());
            bindClickIntents(mainPlayerService.widgetGetContext(), remoteViews, cn);
        } catch (Exception e) {
            // An exception here, such as one from a null album-art URI, ends the try early, so art
            // and click intents may be absent from the pushed views.
            Logger.log("测试","异常--" + getClass().getSimpleName() + e.getMessage());
        } finally {
            // Pushes whatever was set before any failure: text, play state, progress, favourite
            // and mode.
            pushUpdate(mainPlayerService.widgetGetContext(), appWidgetIds, remoteViews);
        }
    }

    /**
     * Rebuilds from the stored appWidgetIds rather than the appWidgetId argument; updateWidget
     * pushes once, then the views get click intents and are pushed a second time.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        ComponentName cn = new ComponentName(context, MusicManager.getInstance().getReceiverClass());
        updateWidget(MusicManager.getInstance().getPlayer(), appWidgetIds);
        bindClickIntents(context, remoteViews, cn);
        pushUpdate(MusicManager.getInstance().getPlayer().widgetGetContext(), appWidgetIds, remoteViews);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.log("测试", this.getClass().getSimpleName() + "第一次被添加！");
        // Called when the first instance is placed; with initialized false, the next progress tick
        // redraws the widget in full.
        initialized = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("测试--", this.getClass().getSimpleName() + "#onReceive#action:" + action);
        // Returning here, or on a missing player, skips super.onReceive, so enable, delete and
        // options callbacks are not dispatched in those cases.
        if (action == null) {
            return;
        }
        if (MusicManager.getInstance().getPlayer() == null) {
            return;
        }
        // When the player says the action needs a refresh, onUpdate runs with all ids of this
        // provider found by package and class name.
        if (MusicManager.getInstance().getPlayer().widgetReveiveActionIsNeedUpdate(action)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
            onUpdate(context, appWidgetManager, appIds);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
            onUpdate(context, appWidgetManager, appIds);
            // Because only updateProgress sets initialized, every update broadcast before the
            // first progress tick redraws these ids in full.
            if (true != initialized) {
                ComponentName cn = new ComponentName(context, MusicManager.getInstance().getReceiverClass());
                updateWidget(MusicManager.getInstance().getPlayer(), appIds);
                bindClickIntents(context, remoteViews, cn);
            }
        } else {
            // Any other action goes to the superclass, which dispatches it to callbacks such as
            // onEnabled and onAppWidgetOptionsChanged.
            super.onReceive(context, intent);
        }
    }

    /**
     * Builds no views: it records the ids, broadcasts a refresh request and shows the pending
     * toast if one is armed.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            this.appWidgetIds = appWidgetIds;
            // The action is the class's simple name; FLAG_RECEIVER_REGISTERED_ONLY means only
            // receivers registered at runtime receive it, not those declared in the manifest.
            Intent refreshIntent = new Intent(this.getClass().getSimpleName());
            refreshIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(refreshIntent);
            if (pendingAddToast) {
                Toast.makeText(context, context.getString(R.string.widget_add_success), Toast.LENGTH_SHORT).show();
                pendingAddToast = false;
                WidgetUpdater.update(context);
            }
        } catch (Exception e) {
            // Errors from the broadcast or the toast are logged and not rethrown.
            Logger.log("测试", "--异常##" + this.getClass().getSimpleName() + "#onUpdate#" + e.getMessage());
        }
    }
}
