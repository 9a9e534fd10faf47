/*
 * Turns an incoming intent action into a playback command, then closes at once. onCreate sets the
 * two static flags, shrinks the window to one pixel, and dispatches the action; onResume then
 * finishes the activity. Each action is sent as a broadcast while a MusicService instance exists.
 * Otherwise the service is started instead.
 */
package com.pelnotra.bassbooster.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.pelnotra.bassbooster.MusicService;

import unnamed.WidgetUtils;
import unnamed.AppLogger;

public class OnePixelActivity extends Activity {

    /**
     * Both flags are set true in onCreate and never reset in this class. They are volatile so
     * writes made on the main thread are seen by other threads.
     */
    public static volatile boolean initialized;
    public static volatile boolean active;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        initialized = true;
        active = true;

        setupWindow();
        initAction();
    }

    // Shrinks the window to a single pixel in the top-left corner.
    public final void setupWindow() {
        // START|TOP gravity makes x and y offsets count from the top-left corner, so 0, 0 with a 1
        // by 1 size leaves a single pixel there.
        Window window = this.getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.height = 1;
        layoutParams.width = 1;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action was already dispatched in onCreate, so the activity finishes as soon as it
        // resumes.
        finish();

    }

    public final void initAction() {
        // A missing intent or action, or an action not matched by the switch, does nothing.
        if (getIntent() == null)

            return;
        String action = getIntent().getAction();
        if (action == null)
            return;
        AppLogger.d("测试--", "#OnePiexlActivity#initAction#action=" + action);
        Intent intent;
        switch (action) {
            // Previous, next and play-pause are rebroadcast under the same action when a service
            // instance exists. Otherwise the service is started with a plain intent that carries
            // no command, so that press is not passed on.
            case MusicService.PREVIOUS_ACTION:
                if (MusicService.instance != null) {
                    AppLogger.d("测试--", "#OnePiexlActivity#PREVIOUS_ACTION#" + "正在发送指令...");
                    sendBroadcast(new Intent(MusicService.PREVIOUS_ACTION));
                } else {
                    AppLogger.d("测试--", "#OnePiexlActivity#PREVIOUS_ACTION#" + "需要打开音乐服务...");
                    intent = new Intent(OnePixelActivity.this.getApplicationContext(), MusicService.class);
                    try {
                        // startService can throw, for example IllegalStateException when
                        // background starts are not allowed. The exception is printed and the
                        // command is dropped.
                        startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MusicService.NEXT_ACTION:
                if (MusicService.instance != null) {
                    AppLogger.d("测试--", "#OnePiexlActivity#NEXT_ACTION#" + "正在发送指令...");
                    sendBroadcast(new Intent(MusicService.NEXT_ACTION));
                } else {
                    AppLogger.d("测试--", "#OnePiexlActivity#NEXT_ACTION#" + "需要打开音乐服务...");
                    intent = new Intent(OnePixelActivity.this.getApplicationContext(), MusicService.class);
                    try {
                        startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "multiPlayback.musicplayer.musicservicecommand.notification_play_pause":
                if (MusicService.instance != null) {
                    AppLogger.d("测试--", "#OnePiexlActivity#NOTIFICATION_PLAY_PAUSE_ACTION#" + "正在发送指令...");
                    sendBroadcast(new Intent("multiPlayback.musicplayer.musicservicecommand.notification_play_pause"));
                } else {
                    AppLogger.d("测试--", "#OnePiexlActivity#NOTIFICATION_PLAY_PAUSE_ACTION#" + "需要打开音乐服务...");
                    intent = new Intent(OnePixelActivity.this.getApplicationContext(), MusicService.class);
                    try {
                        startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "multiPlayback.musicplayer.shuffle_play":
                // Shuffle also requires isServiceRunning to report the service as running. The
                // broadcast uses a different action, "shortcuts_shuffle_all". The start path
                // carries the original action in the "shortcutFlag" extra.
                if (MusicService.instance != null && WidgetUtils.isServiceRunning(this, MusicService.class.getName())) {
                    AppLogger.d("测试--", "#OnePiexlActivity#SHUFFLE_PLAY#" + "正在发送指令...");
                    sendBroadcast(new Intent("multiPlayback.musicplayer.shortcuts_shuffle_all"));
                } else {
                    AppLogger.d("测试--", "#OnePiexlActivity#SHUFFLE_PLAY#" + "需要打开音乐服务...");
                    intent = new Intent(OnePixelActivity.this.getApplicationContext(), MusicService.class);
                    intent.putExtra("shortcutFlag", "multiPlayback.musicplayer.shuffle_play");
                    try {
                        startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "multiPlayback.musicplayer.continue_last_playlist":
                // Continuing the last playlist follows the shuffle pattern: it broadcasts
                // "continue_play", or starts the service with its own action as shortcutFlag.
                if (MusicService.instance != null && WidgetUtils.isServiceRunning(this, MusicService.class.getName())) {
                    AppLogger.d("测试--", "#OnePiexlActivity#SHUFFLE_PLAY#" + "正在发送指令...");
                    sendBroadcast(new Intent("multiPlayback.musicplayer.continue_play"));
                } else {
                    AppLogger.d("测试--", "#OnePiexlActivity#SHUFFLE_PLAY#" + "需要打开音乐服务...");
                    intent = new Intent(OnePixelActivity.this.getApplicationContext(), MusicService.class);
                    intent.putExtra("shortcutFlag", "multiPlayback.musicplayer.continue_last_playlist");
                    try {
                        startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


}
