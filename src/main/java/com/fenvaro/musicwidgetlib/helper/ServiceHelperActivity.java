/*
 * Turns a launching intent into a playback command and then closes, showing as little of itself as
 * it can. onCreate first shrinks the window to one pixel and then dispatches on the intent through
 * handleIntent; onResume then calls finish. Each playback handler calls the shared player from
 * MusicManager only when a player exists and the music service is reported running. Otherwise it
 * starts that service, looked up by class name at runtime, with a "resartServiceExtras" extra
 * whose value differs per command.
 */
package com.fenvaro.musicwidgetlib.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import unnamed.WidgetUtils;
import unnamed.Logger;
import unnamed.MusicManager;

public class ServiceHelperActivity extends Activity {

    /**
     * 执行收藏
     */
    public final void doFavorites() {
        // Both checks must pass before the player is called directly: a player registered with
        // MusicManager and a running service. If either fails, the command is not applied here and
        // is handed to the service through the start intent instead.
        if (MusicManager.getInstance().getPlayer() != null && WidgetUtils.isServiceRunning(this, "com.pelnotra.bassbooster.MusicService")) {
            MusicManager.getInstance().getPlayer().widgetChangeFavorites();
        } else {
            //不存在,需要启动播放服务
            try {
                Logger.log("测试--", "#ServiceHelperActivity#1需要打开音乐服务...然后改变喜欢模式");
                // The service class is resolved by name at runtime, so a missing class shows up as
                // an exception caught below rather than as a build error.
                Class clazz = Class.forName("com.pelnotra.bassbooster.MusicService");
                // The intent is built on the application context rather than on this short-lived
                // activity, which finishes right after dispatch.
                Intent intent = new Intent(getApplicationContext(), clazz);
                intent.putExtra("resartServiceExtras", "in.musicservie.update.your.widget.and.favorites");
                startService(intent);
            } catch (Throwable e) {
                Logger.log("ServiceHelperActivity", "异常#doFavorites#" + e.getMessage());
            }
        }
    }

    /**
     * 执行打开
     */
    public final void openMainActivity() {
        // If the main activity already sits in a task, the user is taken straight to it; otherwise
        // the splash activity is launched so the app starts normally.
        if (WidgetUtils.isActivityInTask(this, "com.pelnotra.bassbooster.activities.MainActivity")) {
            //位于最顶端，直接启动
            try {
                Logger.log("测试--", "#ServiceHelperActivity#MainActivity在后台，直接跳");
                Class clazz = Class.forName("com.pelnotra.bassbooster.activities.MainActivity");
                Intent intent = new Intent(this, clazz);
                // Launched from this activity's own context, so it joins the current task without
                // extra flags.
                startActivity(intent);
            } catch (Throwable e) {
                Logger.log("ServiceHelperActivity", "异常#doMainActivity#" + e.getMessage());
            }
        } else {
            //不存在activity，需要打开，进入播放界面
            try {
                Logger.log("测试--", "#ServiceHelperActivity#MainActivity不在前台，跳启动页");
                Class clazz = Class.forName("com.pelnotra.bassbooster.activities.SplashActivity");
                Intent intent = new Intent(this, clazz);
                startActivity(intent);
            } catch (Throwable e) {
                Logger.log("ServiceHelperActivity", "异常#doMainActivity#" + e.getMessage());
            }
        }
    }

    /**
     * 执行换模式
     */
    public final void changeMode() {
        if (MusicManager.getInstance().getPlayer() != null && WidgetUtils.isServiceRunning(this, "com.pelnotra.bassbooster.MusicService")) {
            MusicManager.getInstance().getPlayer().widgetChangeMode();
        } else {
            //不存在,需要启动播放服务
            try {
                Logger.log("测试--", "#ServiceHelperActivity#1需要打开音乐服务...然后改变播放模式");
                Class clazz = Class.forName("com.pelnotra.bassbooster.MusicService");
                Intent intent = new Intent(getApplicationContext(), clazz);
                // Same start path as the other commands; only the extra's value tells the service
                // which command was tapped.
                intent.putExtra("resartServiceExtras", "in.musicservie.update.your.widget.and.mode");
                startService(intent);
            } catch (Throwable e) {
                Logger.log("ServiceHelperActivity", "异常#doFavorites#" + e.getMessage());
            }
        }
    }

    /**
     * 执行下一曲
     */
    public final void playNext() {
        if (MusicManager.getInstance().getPlayer() != null && WidgetUtils.isServiceRunning(this, "com.pelnotra.bassbooster.MusicService")) {
            MusicManager.getInstance().getPlayer().widgetNext();
        } else {
            //不存在,需要启动播放服务
            try {
                Logger.log("测试--", "#ServiceHelperActivity#1需要打开音乐服务...然后下一曲");
                Class clazz = Class.forName("com.pelnotra.bassbooster.MusicService");
                Intent intent = new Intent(getApplicationContext(), clazz);
                intent.putExtra("resartServiceExtras", "in.musicservie.update.your.widget.and.next");
                startService(intent);
            } catch (Throwable e) {
                Logger.log("ServiceHelperActivity", "异常#doNext#" + e.getMessage());
            }
        }
    }

