/*
 * Shared base for home-screen widget providers: subclasses supply a layout id and fill a
 * RemoteViews in setupViews, and this class builds that RemoteViews, hands it to AppWidgetManager
 * and creates the click PendingIntents. Each refresh, whether from refreshWidget or a system
 * onUpdate, builds a fresh RemoteViews from getLayoutId, lets setupViews fill it, then calls
 * pushUpdate. The static addSuccessPending flag links createRemoteViews to the next onUpdate,
 * which shows a one-time toast.
 */
package com.fenvaro.musicwidget.widget;

import multiPlayback.musicplayer.R;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.Arrays;


/**
 * 桌面小部件基类
 */
public abstract class BaseWidget extends AppWidgetProvider {
    public static final String TAG = BaseWidget.class.getSimpleName();
    /**
     * Set only by refreshWidget, so later partial updates can reuse the last full view set;
     * onUpdate builds its own local RemoteViews and leaves this field as it was.
     */
    public RemoteViews remoteViews;
    /**
     * Ids from the latest onUpdate; pushUpdate targets these first and falls back to a lookup when
     * they are null or empty.
     */
    public int[] appWidgetIds;
    /**
     * Static, so one flag is shared by every widget subclass: createRemoteViews raises it and the
     * next onUpdate on any subclass clears it after the toast.
     */
    public static boolean addSuccessPending;

    public abstract int getLayoutId();

    public abstract void setupViews(Context context, RemoteViews remoteViews);

    public PendingIntent getActivityPendingIntent(Context context, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // Request code 0 with FLAG_UPDATE_CURRENT means equal intents share one PendingIntent and
        // the newest extras replace the old; FLAG_IMMUTABLE stops the sender from altering it.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public RemoteViews createRemoteViews(Context context) {
        addSuccessPending = true;
        return new RemoteViews(context.getPackageName(), getLayoutId());
    }

    public PendingIntent getActionPendingIntent(Context context, Class<? extends Activity> activityClass, String action) {
        Intent intent = new Intent(context, activityClass);
        // The action makes each button's intent distinct under Intent equality, so prev, play and
        // next get separate PendingIntents even though they share request code 0 and the same
        // target class.
        intent.setAction(action);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void refreshWidget(Context context) {
        if (context != null) {
            remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
            setupViews(context, remoteViews);
            pushUpdate(context, remoteViews);
        }
    }

    /**
     * Chooses targets in order: the stored appWidgetIds, then the ids the manager reports for this
     * provider class, then the whole provider by ComponentName. An exception from any of these is
     * printed and swallowed rather than thrown to the caller.
     */
    public void pushUpdate(Context context, RemoteViews remoteViews) {
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                manager.updateAppWidget(appWidgetIds, remoteViews);
            } else {
                ComponentName provider = new ComponentName(context, getClass());
                // This local array shadows the field, so the looked-up ids are not kept for later
                // pushes.
                int[] appWidgetIds = manager.getAppWidgetIds(provider);
                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    manager.updateAppWidget(appWidgetIds, remoteViews);
                } else {
                    manager.updateAppWidget(provider, remoteViews);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        new StringBuilder().append("onDeleted: ").append(Arrays.toString(appWidgetIds));
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        new StringBuilder().append("onUpdate: ").append(Arrays.toString(appWidgetIds));
        // Stored so later pushUpdate calls on this instance target exactly the ids this broadcast
        // named.
        this.appWidgetIds = appWidgetIds;
        if (addSuccessPending) {
            Toast.makeText(context, R.string.widget_add_success, Toast.LENGTH_SHORT).show();
            addSuccessPending = false;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
        setupViews(context, remoteViews);
        pushUpdate(context, remoteViews);
    }
}
