package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenvaro.musicwidgetlib.helper.ServiceHelperActivity;

/**
 * Click intents of the musicwidgetlib widgets. Every click goes through ServiceHelperActivity,
 * which handles the action; the action string keeps the PendingIntents apart.
 */
public final class PendingIntents {
    private PendingIntents() {
    }

    public static PendingIntent actionIntent(Context context, String action) {
        Intent intent = new Intent(context, ServiceHelperActivity.class).setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Opens the app (ServiceHelperActivity picks the main screen or the splash). */
    public static PendingIntent openPlayerIntent(Context context) {
        return actionIntent(context, "click_widgt_picture");
    }
}
