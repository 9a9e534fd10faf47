package com.pelnotra.bassbooster.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import multiPlayback.musicplayer.R;

/**
 * The lock-screen player: shown over the keyguard when the screen goes off during playback; its
 * layout hosts ScreenLockFragment, a NowPlayingFragment2, which needs a BaseActivity. It closes when the service asks
 * (sleep timer end).
 */
public class MyScreenLockActivity extends BaseActivity {
    public static final String EXIT_ACTION = "com.sampledev.timber.exitlockscreen";

    public final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.activity_my_screen_lock);
        registerReceiver(exitReceiver, new IntentFilter(EXIT_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);
    }
}
