/*
 * Tracks headset plugging from broadcasts that carry an int "state" extra. When an unplug follows
 * a plug, it asks the player to pause. The pause only happens while the stored isOpenPauseOnDetach
 * setting (default true) is on; it sends MusicService.PAUSE_ACTION and then a lock-screen button
 * refresh. headsetConnected belongs to each instance, so an unplug counts only after this same
 * object has seen state 1.
 */
package com.pelnotra.bassbooster.helpers;

import net.fenvaro.android.xmlparser.SharePareUtils;

import android.content.BroadcastReceiver;

import com.pelnotra.bassbooster.MusicService;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLogger;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    public boolean headsetConnected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("state")) {
            // State 0 means unplugged. Values other than 0 and 1 change nothing.
            if (intent.getIntExtra("state", 0) == 0) {
                if (headsetConnected) {
                    boolean isOpenPauseOnDetach = (boolean) SharePareUtils.getParam(context, "isOpenPauseOnDetach", true);
                    AppLogger.d("测试", "Headset检测到拔出耳机...设置拔出耳机暂停为：" + isOpenPauseOnDetach);
                    if (isOpenPauseOnDetach) {
                        Intent intentPause = new Intent(MusicService.PAUSE_ACTION);
                        context.sendBroadcast(intentPause);

                        context.sendBroadcast(new Intent("multiPlayback.musicplayer.updateLockScreenButton"));
                    }
                    // Cleared whatever the setting is, so repeated unplug broadcasts do not pause
                    // again.
                    headsetConnected = false;
                }

            } else if (intent.getIntExtra("state", 0) == 1) {
                headsetConnected = true;
            }
        }
    }
}
