/*
 * Drives a 4x4 home-screen music widget with transport buttons, a progress bar, favorite and
 * play-mode icons and a scrollable playlist, all read from the player that MusicManager holds.
 * Broadcasts reach onReceive, which then does one of three things: re-runs onUpdate, rebuilds the
 * whole widget through updateWidget, or forwards a list-row click to the player. updateProgress is
 * the repeating path; it pushes only the progress bar and rebuilds everything only while
 * isRefreshing is false. The static fields isRefreshing, showAddSuccess and lastAudioId are shared
 * by every object of this class. The fields remoteViews, appWidgetIds and adapterSet belong to one
 * object, so the getInstance object and the objects that receive broadcasts do not share them.
 */
package com.fenvaro.musicwidgetlib.widget;

import multiPlayback.musicplayer.R;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenvaro.musicwidgetlib.utils.PlayModeEnum;

import unnamed.WidgetPlayer;
import unnamed.Logger;
import unnamed.WidgetUpdater;
import unnamed.WidgetUtils;
import unnamed.PendingIntents;
import unnamed.MusicManager;

public class Widget4x4List extends AppWidgetProvider {
    /**
     * Created lazily by getInstance; null until the first call.
     */
    public static Widget4x4List instance;
    public RemoteViews remoteViews;
    /**
     * Ids from the last updateWidget or onUpdate call on this object; null makes pushUpdate target
     * every placed instance of this class.
     */
    public int[] appWidgetIds;
    /**
     * While true, updateProgress pushes only the progress bar and an ACTION_APPWIDGET_UPDATE
     * broadcast skips its full rebuild; cleared by resetRefreshState and onEnabled.
     */
    public static boolean isRefreshing;
    /**
     * Set by createRemoteViews; the next onUpdate shows the added toast once and clears it.
     */
    public static boolean showAddSuccess;
    /**
     * Audio id seen by the last updateProgress; it starts at 0, so the first call with any nonzero
     * id reloads the list.
     */
    public static long lastAudioId;
    /**
     * Becomes true once bindListAdapter finds a placed instance; after that updateProgress stops
     * rebinding the adapter on this object.
     */
    public boolean adapterSet = false;
    /**
     * Synchronized so two threads cannot both see null and each create an object.
     */
    public synchronized   static Widget4x4List getInstance() {
        if (null == instance) {
            instance = new Widget4x4List();
        }
        return instance;
    }

