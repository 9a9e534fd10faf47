/*
 * Drives a home-screen music widget that shows the title, artist, play state, progress, favorite
 * and play-mode icons and album art, all read from the player held by MusicManager. updateViews
 * builds a fresh RemoteViews, fills it, binds button intents through bindClickListeners and hands
 * it to pushUpdate, which targets either the given ids or every widget of this class when the ids
 * are null. The ids passed to the latest updateViews or onUpdate call are kept in appWidgetIds,
 * and updateProgress reuses them for partial progress-bar updates. The static initialized flag
 * makes updateProgress do one full refresh first, and onEnabled and resetInitialized clear it.
 * Framework broadcasts arrive through onReceive, which routes update actions to onUpdate and stops
 * early while no player exists.
 */
package com.fenvaro.musicwidgetlib.widget;

import multiPlayback.musicplayer.R;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenvaro.musicwidgetlib.helper.ServiceHelperActivity;
import com.fenvaro.musicwidgetlib.utils.PlayModeEnum;

import unnamed.BitmapLoader;
import unnamed.Logger;
import unnamed.MusicManager;
import unnamed.PendingIntents;
import unnamed.WidgetPlayer;
import unnamed.WidgetUpdater;
import unnamed.WidgetUtils;

/**
 * 4x4网格音乐小部件
 */
public class Widget4x4Grid extends AppWidgetProvider {
    /**
     * Static, so it is shared by every receiver object. buildRemoteViews sets it and onUpdate
     * clears it after showing the add-success toast, so the toast and WidgetUpdater.update run
     * once each time it is set.
     */
    public static boolean showAddSuccess;
    /**
     * Static flag: while false, updateProgress first does a full updateViews, and the update
     * branch of onReceive also redraws and rebinds.
     */
    public static boolean initialized;
    /**
     * The system creates a separate receiver object for each broadcast, so only the static fields
     * are shared between those objects and this singleton.
     */
    public static Widget4x4Grid instance = null;
    /**
     * Holds the RemoteViews most recently built by updateViews; onAppWidgetOptionsChanged and
     * onReceive bind listeners onto it again after calling updateViews.
     */
    public RemoteViews views;
    /**
     * A null value here means later pushes and partial updates target every widget of this
     * provider class.
     */
    public int[] appWidgetIds;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized Widget4x4Grid getInstance() {
        if (instance == null) {
            instance = new Widget4x4Grid();
        }
        return instance;
    }