    /**
     * 执行播放暂停
     */
    public final void togglePlay() {
        if (MusicManager.getInstance().getPlayer() != null && WidgetUtils.isServiceRunning(this, "com.pelnotra.bassbooster.MusicService")) {
            // Play and pause are chosen from the player's state at the moment of the tap, so one
            // action string serves both directions.
            if (MusicManager.getInstance().getPlayer().widgetIsPlaying()) {
                MusicManager.getInstance().getPlayer().widgetPause();
            } else {
                MusicManager.getInstance().getPlayer().widgetPlay();
            }
        } else {
            //不存在,需要启动播放服务
            try {
                Logger.log("测试--", "#ServiceHelperActivity#1需要打开音乐服务...然后播放");
                Class clazz = Class.forName("com.pelnotra.bassbooster.MusicService");
                Intent intent = new Intent(getApplicationContext(), clazz);
                intent.putExtra("resartServiceExtras", "in.musicservie.update.your.widget.and.play");
                startService(intent);
            } catch (Throwable e) {
                Logger.log("ServiceHelperActivity", "异常#doPlay##" + e.getMessage());
            }
        }

    }

    /**
     * 执行上一曲
     */
    public final void playPrevious() {
        if (MusicManager.getInstance().getPlayer() != null && WidgetUtils.isServiceRunning(this, "com.pelnotra.bassbooster.MusicService")) {
            MusicManager.getInstance().getPlayer().widgetPrevious();
        } else {
            //不存在,需要启动播放服务
            try {
                Logger.log("测试--", "#ServiceHelperActivity#1需要打开音乐服务...然后上一曲");
                Class clazz = Class.forName("com.pelnotra.bassbooster.MusicService");
                Intent intent = new Intent(getApplicationContext(), clazz);
                intent.putExtra("resartServiceExtras", "in.musicservie.update.your.widget.and.previous");
                startService(intent);
            } catch (Throwable e) {
                Logger.log("ServiceHelperActivity", "异常#doPrevious#" + e.getMessage());
            }
        }
    }

    /**
     * 执行打开音乐服务
     */
    public final void startMusicService() {
        // Unlike the playback handlers, this does not need a player: it returns when either the
        // service or the main activity is alive and starts the service only when neither is.
        if (WidgetUtils.isServiceAlive(this, "com.pelnotra.bassbooster.MusicService")
                || WidgetUtils.isActivityAlive(this, "com.pelnotra.bassbooster.activities.MainActivity")) {
            return;
        }
        //不存在,需要启动播放服务
        try {
            Logger.log("测试--", "#ServiceHelperActivity#需要打开音乐服务...");
            Class clazz = Class.forName("com.pelnotra.bassbooster.MusicService");
            Intent intent = new Intent(getApplicationContext(), clazz);
            // This extra value has no command suffix, so the service is only started and no
            // playback change is requested.
            intent.putExtra("resartServiceExtras", "in.musicservie.update.your.widget");
            startService(intent);
        } catch (Throwable e) {
            Logger.log("ServiceHelperActivity", "异常#doStartService#" + e.getMessage());
        }
    }

    /**
     * 行为处理器
     */
    public final void handleIntent() {
        if (getIntent() != null) {
            // The "Service_Helper_Extras" value is checked before the action, so a single intent
            // can both restart the service and carry a widget command.
            String message = getIntent().getStringExtra("Service_Helper_Extras");
            if (message != null) {//通知启动音乐服务
                Logger.log("测试--", "#ServiceHelperActivity#initAction#message=" + message + " serviceName=" + "com.pelnotra.bassbooster.MusicService");
                if (message.equals("Restart_Service")) {
                    startMusicService();
                }
            }
            String action = getIntent().getAction();
            // An intent with no action ends here, after any restart request has already been
            // handled.
            if (action == null) {
                return;
            }
            switch (action) {
                // These strings match the action names that Widget2x2Transparent.bindClickIntents
                // attaches to the previous, play and next buttons.
                case "click_widget_previous"://上一曲
                    playPrevious();
                    break;
                case "click_widget_play"://播放暂停
                    togglePlay();
                    break;
                case "click_widget_next"://下一曲
                    playNext();
                    break;
                // Matched literally, so the sender must use exactly this spelling or the click
                // falls to the default case and is ignored.
                case "click_widgt_picture"://打开界面
                    openMainActivity();
                    break;
                case "click_widget_favorites"://收藏
                    doFavorites();
                    break;
                case "click_widget_mode"://播放模式
                    changeMode();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 缩小窗口，防遮盖
     */
    public final void shrinkWindow() {
        Window window = getWindow();
        // Gravity pins the window to the top-left corner, and the 1×1 size below keeps it from
        // covering anything while it is briefly shown.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is shrunk before any command runs, so it is already tiny if a command takes
        // time or opens something.
        shrinkWindow();//意外情况将activity缩小隐藏
        handleIntent();//action调整
        Logger.log("测试--", "ServiceHelperActivity#onCreate。。。Over,,,即将finish!");
    }


    @Override
    public void onResume() {
        super.onResume();
        // All work was done in onCreate, so the activity finishes as soon as it reaches the
        // resumed state.
        finish();
    }
}