    /**
     * Returns a fresh layout with no views set, and arms the one-time toast in onUpdate.
     */
    public RemoteViews createRemoteViews(Context context, String bitmapPath) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x4_list);
        showAddSuccess = true;
        return remoteViews;
    }

    /**
     * True only when a player exists and at least one instance of this provider class is placed;
     * any throwable is logged and gives false.
     */
    public final boolean hasAppWidgets(Context context) {
        WidgetPlayer player = MusicManager.getInstance().getPlayer();
        if (player == null) return false;
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, getClass());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            return appWidgetIds.length > 0;
        } catch (Throwable e) {
            Logger.log("", "异常##" + e.getMessage());
        }
        return false;
    }

    /**
     * Reads the player's context before hasAppWidgets checks for a player, so a player must be
     * set; null ids make pushUpdate update all instances.
     */
    public void refreshWidget(String tag) {
        boolean hasAppWidgets = hasAppWidgets(MusicManager.getInstance().getPlayer().widgetGetContext());
        if (hasAppWidgets) updateWidget(MusicManager.getInstance().getPlayer(), null);
    }

    /**
     * Same as notifyDataChanged, but exceptions are logged rather than thrown to the caller.
     */
    public void notifyListChanged() {
        try {
            notifyDataChanged();
        } catch (Exception x) {
            Logger.log("测试", "异常--notifyUpdateListView" + getClass().getSimpleName());
        }
    }

    /**
     * Returns without binding when any argument is null. The transport, favorite and mode buttons
     * send broadcasts named by their action strings, and the album art and info area open the
     * player.
     */
    public void bindClickIntents(Context c, RemoteViews rv, ComponentName cn) {
        if (c == null || rv == null || cn == null) return;
        rv.setOnClickPendingIntent(R.id.btnPrevious, PendingIntents.actionIntent(c, "click_widget_previous"));//点击播放上一首
        rv.setOnClickPendingIntent(R.id.btnPlay, PendingIntents.actionIntent(c, "click_widget_play"));//点击播放或暂停
        rv.setOnClickPendingIntent(R.id.btnNext, PendingIntents.actionIntent(c, "click_widget_next"));//点击播放下一首
        rv.setOnClickPendingIntent(R.id.widget_iv_album_pic, PendingIntents.openPlayerIntent(c));
        rv.setOnClickPendingIntent(R.id.ll_info, PendingIntents.openPlayerIntent(c));

        //点击收藏按钮
        rv.setOnClickPendingIntent(R.id.btnFavorite, PendingIntents.actionIntent(c, "click_widget_favorites"));
        rv.setOnClickPendingIntent(R.id.btnMode, PendingIntents.actionIntent(c, "click_widget_mode"));
    }

    /**
     * A full update replaces each instance's views with remoteViews. With null ids it targets the
     * provider class by component name, so every placed instance changes. Failures are logged, not
     * thrown.
     */
    public final void pushUpdate(Context context, int[] appWidgetIds, RemoteViews remoteViews) {
        try {
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            if (appWidgetIds != null) {
                gm.updateAppWidget(appWidgetIds, remoteViews);
            } else {
                gm.updateAppWidget(new ComponentName(context, getClass()), remoteViews);
            }
        } catch (Exception e) {
            Logger.log("测试", "异常--" + getClass().getSimpleName() + "#pushUpdate#" + e.getMessage());
        }
    }

    /**
     * Delegates to WidgetUtils.partiallyUpdate, passing this class and the ids; any exception is
     * logged.
     */
    private void pushPartialUpdate(Context context, int[] ids, RemoteViews rv) {
        try {
            WidgetUtils.partiallyUpdate(context, getClass(), ids, rv);
        } catch (Exception e) {
            Logger.log("测试", "异常--" + getClass().getSimpleName() + "#pushPartialUpdate#" + e.getMessage());
        }
    }

    /**
     * The player decides favorite state from the id passed in, which updateWidget supplies as the
     * current audio id.
     */
    public void setFavoriteIcon(RemoteViews remoteViews, long favorites) {

        boolean favorite = MusicManager.getInstance().getPlayer().widgetIsFavorites(favorites);
        int res = (favorite) ? (R.drawable.widget_favorite_on) : (R.drawable.widget_favorite);
        remoteViews.setImageViewResource(R.id.btnFavorite, res);
    }


    /**
     * 设置播放模式图标
     */
    public void setPlayModeIcon(RemoteViews remoteViews) {

        // Returns without touching the icon when no player is set.
        if (MusicManager.getInstance().getPlayer() == null) return;
        int playMode = MusicManager.getInstance().getPlayer().widgetGetPlayMode();

        // Each branch shows the icon of the enum entry whose code matched; an unknown code falls
        // back to the sequential icon in the final else.
        if (playMode == PlayModeEnum.NoReapeatAndNoShuffle.getCode()) {//顺序
            remoteViews.setImageViewResource(R.id.btnMode, PlayModeEnum.NoReapeatAndNoShuffle.getRes());
        } else if (playMode == PlayModeEnum.NoReapeatAndShuffle.getCode()) {//乱序
            remoteViews.setImageViewResource(R.id.btnMode, PlayModeEnum.NoReapeatAndShuffle.getRes());
        } else if (playMode == PlayModeEnum.ReapeatAndNoShuffle.getCode()) {//列表循环
            remoteViews.setImageViewResource(R.id.btnMode, PlayModeEnum.ReapeatAndNoShuffle.getRes());
        } else if (playMode == PlayModeEnum.ReapeatOneAndNoShuffle.getCode()) {//单曲循环
            remoteViews.setImageViewResource(R.id.btnMode, PlayModeEnum.ReapeatOneAndNoShuffle.getRes());
        } else if (playMode == PlayModeEnum.ReapeatAllAndShuffle.getCode()) {//随机模式
            remoteViews.setImageViewResource(R.id.btnMode, PlayModeEnum.ReapeatAllAndShuffle.getRes());
        } else if (playMode == PlayModeEnum.PPARTYSHUFFLE.getCode()) {//party shuffle
            remoteViews.setImageViewResource(R.id.btnMode, PlayModeEnum.PPARTYSHUFFLE.getRes());
        } else {
            remoteViews.setImageViewResource(R.id.btnMode, PlayModeEnum.NoReapeatAndNoShuffle.getRes());
        }
    }

    /**
     * Does nothing when no instance is placed, which leaves adapterSet false so the next
     * updateProgress tries again. Both intents carry only ids[0], even when several instances
     * exist.
     */
    public final void bindListAdapter(Context ctx, RemoteViews rv) {
        AppWidgetManager gm = AppWidgetManager.getInstance(ctx);
        ComponentName cn = new ComponentName(ctx.getPackageName(), getClass().getName());
        int[] ids = gm.getAppWidgetIds(cn);
        if (ids != null && ids.length > 0) {
            //列表点击模板
            Intent clickIntent = new Intent(ctx, Widget4x4List.class);
            // The template broadcasts back to this class with the player's list-click action;
            // onReceive then reads LIST_POSITION and CLICK_AUDIOID from the clicked row.
            clickIntent.setAction(MusicManager.getInstance().getPlayer().widgetGetWidgetListItemClickAction());
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]);
            // Request code 2 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
            // extras, so the stored widget id follows the latest ids[0].
            PendingIntent intent = PendingIntent.getBroadcast(ctx, 2, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setPendingIntentTemplate(R.id.listView, intent);
            //适配器绑定
            Intent serviceIntent = new Intent(ctx, MyPlaylistWidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]);
            // The list rows come from MyPlaylistWidgetService, bound to listView.
            rv.setRemoteAdapter(R.id.listView, serviceIntent);

            adapterSet = true;
        }


    }

    /**
     * Makes the next updateProgress do a full rebuild again.
     */
    public void resetRefreshState() {
        isRefreshing = false;
    }

    /**
     * Example: progress 30000 and max 200000 fill the bar to 15%. Only the first call after
     * isRefreshing is cleared rebuilds fully; later calls push just this progress-only view.
     */
    public void updateProgress(int progress, int max) {
        if (MusicManager.getInstance().getPlayer() == null) return;

        RemoteViews remoteViews = new RemoteViews(MusicManager.getInstance().getPlayer().widgetGetPackageName(), R.layout.widget_4x4_list);
        remoteViews.setProgressBar(R.id.widget_musicProgress_small, max, progress, false);

        if (!isRefreshing) {
            // Set before rebuilding, so later calls and ACTION_APPWIDGET_UPDATE in onReceive skip
            // the full rebuild until the flag is cleared.
            isRefreshing = true;
            if (!adapterSet) {
                bindListAdapter(MusicManager.getInstance().getPlayer().widgetGetContext(), remoteViews);
            }

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MusicManager.getInstance().getPlayer().widgetGetContext());
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(MusicManager.getInstance().getPlayer().widgetGetPackageName(), getClass().getName()));
            ComponentName cn = new ComponentName(MusicManager.getInstance().getPlayer().widgetGetContext(), MusicManager.getInstance().getComponentClass());
            bindClickIntents(MusicManager.getInstance().getPlayer().widgetGetContext(), remoteViews, cn);
            // updateWidget also stores ids into appWidgetIds, and the partial push below uses that
            // field.
            updateWidget(MusicManager.getInstance().getPlayer(), ids);
        }

        long audioId = MusicManager.getInstance().getPlayer().widgetGetAudioId();
        // Comparing with the static lastAudioId reloads the list once per track change. For
        // example, going from 0 to 57 reloads, and 57 again does not.
        if (lastAudioId != audioId) {
            //说明数据发生了改变
            notifyDataChanged();
            lastAudioId = audioId;
        }

        // A partial push, so only the progress bar changes; appWidgetIds is still null if no full
        // update has run on this object.
        pushPartialUpdate(MusicManager.getInstance().getPlayer().widgetGetContext(), appWidgetIds, remoteViews);
    }


    /**
     * Rebuilds every view from player state and pushes it as a full update; the new views stay in
     * remoteViews for onAppWidgetOptionsChanged and onReceive to reuse.
     */
    public void updateWidget(WidgetPlayer player, int[] appWidgetIds) {
        if (player == null) {
            return;
        }


        remoteViews = new RemoteViews(player.widgetGetPackageName(), R.layout.widget_4x4_list);

        String trackName = player.widgetGetTrackName();
        String artistName = player.widgetGetArtistName();
        player.widgetGetAlbumId();
        long audioId = player.widgetGetAudioId();


        // Stored so later partial pushes reach the same instances; null means all of them.
        this.appWidgetIds = appWidgetIds;

        // Title and artist are set only when both are non-empty; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(trackName) && !TextUtils.isEmpty(artistName)) {
            remoteViews.setTextViewText(R.id.widget_tv_small_music_title, trackName);
            remoteViews.setTextViewText(R.id.widget_tv_small_music_artist, artistName);
        }

        //设置播放或暂停状态
        if (player.widgetIsPlaying()) {
            // The drawable is chosen from widgetIsPlaying: widget_play_button while playing,
            // widget_pause_button otherwise.
            remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.widget_play_button);
        } else {
            remoteViews.setImageViewResource(R.id.btnPlay, R.drawable.widget_pause_button);
        }


        //设置音乐总进度
        remoteViews.setProgressBar(R.id.widget_musicProgress_small, (int) player.widgetDuration(), (int) player.widgetCurrentTime(), false);

        //设置收藏按钮状态
        setFavoriteIcon(remoteViews, audioId);

        setPlayModeIcon(remoteViews);
        // The component only has to be non-null here, because bindClickIntents returns early on
        // null.
        ComponentName cn = new ComponentName(player.widgetGetContext(), MusicManager.getInstance().getComponentClass());

        bindClickIntents(player.widgetGetContext(), remoteViews, cn);

        pushUpdate(player.widgetGetContext(), appWidgetIds, remoteViews);

    }

    /**
     * With no player this does nothing. Otherwise it rebinds the list adapter on a fresh view and,
     * if any instance is placed, pushes that view partially.
     */
    public void notifyDataChanged() {
        if (MusicManager.getInstance().getPlayer() == null) return;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MusicManager.getInstance().getPlayer().widgetGetContext());
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(MusicManager.getInstance().getPlayer().widgetGetPackageName(), getClass().getName()));
        RemoteViews remoteViews = new RemoteViews(MusicManager.getInstance().getPlayer().widgetGetPackageName(), R.layout.widget_4x4_list);
        bindListAdapter(MusicManager.getInstance().getPlayer().widgetGetContext(), remoteViews);
        if (ids != null && ids.length > 0) {
            // This asks the list's remote adapter to reload its data for every placed id.
            AppWidgetManager.getInstance(MusicManager.getInstance().getPlayer().widgetGetContext()).notifyAppWidgetViewDataChanged(ids, R.id.listView);
            pushPartialUpdate(MusicManager.getInstance().getPlayer().widgetGetContext(), ids, remoteViews);
        }
    }


    /**
     * 当窗体 大小 发生变化时 会回调该方法
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
                newOptions);
        Logger.log("测试", getClass().getSimpleName() + " 执行了onAppWidgetOptionsChanged");
        // Resize handling: updateWidget rebuilds with the ids stored on this object. Then the
        // rebuilt views, or a blank layout when none exist, get click intents and the list
        // adapter.
        ComponentName cn = new ComponentName(context, MusicManager.getInstance().getComponentClass());
        updateWidget(MusicManager.getInstance().getPlayer(), appWidgetIds);
        RemoteViews rv = remoteViews != null ? remoteViews : new RemoteViews(context.getPackageName(), R.layout.widget_4x4_list);
        bindClickIntents(context, rv, cn);
        try {
            bindListAdapter(context, rv);
        } catch (Exception e) {
            Logger.log("测试", "异常--" + getClass().getSimpleName() + " " + e.getMessage());
        } finally {
            // In finally, so the views are pushed even when binding the adapter throws.
            pushUpdate(context, appWidgetIds, rv);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.log("测试", getClass().getSimpleName() + "第一次被添加！");
        // Cleared so the first updateProgress after the first instance is placed rebuilds
        // everything.
        isRefreshing = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("测试--", getClass().getSimpleName() + "#onReceive#action:" + action);

        // A null action or a missing player returns before super is called, so no standard
        // callback runs.
        if (action == null) return;

        if (MusicManager.getInstance().getPlayer() == null) return;

        // Checked first, so a player-defined action takes this path even if it equals
        // ACTION_APPWIDGET_UPDATE.
        if (MusicManager.getInstance().getPlayer().widgetReveiveActionIsNeedUpdate(action)) {
            //取到所有的appWidgetIds
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
            // onUpdate only records ids, sends a broadcast and possibly shows a toast; it pushes
            // no views itself.
            onUpdate(context, appWidgetManager, ids);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                //取到所有的appWidgetIds
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
                onUpdate(context, appWidgetManager, ids);
                // While the updateProgress cycle holds the flag, the full rebuild below is
                // skipped.
                if (Widget4x4List.isRefreshing) {
                    return;
                }
                ComponentName cn = new ComponentName(context, MusicManager.getInstance().getComponentClass());
                updateWidget(MusicManager.getInstance().getPlayer(), ids);
                RemoteViews rv = remoteViews != null ? remoteViews : new RemoteViews(context.getPackageName(), R.layout.widget_4x4_list);
                bindClickIntents(context, rv, cn);
                try {
                    bindListAdapter(context, rv);
                } catch (Exception e) {
                    Logger.log("测试", "异常--" + getClass().getSimpleName() + " " + e.getMessage());
                } finally {
                    // A full push to the ids just read, placed in finally so it runs even when
                    // binding fails.
                    pushUpdate(context, ids, rv);
                }

        } else if (action.equals(MusicManager.getInstance().getPlayer().widgetGetWidgetListItemClickAction())) {
            // Both extras fall back to defaults when absent; an audio id of 0 means no row was
            // identified, and the click is dropped.
            int playPosition = intent.getIntExtra("LIST_POSITION", 0);
            long audioId = intent.getLongExtra("CLICK_AUDIOID", 0);
            Logger.log("测试", "Widget4x4点击位置为:" + playPosition);
            if (audioId == 0) return;
            MusicManager.getInstance().getPlayer().widgetPlayPosition(playPosition, audioId);

        } else {
            // Other actions go to the base class, which dispatches callbacks such as onEnabled and
            // onAppWidgetOptionsChanged.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            this.appWidgetIds = appWidgetIds;
            // The action is the simple class name, Widget4x4List. FLAG_RECEIVER_REGISTERED_ONLY
            // delivers it only to receivers registered at runtime, not to manifest ones.
            Intent intent = new Intent(getClass().getSimpleName());
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(intent);


            // Shown once per createRemoteViews call, after which WidgetUpdater.update is called
            // with the context.
            if (showAddSuccess) {
                Toast.makeText(context, context.getString(R.string.widget_add_success), Toast.LENGTH_SHORT).show();
                showAddSuccess = false;
                WidgetUpdater.update(context);
            }
        } catch (Exception e) {
            Logger.log("测试", "--异常##" + getClass().getSimpleName() + "#onUpdate#" + e.getMessage());
        }
    }
}