    /**
     * The className argument is ignored; the method returns an unfilled layout and sets
     * showAddSuccess as a side effect.
     */
    public RemoteViews buildRemoteViews(Context context, String className) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x4_grid);
        showAddSuccess = true;
        return views;
    }

    // 判断小部件是否在桌面上
    public final boolean isWidgetAdded(Context context) {
        // With no player this reports false even when widgets are placed.
        if (MusicManager.getInstance().getPlayer() == null) return false;

        boolean isWidgetAdded = false;
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            ComponentName name = new ComponentName(context, getClass());
            int[] ids = manager.getAppWidgetIds(name);
            // True as soon as at least one widget of this provider class is on the home screen.
            isWidgetAdded = ids.length > 0;
        } catch (Throwable e) {
            Logger.log("", "异常##" + e.getMessage());
        }
        return isWidgetAdded;
    }

    /**
     * The player must be non-null, because it is dereferenced here without a check. The null ids
     * make the push reach every widget of this class.
     */
    public void refreshWidget(String className) {
        boolean isWidgetAdded = isWidgetAdded(MusicManager.getInstance().getPlayer().widgetGetContext());
        if (isWidgetAdded) {
            updateViews(MusicManager.getInstance().getPlayer(), null);
        }
    }

    public void bindClickListeners(Context context, RemoteViews views, ComponentName controlsComponent) {
        // The method binds nothing if any argument is null; beyond this check, controlsComponent
        // is not used.
        if (context == null || views == null || controlsComponent == null) {
            return;
        }

        // Transport buttons send named actions through PendingIntents.actionIntent, while the
        // album art and the text block open the player.
        views.setOnClickPendingIntent(R.id.btnPrevious, PendingIntents.actionIntent(context, "click_widget_previous"));
        views.setOnClickPendingIntent(R.id.btnPlay, PendingIntents.actionIntent(context, "click_widget_play"));
        views.setOnClickPendingIntent(R.id.btnNext, PendingIntents.actionIntent(context, "click_widget_next"));
        views.setOnClickPendingIntent(R.id.widget_iv_album_pic, PendingIntents.openPlayerIntent(context));
        views.setOnClickPendingIntent(R.id.ll_text, PendingIntents.openPlayerIntent(context));

        // 收藏、模式
        views.setOnClickPendingIntent(R.id.btnFavorite, PendingIntents.actionIntent(context, "click_widget_favorites"));
        views.setOnClickPendingIntent(R.id.btnMode, PendingIntents.actionIntent(context, "click_widget_mode"));

        Logger.log("测试--", getClass().getSimpleName() + "#" + "onViewsClickListener#" + "执行完毕！！！");
    }

    /**
     * Any exception is logged and not rethrown, so a failed push never breaks the caller's update.
     */
    public final void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetIds != null) {
                // A full update replaces the whole layout of these widgets with views.
                appWidgetManager.updateAppWidget(appWidgetIds, views);
            } else {
                appWidgetManager.updateAppWidget(new ComponentName(context, getClass()), views);
            }
        } catch (Exception e) {
            Logger.log("测试", "异常--" + getClass().getSimpleName() + "#pushUpdate#" + e.getMessage());
        }
    }

    public void setFavorite(RemoteViews views, long audioId) {
        int resId;
        // This needs a non-null player. A favorite track gets widget_favorite_on, and any other
        // track gets widget_favorite.
        if (MusicManager.getInstance().getPlayer().widgetIsFavorites(audioId)) {//如果是喜欢
            Logger.log(getClass().getSimpleName(), "#setFavorite#" + "哎呀，喜欢哦~audioId=" + audioId);
            resId = R.drawable.widget_favorite_on;
        } else {
            Logger.log(getClass().getSimpleName(), "#setFavorite#" + "哎呀，不喜欢哦~audioId=" + audioId);
            resId = R.drawable.widget_favorite;
        }

        views.setImageViewResource(R.id.btnFavorite, resId);
    }

    // 根据播放模式设置图标，未知模式按默认模式显示
    public void setPlayModeIcon(RemoteViews views) {
        // With no player, btnMode keeps whatever image the views already had.
        if (MusicManager.getInstance().getPlayer() == null) return;

        int resId;
        int playMode = MusicManager.getInstance().getPlayer().widgetGetPlayMode();

        // Each known code maps to the icon of the same enum constant. For example, if
        // widgetGetPlayMode returns PPARTYSHUFFLE's code, btnMode shows PPARTYSHUFFLE.getRes().
        if (playMode == PlayModeEnum.NoReapeatAndNoShuffle.getCode()) {
            resId = PlayModeEnum.NoReapeatAndNoShuffle.getRes();
            views.setImageViewResource(R.id.btnMode, resId);
        } else if (playMode == PlayModeEnum.NoReapeatAndShuffle.getCode()) {
            resId = PlayModeEnum.NoReapeatAndShuffle.getRes();
            views.setImageViewResource(R.id.btnMode, resId);
        } else if (playMode == PlayModeEnum.ReapeatAndNoShuffle.getCode()) {
            resId = PlayModeEnum.ReapeatAndNoShuffle.getRes();
            views.setImageViewResource(R.id.btnMode, resId);
        } else if (playMode == PlayModeEnum.ReapeatOneAndNoShuffle.getCode()) {
            resId = PlayModeEnum.ReapeatOneAndNoShuffle.getRes();
            views.setImageViewResource(R.id.btnMode, resId);
        } else if (playMode == PlayModeEnum.ReapeatAllAndShuffle.getCode()) {
            resId = PlayModeEnum.ReapeatAllAndShuffle.getRes();
            views.setImageViewResource(R.id.btnMode, resId);
        } else if (playMode == PlayModeEnum.PPARTYSHUFFLE.getCode()) {
            resId = PlayModeEnum.PPARTYSHUFFLE.getRes();
            views.setImageViewResource(R.id.btnMode, resId);
        } else {
            // Any code that matches none of the six constants shows the NoReapeatAndNoShuffle
            // icon.
            resId = PlayModeEnum.NoReapeatAndNoShuffle.getRes();
            views.setImageViewResource(R.id.btnMode, resId);
        }
    }

    /**
     * After this call, the next updateProgress call redraws the whole widget once before updating
     * progress.
     */
    public void resetInitialized() {
        initialized = false;
    }

    // 更新进度
    public void updateProgress(int progress, int duration) {
        if (MusicManager.getInstance().getPlayer() == null) return;

        // 首次调用时先完整刷新一次
        if (!initialized) {
            initialized = true;
            updateViews(MusicManager.getInstance().getPlayer(), null);
        }

        try {
            // This holds only the progress bar and is applied as a partial update to the ids stored
            // by the last updateViews or onUpdate, or to all widgets of this class when none are stored.
            RemoteViews views = new RemoteViews(MusicManager.getInstance().getPlayer().widgetGetPackageName(), R.layout.widget_4x4_grid);
            // Sets only the progress bar, with duration as the maximum and progress as the value,
            // as a determinate bar. For example, progress 30000 with duration 180000 fills one
            // sixth.
            views.setProgressBar(R.id.widget_musicProgress_small, duration, progress, false);
            WidgetUtils.partiallyUpdate(MusicManager.getInstance().getPlayer().widgetGetContext(), getClass(), appWidgetIds, views);
        } catch (Throwable e) {
            Logger.log("Widget4x4Grid", "updateProgress#可能是内存溢出异常##" + e.getMessage());
        }
    }


    /**
     * Fetches all displayed values from the player once, then pushes the result even if album art
     * or listener binding fails.
     */
    public void updateViews(WidgetPlayer player, int[] appWidgetIds) {
        if (player == null) return;

        views = new RemoteViews(player.widgetGetPackageName(), R.layout.widget_4x4_grid);
        String widgetThisTrackName = player.widgetGetTrackName();
        String widgetThisArtistName = player.widgetGetArtistName();
        long widgetThisAlbumId = player.widgetGetAlbumId();
        long widgetThisAudioId = player.widgetGetAudioId();
        // The field is overwritten even with null, which redirects later updateProgress calls to
        // all widgets of this class.
        this.appWidgetIds = appWidgetIds;

        // Both strings must be non-empty. If either is empty, neither text is set and the fresh
        // layout shows its default text.
        if (!TextUtils.isEmpty(widgetThisTrackName) && !TextUtils.isEmpty(widgetThisArtistName)) {
            views.setTextViewText(R.id.widget_tv_small_music_title, widgetThisTrackName);
            views.setTextViewText(R.id.widget_tv_small_music_artist, widgetThisArtistName);
        }

        if (player.widgetIsPlaying()) {
            views.setImageViewResource(R.id.btnPlay, R.drawable.widget_play_button);
        } else {
            views.setImageViewResource(R.id.btnPlay, R.drawable.widget_pause_button);
        }

        // 进度更新
        views.setProgressBar(R.id.widget_musicProgress_small, (int) player.widgetDuration(),
                (int) player.widgetCurrentTime(), false);

        // Both helpers read the player from MusicManager rather than from the player argument.
        setFavorite(views, widgetThisAudioId);
        setPlayModeIcon(views);

        try {
            // When album art is not allowed, the image view keeps the layout's own image.
            if (WidgetUtils.canShowAlbumArt()) {
                String pathUri = MusicManager.getInstance().getPlayer().widgetGetAlbumArtUriOrFromFile(widgetThisAudioId, widgetThisAlbumId).toString();
                //加载本地，丢在相册里的图片
                Bitmap bm = BitmapLoader.getInstance().loadBitmap(pathUri);
                //加载默认小部件封面
                if (bm == null) {
                    String path = "drawable://" + R.drawable.widget_default_big_icon;
                    //加载drawable小部件封面
                    bm = BitmapLoader.getInstance().loadBitmap(path);
                }
                views.setImageViewBitmap(R.id.widget_iv_album_pic, bm);
            }

            // This is passed only to bindClickListeners, which uses it just for its null check.
            ComponentName controlsComponent = new ComponentName(player.widgetGetContext(), MusicManager.getInstance().getServiceClass());

            // 各个控件的监听事件
            bindClickListeners(player.widgetGetContext(), views, controlsComponent);
        } catch (Throwable e) {
            Logger.log("ERROR##", e.getMessage());
        } finally {
            // Running in finally means the text, play state, progress and icons still reach the
            // widget when art loading or binding threw, though buttons may then be left unbound.
            pushUpdate(player.widgetGetContext(), appWidgetIds, views);
        }
    }


    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // The changed appWidgetId is not used; updateViews receives the stored appWidgetIds field,
        // so it targets the last stored ids, or all widgets when that field is null.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        ComponentName controlsComponent = new ComponentName(context, MusicManager.getInstance().getServiceClass());

        // updateViews already binds and pushes, so the next two calls bind and push the same views
        // a second time. The player must exist here, because the push below dereferences it.
        updateViews(MusicManager.getInstance().getPlayer(), appWidgetIds);
        // 各个控件的监听事件
        bindClickListeners(context, views, controlsComponent);
        pushUpdate(MusicManager.getInstance().getPlayer().widgetGetContext(), appWidgetIds, views);
    }

    @Override
    public void onEnabled(Context context) {
        // Clearing initialized means the next updateProgress call does a full refresh for the
        // newly placed widget.
        super.onEnabled(context);
        Logger.log("测试", getClass().getSimpleName() + "第一次被添加！");
        initialized = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("测试--", getClass().getSimpleName() + "#" + "onReceive#" + "action:" + action);

        // A null action or context ends handling here, so the base class never dispatches it.
        if (action == null || context == null) return;

        // An update broadcast with no player starts ServiceHelperActivity with a restart request.
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not an activity.
        if (MusicManager.getInstance().getPlayer() == null &&
                action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            Logger.log("测试--", getClass().getSimpleName() + "#" + "onReceive#" + "需要重启服务");
            Intent mainActivity = new Intent(context, ServiceHelperActivity.class);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.putExtra("Service_Helper_Extras", "Restart_Service");
            context.startActivity(mainActivity);
        }

        // The player is checked again because the activity started above does not create it
        // synchronously.
        if (MusicManager.getInstance().getPlayer() == null) {
            return;
        }

        // Actions the player reports as needing an update come first, and they refresh every
        // widget of this class.
        if (MusicManager.getInstance().getPlayer().widgetReveiveActionIsNeedUpdate(action)) {//判断是否是需要更新的Action
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] w = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
            onUpdate(context, appWidgetManager, w);

        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
            // onUpdate only stores the ids, sends a broadcast and may toast; drawing happens below
            // only while initialized is false. Handling this action here keeps AppWidgetProvider's
            // own dispatch from calling onUpdate again.
            onUpdate(context, appWidgetManager, ids);
            if (!initialized) {
                ComponentName controlsComponent = new ComponentName(context, MusicManager.getInstance().getServiceClass());
                updateViews(MusicManager.getInstance().getPlayer(), ids);
                bindClickListeners(context, views, controlsComponent);
            }
        } else {
            // Other actions go through AppWidgetProvider's dispatch, which calls callbacks such as
            // onEnabled and onAppWidgetOptionsChanged.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // onUpdate does not draw. It stores the ids, then broadcasts an action named after the
            // simple class name, and FLAG_RECEIVER_REGISTERED_ONLY limits that broadcast to
            // receivers registered at runtime.
            this.appWidgetIds = appWidgetIds;
            Intent intent2 = new Intent(getClass().getSimpleName());
            intent2.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(intent2);

            //第一次添加小部件
            if (Widget4x4Grid.showAddSuccess) {
                Toast.makeText(context, context.getString(R.string.widget_add_success), Toast.LENGTH_SHORT).show();
                Widget4x4Grid.showAddSuccess = false;
                WidgetUpdater.update(context);
            }

        } catch (Exception e) {
            Logger.log("测试", "--异常##" + getClass().getSimpleName() + "#onUpdate#" + e.getMessage());
        }
    }

}
