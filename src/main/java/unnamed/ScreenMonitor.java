package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenvaro.edgeplayer.FloatMusicView;

/**
 * Screen width, and closing of the edge player's panel when the screen turns off.
 */
public class ScreenMonitor {
    private final Context context;
    private FloatMusicView view;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (view != null) {
                view.close();
            }
        }
    };

    public ScreenMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public void register(FloatMusicView musicView) {
        if (view == null) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
        view = musicView;
    }

    public void unregister(FloatMusicView musicView) {
        if (view != null && view == musicView) {
            context.unregisterReceiver(receiver);
            view = null;
        }
    }
}
