package com.pelnotra.bassbooster.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotra.bassbooster.MusicService;

import unnamed.ServiceUtils;

/**
 * Base for screens that need MusicService: it keeps the service started and connects a media
 * browser while the screen is visible.
 */
public abstract class StartServiceActivity extends AppCompatActivity {
    public MediaBrowserCompat mediaBrowser;
    /**
     * Makes onMediaBrowserConnected run once per onCreate, even though onStart reconnects after
     * every stop.
     */
    public boolean connectPending = true;

    public final void startMusicService() {
        try {
            // Starts the service only when it is not already running; any failure is printed and
            // otherwise ignored.
            if (!ServiceUtils.isServiceRunning(this, MusicService.class.getName())) {
                startService(new Intent(this, MusicService.class));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startMusicService();

        connectPending = true;
        mediaBrowser = new MediaBrowserCompat(
                this,
                new ComponentName(this, MusicService.class.getName()),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        super.onConnected();
                        if (connectPending) {
                            connectPending = false;
                            onMediaBrowserConnected();
                        }
                    }
                },
                null
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume, so a service that stopped in the meantime is started
        // again.
        startMusicService();
    }

    public abstract void onMediaBrowserConnected();

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Connects in onStart and disconnects in onStop; the isConnected check keeps connect
            // from repeating, and any exception is printed.
            if (mediaBrowser != null && !mediaBrowser.isConnected()) {
                mediaBrowser.connect();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (mediaBrowser != null) {
                mediaBrowser.disconnect();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
