package com.pelnotra.bassbooster.blue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.MusicService;

import net.fenvaro.android.xmlparser.SharePareUtils;

/**
 * Dedicated previous, next and play/pause keys broadcast at once. Other keys are counted as
 * headset clicks.
 */
public class MyMediaButtonReceiver extends BroadcastReceiver {

    public long lastPressTime = 0;
    public long previousPressTime = 0;
    public int clickIntervalMs = 800;
    /**
     * 0 means one press in the series, 1 means two and 2 means three.
     */
    public static int clickCount = 0;
    /**
     * Static so the last press time carries over to the next broadcast, while the other press
     * times are instance fields.
     */
    public static long lastClickTime;
    /**
     * A press joins a series only within 800 ms of the previous one. Dispatch fires 1000 ms after
     * the last press.
     */
    public long multiClickTimeoutMs = 1000;
    public static Context appContext;

    public static Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs once the click series is over: one press toggles play/pause, two skip to next, three go to previous
            if (msg.what == 2) {
                if (getClickCount() == 0) {
                    getAppContext().sendBroadcast(new Intent(MusicService.NOTIFICATION_PLAY_PAUSE_ACTION));
                } else if (getClickCount() == 1) {
                    getAppContext().sendBroadcast(new Intent(MusicService.NEXT_ACTION));
                } else if (getClickCount() == 2) {
                    getAppContext().sendBroadcast(new Intent(MusicService.PREVIOUS_FORCE_ACTION));
                }
            }
        }
    };

    public void handleHeadsetClick() {
        previousPressTime = lastClickTime;
        lastPressTime = System.currentTimeMillis();
        lastClickTime = lastPressTime;
        // Example: presses at 1000 and 1500 ms give 500, which is under 800, so the count rises.
        // On the first press lastClickTime is 0, so the whole clock value starts a new series.
        long timeBetweenPresses = lastPressTime - previousPressTime;
        int clickCount = MyMediaButtonReceiver.clickCount;

        // A press within clickIntervalMs continues the current click series
        if (timeBetweenPresses > 0 && timeBetweenPresses < clickIntervalMs) {
            // Cancel the pending dispatch of the shorter series
            clickHandler.removeMessages(2);
            if (clickCount == 0) {
                clickCount = 1;
            } else if (clickCount == 1) {
                clickCount = 2;
            } else if (clickCount == 2) {
                // A fourth quick press wraps back to 0, the same as a single press.
                clickCount = 0;
            }
        } else {
            // Too long since the last press: a new click series starts
            // A still-pending earlier series is dispatched now, with its own count
            if (clickHandler.hasMessages(2)) {
                clickHandler.removeMessages(2);
                clickHandler.handleMessage(clickHandler.obtainMessage(2));
            }
            clickCount = 0;
        }
        MyMediaButtonReceiver.clickCount = clickCount;
        // Dispatch the series if no further press arrives in time
        clickHandler.sendEmptyMessageDelayed(2, multiClickTimeoutMs);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.appContext = context;
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // A media-button broadcast without a key event is ignored.
            if (event == null) {
                return;
            }
            int action = event.getAction();
            int keyCode = event.getKeyCode();
            // Only ACTION_DOWN counts, so the ACTION_UP of the same press is not counted again.
            if (action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                    this.appContext.sendBroadcast(new Intent(MusicService.PREVIOUS_FORCE_ACTION));
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                    this.appContext.sendBroadcast(new Intent(MusicService.NEXT_ACTION));
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    this.appContext.sendBroadcast(new Intent(MusicService.NOTIFICATION_PLAY_PAUSE_ACTION));
                } else {
                    // The setting defaults to true when it has never been stored.
                    if ((Boolean) SharePareUtils.getParam(CooApplication.getInstance(), "headphone_control_playback", true)) {
                        // Other headset keys are counted as clicks of a multi-click series
                        handleHeadsetClick();
                    }
                }
            }
        }
    }

    public static int getClickCount() {
        return clickCount;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
