/*
 * Supplies list content to a collection widget: every request for a factory gets a new
 * PlaylistViewsFactory built on the application context and the request intent. onStart and onBind
 * only delegate to the superclass.
 */
package com.fenvaro.musicwidgetlib.widget;

import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViewsService;

import unnamed.PlaylistViewsFactory;

/**
 * #Description 音乐列表控件
 */
public class MyPlaylistWidgetService extends RemoteViewsService {

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return super.onBind(arg0);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new PlaylistViewsFactory
                (this.getApplicationContext(), intent);
    }
}
