/*
 * Posts messages to one shared main-looper Handler that passes each message to the
 * Handler.Callback carried in msg.obj. Send, delayed-send and remove all key on that callback, so
 * several callbacks can use the same what codes without clashing.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread messages addressed to a Handler.Callback: the callback's handleMessage runs on the
 * main looper with the given what/arg1/arg2.
 */
public final class MessageUtils {
    /**
     * Created once, on first use, by setup.
     */
    private static Handler handler;

    private MessageUtils() {
    }

    public static void setup() {
        if (handler == null) {
            // Returning true marks every message handled; msg.obj must be a Handler.Callback or
            // the cast fails.
            handler = new Handler(Looper.getMainLooper(), msg -> {
                ((Handler.Callback) msg.obj).handleMessage(msg);
                return true;
            });
        }
    }

    public static void sendMessage(Handler.Callback callback, int what, int arg1, int arg2) {
        setup();
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, callback));
    }

    /**
     * uptimeMillis is an absolute time on the SystemClock.uptimeMillis clock, not a delay.
     */
    public static void sendMessageDelayed(Handler.Callback callback, int what, int arg1, int arg2, long uptimeMillis) {
        setup();
        handler.sendMessageAtTime(handler.obtainMessage(what, arg1, arg2, callback), uptimeMillis);
    }

    public static void removeMessages(Handler.Callback callback, int what) {
        if (handler != null) {
            // Matches on both what and the callback object, so other callbacks' messages with the
            // same what stay queued.
            handler.removeMessages(what, callback);
        }
    }
}
