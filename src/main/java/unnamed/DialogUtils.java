package unnamed;

import android.content.Context;

/**
 * Sizes of the app's small dialogs.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** A dialog spans most of the screen's width, leaving a margin on both sides. */
    public static int getDialogWidth(Context context) {
        return Math.round(context.getResources().getDisplayMetrics().widthPixels * 0.85f);
    }
}
