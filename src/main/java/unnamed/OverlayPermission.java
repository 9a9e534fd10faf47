package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw floating windows over other apps (the desktop lyric and the edge
 * player). Below API 23 the manifest permission is enough.
 */
public final class OverlayPermission {
    private static final OverlayPermission INSTANCE = new OverlayPermission();

    private OverlayPermission() {
    }

    public static OverlayPermission getInstance() {
        return INSTANCE;
    }

    public boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
