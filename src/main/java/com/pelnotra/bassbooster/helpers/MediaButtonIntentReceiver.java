/*
 * Turns headset media-button presses into playback broadcasts. When skip keys are enabled, the
 * next and previous keys send their broadcast directly on key down. Other key-downs go through
 * handleClick, but only while headphone_control_playback (default true) is on. handleClick counts
 * presses that come less than doubleClickInterval apart and reschedules message 2 on clickHandler
 * to fire clickTimeout after the latest press. When it fires, the count picks play/pause, next or
 * forced previous. The click count, last click time and appContext are static, so separate
 * receiver objects share them.
 */
package com.pelnotra.bassbooster.helpers;

import net.fenvaro.android.xmlparser.SharePareUtils;

import com.pelnotra.bassbooster.CooApplication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.activities.MainActivity;
import unnamed.DensityUtils;
import unnamed.AppLogger;

public class MediaButtonIntentReceiver extends BroadcastReceiver {
    public long currentClickTime = 0;
    public long previousClickTime = 0;
    public int doubleClickInterval = 800;

    /**
     * 0 means one press, 1 two, 2 three; a fourth quick press wraps back to 0.
     */
    public static int clickCount;
    public static long lastClickTime;

    public static boolean activityLaunched;
    public long clickTimeout = 1000;

    public static Context appContext;


    public static int getClickCount() {
        return clickCount;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isActivityLaunched() {
        return activityLaunched;
    }

    public static boolean setActivityLaunched(boolean activityLaunched) {
        MediaButtonIntentReceiver.activityLaunched = activityLaunched;
        return activityLaunched;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class.
     */
    public static Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Starts MainActivity at most once while activityLaunched stays false; msg.obj
                    // must be a Context.
                    if (!isActivityLaunched()) {
                        Context ctxt = (Context) msg.obj;
                        Intent intent = new Intent();
                        intent.setClass(ctxt, MainActivity.class);
                        // NEW_TASK is required to start an activity from a non-activity Context.
                        // CLEAR_TOP brings an existing instance to the front instead of stacking a
                        // new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ctxt.startActivity(intent);
                        setActivityLaunched(true);
                    }
                    break;
                }
                case 2: {
                    // one click toggles playback, two skip forward, three go back
                    switch (getClickCount()) {
                        case 0: {
                            getAppContext().sendBroadcast(new Intent(MusicService.NOTIFICATION_PLAY_PAUSE_ACTION));
                            break;
                        }
                        case 1: {
                            getAppContext().sendBroadcast(new Intent(MusicService.NEXT_ACTION));
                            break;
                        }
                        case 2: {
                            getAppContext().sendBroadcast(new Intent(MusicService.PREVIOUS_FORCE_ACTION));
                            break;
                        }
                        default:
                            break;
                    }
                    // Sent after every dispatch, including counts that match no case.
                    getAppContext().sendBroadcast(new Intent("multiPlayback.musicplayer.updateLockScreenButton"));
                }
            }
        }
    };

    public final void handleClick() {
        // The instance fields start at zero in each new receiver object, so the static
        // lastClickTime carries the previous press time between them. On the first press ever, the
        // delta is the whole clock value and starts a new series.
        previousClickTime = lastClickTime;
        currentClickTime = System.currentTimeMillis();
        lastClickTime = currentClickTime;

        long timeDelta = currentClickTime - previousClickTime;

        int localClickCount = clickCount;

        // repeated click within the interval
        if (timeDelta > 0 && timeDelta < doubleClickInterval) {
            // Cancelling the pending dispatch makes the series wait. Example: presses at 0, 500
            // and 900 ms give counts 0, 1 and 2, and the message fires at 1900 ms as
            // PREVIOUS_FORCE.
            clickHandler.removeMessages(2);
            if (localClickCount == 0) {
                clickCount = 1;
            } else if (localClickCount == 1) {
                clickCount = 2;
            } else if (localClickCount == 2) {
                clickCount = 0;
            }
        } else {
            // A still-pending earlier series is dispatched now, with its own count
            if (clickHandler.hasMessages(2)) {
                clickHandler.removeMessages(2);
                // Runs synchronously on this thread, before clickCount is reset below.
                clickHandler.handleMessage(clickHandler.obtainMessage(2));
            }
            clickCount = 0;
        }

        try {
            // Each press reschedules, so the action fires 1000 ms after the last press of a
            // series.
            clickHandler.sendEmptyMessageDelayed(2, clickTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AppLogger.d("测试", "MediaButtonReceiver中接收到onReceiver...");
            // Must be stored before handleClick, because the handler sends its broadcasts through
            // getAppContext.
            appContext = context;

            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                AppLogger.d("测试", "MediaButtonReceiver中接收到ACTION_MEDIA_BUTTON...");

                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event == null) {
                    return;
                }
                int action = event.getAction();

                boolean enabled = (boolean) SharePareUtils.getParam(CooApplication.getInstance(), "headphone_control_playback", true);
                int keyCode = event.getKeyCode();

                boolean skipKeysEnabled = DensityUtils.isSkipKeyEnabled();
                // Skip keys bypass both the preference and click counting, and they return before
                // any result code is set.
                if (skipKeysEnabled) {
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {// 下一首
                        AppLogger.d("测试--", "#MediaButtonIntent#onReceive#next_action");
                        if (action == KeyEvent.ACTION_DOWN) {
                            appContext.sendBroadcast(new Intent(MusicService.NEXT_ACTION));
                        }
                        return;
                    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {// 上一首
                        AppLogger.d("测试--", "#MediaButtonIntent#onReceive#previous_action");
                        if (action == KeyEvent.ACTION_DOWN) {
                            appContext.sendBroadcast(new Intent(MusicService.PREVIOUS_ACTION));
                        }
                        return;
                    }
                }
                // Key-up events are not counted, so each physical press counts once.
                if(action ==KeyEvent.ACTION_DOWN && enabled){
                    handleClick();
                }
                // A result code is only set when the broadcast is ordered.
                if (isOrderedBroadcast()) {
                    setResultCode(Activity.RESULT_OK);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
