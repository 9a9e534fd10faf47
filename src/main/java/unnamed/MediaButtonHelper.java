/*
 * Handles media-button intents by calling HeadsetListener. Next, previous, play, pause and
 * play/pause act on each key-down at once. Headset-hook presses are counted and reported together
 * after a pause of CLICK_WINDOW. Key-ups and repeats are claimed but ignored, so each physical
 * press counts once.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * Turns media-button intents into HeadsetListener commands. Headset-hook presses within
 * CLICK_WINDOW of each other count as one double or triple click, told when the window closes.
 */
public class MediaButtonHelper {
    /**
     * Milliseconds a headset-hook press waits for another press before the count is reported.
     */
    public static final long CLICK_WINDOW = 600;

    /**
     * Bound to the main looper, so delayed click reports run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HeadsetListener listener;
    private int clicks;
    private final Runnable dispatchClicks = new Runnable() {
        @Override
        public void run() {
            // The count is read and reset before the listener check, so clicks are dropped, not
            // kept, when no listener is set.
            int count = clicks;
            clicks = 0;
            if (listener == null) {
                return;
            }
            if (count == 1) {
                listener.onSingleClick();
            } else if (count == 2) {
                listener.onDoubleClick();
            } else if (count >= 3) {
                listener.onTripleClick();
            }
        }
    };

    public void setListener(HeadsetListener listener) {
        this.listener = listener;
    }

    /** True when the intent was a media button this helper handles. */
    public boolean handleIntent(Intent intent) {
        if (intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return false;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Without a listener the intent is not claimed, so another handler may take it.
        if (event == null || listener == null) {
            return false;
        }
        int keyCode = event.getKeyCode();
        boolean known = keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS;
        if (!known) {
            return false;
        }
        // Returns true so the key-up of a handled key is consumed too, without acting twice.
        if (event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
                // Each press cancels the pending report and starts a new window: two presses 300
                // ms apart report a double click 600 ms after the second press.
                clicks++;
                handler.removeCallbacks(dispatchClicks);
                // A third press reports a triple click at once instead of waiting out the window.
                if (clicks >= 3) {
                    dispatchClicks.run();
                } else {
                    handler.postDelayed(dispatchClicks, CLICK_WINDOW);
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                listener.onNextKey();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                listener.onPreviousKey();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                listener.onPlay();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                listener.onPause();
                break;
            // Only KEYCODE_MEDIA_PLAY_PAUSE reaches here, because every other accepted key has its
            // own case.
            default:
                listener.onPlayPauseKey();
                break;
        }
        return true;
    }
}
