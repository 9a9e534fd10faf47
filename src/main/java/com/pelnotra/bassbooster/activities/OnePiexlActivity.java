/*
 * A one-pixel activity in the top-left corner turns a notification or shortcut action into a
 * command for MusicService and then closes itself. onCreate sets the static launched and ready
 * flags, shrinks the window and then reads the intent action. When the service instance exists it
 * rebroadcasts an action; for the two shortcut actions the service must also be reported as
 * running. Otherwise it starts the service. onResume calls finish, so the activity closes as soon
 * as it reaches the foreground.
 */
package com.pelnotra.bassbooster.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.pelnotra.bassbooster.MusicService;

import unnamed.DensityUtils;
import unnamed.Logger2;

/**
 * 这是一个像素得Activity
 * 它用来接收消息通知的行为
 */
public class OnePiexlActivity extends Activity {
    /**
     * 是否已启动
     */
    public volatile static boolean launched = false;
    /**
     * 正式可用
     */
    public static volatile boolean ready = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        launched = true;
        ready = true;

        // The window is shrunk to 1x1 before the action is handled, so it is already that size
        // when the activity first appears.
        setupWindow();
        handleIntent();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The command has already been sent from onCreate, so finishing here ends the activity
        // right after it becomes visible.
        finish();
    }

    public final void handleIntent() {
        // A null intent or null action, like an unknown action, sends nothing; the activity still
        // closes in onResume.
        if (getIntent() == null) {
            return;
        }
        String action = getIntent().getAction();
        if (action == null) {
            return;
        }
        Logger2.d("测试--","#OnePiexlActivity#initAction#action="+action);
        Intent intent;
        // The first three actions are rebroadcast under the same string. When the service is
        // absent, it is started with no extra, so on that path the action itself is not passed on.
        switch (action) {
            case "fcom.naman14.timber.next":
                if (MusicService.instance != null) {
                    //发现后台服务已启动
                    Logger2.d("测试--","#OnePiexlActivity#NEXT_ACTION#正在发送指令...");
                    sendBroadcast(new Intent("fcom.naman14.timber.next"));
                } else {
                    //没有发现后台服务已启动
                    Logger2.d("测试--","#OnePiexlActivity#NEXT_ACTION#需要打开音乐服务...");
                    intent = new Intent(getApplicationContext(), MusicService.class);
                    // A failing startService is caught and only printed, and the activity still
                    // finishes.
                    try {
                        startService(intent);
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "com.naman14.timber.previous":
                if (MusicService.instance != null) {
                    Logger2.d("测试--","#OnePiexlActivity#PREVIOUS_ACTION#正在发送指令...");
                    //发现后台服务已启动
                    sendBroadcast(new Intent("com.naman14.timber.previous"));
                } else {
                    Logger2.d("测试--","#OnePiexlActivity#PREVIOUS_ACTION#需要打开音乐服务...");
                    intent = new Intent(getApplicationContext(), MusicService.class);
                    try {
                        startService(intent);
                    }catch(Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case "multiPlayback.musicplayer.musicservicecommand.notification_play_pause":
                if (MusicService.instance != null) {
                    Logger2.d("测试--","#OnePiexlActivity#NOTIFICATION_PLAY_PAUSE_ACTION#正在发送指令...");
                    //发现后台服务已启动
                    sendBroadcast(new Intent("multiPlayback.musicplayer.musicservicecommand.notification_play_pause"));
                } else {
                    Logger2.d("测试--","#OnePiexlActivity#NOTIFICATION_PLAY_PAUSE_ACTION#需要打开音乐服务...");
                    intent = new Intent(getApplicationContext(), MusicService.class);
                    try {
                        startService(intent);
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "com.pelnotra.bassbooster.shuffle_play":
                // Shortcut actions need both a live instance and a running service. They are
                // rebroadcast under a different action, and when the service must be started, the
                // original action goes with it as the shortcutFlag extra.
                if (MusicService.instance != null
                        && DensityUtils.isServiceRunning(this, "com.pelnotra.bassbooster.MusicService")) {// 需要满足应用没有被彻底关闭，和后台服务运行中
                    //发现后台服务已启动
                    Logger2.d("测试--","#OnePiexlActivity#SHUFFLE_PLAY#正在发送指令...");
                    sendBroadcast(new Intent("com.pelnotra.bassbooster.shortcuts_shuffle_all"));
                } else {
                    Logger2.d("测试--","#OnePiexlActivity#SHUFFLE_PLAY#需要打开音乐服务...");
                    intent = new Intent(getApplicationContext(), MusicService.class);
                    intent.putExtra("shortcutFlag", "com.pelnotra.bassbooster.shuffle_play");
                    try {
                        startService(intent);
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "com.pelnotra.bassbooster.continue_last_playlist":
                // Same rule as shuffle, mapped to the continue-play broadcast.
                if (MusicService.instance != null
                        && DensityUtils.isServiceRunning(this, "com.pelnotra.bassbooster.MusicService")) {
                    //发现后台服务已启动
                    Logger2.d("测试--","#OnePiexlActivity#SHUFFLE_PLAY#正在发送指令...");
                    sendBroadcast(new Intent("com.pelnotra.bassbooster.continue_play"));
                } else {
                    Logger2.d("测试--","#OnePiexlActivity#SHUFFLE_PLAY#需要打开音乐服务...");
                    intent = new Intent(getApplicationContext(), MusicService.class);
                    intent.putExtra("shortcutFlag", "com.pelnotra.bassbooster.continue_last_playlist");
                    try {
                        startService(intent);
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 设置窗体为1像素大小，位置左上角
     */
    public final void setupWindow() {
        // Gravity is set to top-left so that the x and y offsets of 0 count from that corner.
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;// 设置窗体的位置 x
        lp.y = 0;// 设置窗体的位置 y
        lp.height = 1;// 设置高度为1像素
        lp.width = 1;// 设置宽度为1像素
        window.setAttributes(lp);
    }
}
