/*
 * Builds and pushes the 2x2 home-screen widget from the player that MusicManager holds.
 * updateViews fills a fresh RemoteViews with title, artist, play-button image, progress bar, album
 * art and click intents, then sends it to AppWidgetManager. updateProgress sends only the progress
 * bar, but first runs a full updateViews whenever the static viewsBuilt flag is false. The static
 * pendingAddSuccess flag is raised by createRemoteViews and used up by the next onUpdate. The
 * appWidgetIds and remoteViews fields belong to one object, while the static flags are shared by
 * every instance, including the one getInstance returns.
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

import unnamed.WidgetPlayer;
import unnamed.WidgetUtils;
import unnamed.Logger;
import unnamed.WidgetUpdater;
import unnamed.PendingIntents;
import unnamed.MusicManager;
import unnamed.BitmapLoader;

public class Widget2x2Transparent extends AppWidgetProvider {
    /**
     * False means the next updateProgress must rebuild the whole view. onEnabled and
     * resetViewsBuilt clear it, updateProgress sets it, and onReceive reads it on widget-update
     * broadcasts.
     */
    public static boolean viewsBuilt = false;//view已经构建，优化更新逻辑
    public int[] appWidgetIds;
    public static Widget2x2Transparent instance = null;
    public RemoteViews remoteViews;
    /**
     * Raised by createRemoteViews and cleared by onUpdate, which shows the "added" toast and calls
     * WidgetUpdater only while it is true.
     */
    public static boolean pendingAddSuccess = false;//第一次添加挂件 挂件创建是异步的，需要延后执行一些操作

    /**
     * Lazily creates one shared instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public synchronized static Widget2x2Transparent getInstance() {
        if (instance == null) {
            instance = new Widget2x2Transparent();
        }
        return instance;
    }

    //是否已经存在挂件实例
    public final boolean hasWidgetInstances(Context context) {
        // With no player this reports false even if widgets are placed; otherwise it is true when
        // at least one widget id is bound to this provider class.
        WidgetPlayer player = MusicManager.getInstance().getPlayer();
        if (player == null) {
            return false;
        }
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            return appWidgetManager.getAppWidgetIds(new ComponentName(context,
                    getClass())).length > 0;
        } catch (Throwable e) {
            Logger.log("", "异常##" + e.getMessage());
        }
        return false;
    }

    /**
     * 刷新挂件
     */
    public void refreshWidget(String action) {
        // The action argument is not used. A null id array makes pushUpdate refresh every widget
        // of this provider.
        if (hasWidgetInstances(MusicManager.getInstance().getPlayer().widgetGetContext())) {
            updateViews(MusicManager.getInstance().getPlayer(), null);
        }
    }


    //绑定按钮的click事件
    public void bindClickIntents(Context context, RemoteViews rv, ComponentName serviceName) {
        // A null context, view or service name makes this a no-op, so callers must build
        // remoteViews first.
        if (context == null || rv == null || serviceName == null) {
            return;
        }

        rv.setOnClickPendingIntent(R.id.btnPrevious, PendingIntents.actionIntent(context, "click_widget_previous"));//上一曲
        rv.setOnClickPendingIntent(R.id.btnPlay, PendingIntents.actionIntent(context, "click_widget_play"));//播放
        rv.setOnClickPendingIntent(R.id.btnNext, PendingIntents.actionIntent(context, "click_widget_next"));//下一曲
        // The album picture and the text area both open the player, while the three buttons send
        // command actions.
        rv.setOnClickPendingIntent(R.id.widget_iv_album_pic, PendingIntents.openPlayerIntent(context));//图片
        rv.setOnClickPendingIntent(R.id.ll_text, PendingIntents.openPlayerIntent(context));//文字
    }

    //更新挂件视图
    public final void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        try {
            // Update specific list of appWidgetIds if given, other-wise default to all
            final AppWidgetManager gm = AppWidgetManager.getInstance(context);
            // Given ids restrict the update to those widgets; null updates every widget that
            // belongs to this provider's component.
            if (appWidgetIds != null) {
                gm.updateAppWidget(appWidgetIds, views);
            } else {
                gm.updateAppWidget(new ComponentName(context, getClass()), views);
            }
        } catch (Exception e) {
            Logger.log("测试", "异常--" + this.getClass().getSimpleName() + "#pushUpdate#" + e.getMessage());
        }
    }


    /**
     * Returns the bare 2x2 layout with no data and raises pendingAddSuccess; the action argument
     * is not used.
     */
    public RemoteViews createRemoteViews(Context context, String action) {
        RemoteViews views = null;
        views = new RemoteViews(context.getPackageName(),
                R.layout.widget_2x2);

        //第一次，controller就不再调了
        pendingAddSuccess = true;

        return views;
    }

    /*
     * 在挂件第一次被添加时回调
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.log("测试", this.getClass().getSimpleName() + "第一次被添加！");
        // Clearing the flag when the first widget appears makes the next progress update rebuild
        // the full view.
        viewsBuilt = false;//#为第一次挂件被添加做准备

    }

    /**
     * 挂件点击接收器
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.log("测试--", this.getClass().getSimpleName() + "#onReceive#action:" + action);
        if (action == null) {
            return;
        }

        // Without a player the method returns before super.onReceive, so even standard widget
        // broadcasts are dropped.
        WidgetPlayer p = MusicManager.getInstance().getPlayer();
        if (p == null) {
            return;
        }
        try {
            // The player decides which actions need a redraw; for those, onUpdate runs with every
            // widget id currently bound to this provider.
            if (p.widgetReveiveActionIsNeedUpdate(action)) {
                //化为需要更新
                final AppWidgetManager gm = AppWidgetManager.getInstance(context);
                ComponentName cn = new ComponentName(context.getPackageName(), getClass().getName());
                final int[] appWidgetIds = gm.getAppWidgetIds(cn);
                onUpdate(context, gm, appWidgetIds);
            } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {//添加挂件
                final AppWidgetManager gm = AppWidgetManager.getInstance(context);
                ComponentName cn = new ComponentName(context.getPackageName(), getClass().getName());
                final int[] appWidgetIds = gm.getAppWidgetIds(cn);
                onUpdate(context, gm, appWidgetIds);
                // updateViews must run before bindClickIntents, because it creates the remoteViews
                // that bindClickIntents writes into; with remoteViews null the binding does
                // nothing.
                if (!viewsBuilt) {//视图尚未构建，需要进行一次更新
                    ComponentName serviceName = new ComponentName(context, MusicManager.getInstance().getServiceClass());
                    updateViews(MusicManager.getInstance().getPlayer(), appWidgetIds);
                    bindClickIntents(context, remoteViews, serviceName);
                }
            } else {
                // Other actions go to AppWidgetProvider's own dispatch, which routes standard
                // widget broadcasts to callbacks such as onEnabled and onUpdate.
                super.onReceive(context, intent);
            }
        } catch (Throwable e) {
            Logger.log("Widget2x2Transparent", "onReceiver#异常##" + e.getMessage());
        }

    }

    /**
     * 重置视图构建标记，下次更新进度时重新构建视图
     */
    public void resetViewsBuilt() {
        viewsBuilt = false;
    }


    //仅仅更新进度条,音乐更新会更新缓存的remoteViews对象，更新时可以只更新进度条
    public void updateProgress(final int position, final int duration) {
        if (MusicManager.getInstance() == null) {
            return;
        }
        if (!viewsBuilt) {
            // The flag is set before the rebuild, so a rebuild that fails is not retried on the
            // next progress tick.
            viewsBuilt = true;
            updateViews(MusicManager.getInstance().getPlayer(), null);
        }

        RemoteViews rv;
        try {
            // A new RemoteViews holding only the progress bar is sent through
            // WidgetUtils.partiallyUpdate with the cached appWidgetIds, which leaves the rest of
            // the view alone. For example, position 30000 and duration 180000 show the bar one
            // sixth full.
            rv = new RemoteViews(MusicManager.getInstance().getPlayer().widgetGetPackageName(), R.layout.widget_2x2);
            rv.setProgressBar(R.id.widget_musicProgress_small, duration, position, false);
            Context mContext = MusicManager.getInstance().getPlayer().widgetGetContext();
            WidgetUtils.partiallyUpdate(mContext, getClass(), appWidgetIds, rv);
        } catch (Throwable e) {
            String s = "updateProgress#可能是内存溢出异常##" + e.getMessage();
            Logger.log("Widget2x2Trans", s);
        }
    }


    /**
     * 设置数据和视图
     *
     * @param player 传入数据提供者
     */
    public void updateViews(WidgetPlayer player, int[] appWidgetIds) {
        if (player == null) {
            return;
        }
        // Each call replaces the cached remoteViews, so views from an earlier call are not reused.
        remoteViews = new RemoteViews(player.widgetGetPackageName(),
                R.layout.widget_2x2);

        //从服务中拿数据 缓存之
        this.appWidgetIds = appWidgetIds;

        String trackName = player.widgetGetTrackName();
        String artistName = player.widgetGetArtistName();
        long albumId = player.widgetGetAlbumId();
        long audioId = player.widgetGetAudioId();

        // Title and artist are written only when both are non-empty; otherwise the fresh layout
        // keeps its default text.
        if (!TextUtils.isEmpty(trackName) && !TextUtils.isEmpty(artistName)) {
            remoteViews.setTextViewText(R.id.widget_tv_small_music_title, trackName);
            remoteViews.setTextViewText(R.id.widget_tv_small_music_artist, artistName);
        }

        // 播放按钮状态
        if (player.widgetIsPlaying()) {
            remoteViews.setImageViewResource(R.id.btnPlay,
                    R.drawable.widget_play_button);
        } else {
            remoteViews.setImageViewResource(R.id.btnPlay,
                    R.drawable.widget_pause_button);
        }
        // 更新进度条
        long duration = player.widgetDuration();
        long pos = player.widgetCurrentTime();//-当前位置
        // Duration becomes the bar's maximum and the current time its progress, both narrowed from
        // long to int.
        remoteViews.setProgressBar(R.id.widget_musicProgress_small, (int) duration, (int) pos, false);
        //设置专辑图片
        try {
            // A null bitmap from the loader is replaced by the default icon. Any exception, such
            // as a null art URI, skips the rest of this block, click binding included.
            if (WidgetUtils.canShowAlbumArt()) {
                Uri uri = player.widgetGetAlbumArtUriOrFromFile(audioId, albumId);
                Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(uri.toString());
                //增加默认图片
                if (bitmap == null) {
                    bitmap = BitmapLoader.getInstance().loadBitmap("drawable://" + R.drawable.widget_default_big_icon);
                }
                remoteViews.setImageViewBitmap(R.id.widget_iv_album_pic, bitmap);
            }
            //重新绑定点击事件
            ComponentName serviceName = new ComponentName(player.widgetGetContext(), MusicManager.getInstance().getServiceClass());
            bindClickIntents(player.widgetGetContext(), remoteViews, serviceName);
        } catch (Exception e) {
            Logger.log("测试", "异常--" + this.getClass().getSimpleName() + e.getMessage());
        } finally {
            // Runs in finally, so the widget still receives title, state and progress even when
            // album art or click binding fails.
            pushUpdate(player.widgetGetContext(), appWidgetIds, remoteViews);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int widgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, widgetId, newOptions);

        try {
            // Redraws using the cached appWidgetIds rather than widgetId. The second pushUpdate
            // after the try sends the views again once the click intents are bound.
            ComponentName serviceName = new ComponentName(context, MusicManager.getInstance().getServiceClass());
            //从外部小部件调用刷新
            updateViews(MusicManager.getInstance().getPlayer(), appWidgetIds);

            //上句一定要在绑定按钮之前
            bindClickIntents(context, remoteViews, serviceName);
        } catch (Throwable e) {
            Logger.log("Widget2x2Transparent", "异常##" + e.getMessage());
        }
        pushUpdate(context, appWidgetIds, remoteViews);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager gm, final int[] appWidgetIds) {

        try {
            // Caches the ids, then broadcasts an intent whose action is this class's simple name.
            // The flag limits delivery to receivers registered at runtime.
            this.appWidgetIds = appWidgetIds;/*注意#刷新数据集合*/
            Intent updateIntent = new Intent(getClass().getSimpleName());
            updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(updateIntent);

            // The toast and WidgetUpdater call happen once per createRemoteViews, because the flag
            // is cleared straight away.
            if (pendingAddSuccess) {
                Toast.makeText(context, context.getString(R.string.widget_add_success), Toast.LENGTH_SHORT).show();
                pendingAddSuccess = false;
                WidgetUpdater.update(context);
            }

        } catch (Exception e) {
            Logger.log("测试", "--异常##" + this.getClass().getSimpleName() + "#onUpdate#" + e.getMessage());

        }
    }

}
