package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the banner ads of the sound-effect screens: ads are not rebuilt, so it shows
 * nothing and keeps the ad container hidden.
 */
public class AdHelper {

    public static void loadAd(Context context, FrameLayout adLayout) {
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(android.view.View.GONE);
        }
    }

    public static void releaseAd(Context context, FrameLayout adLayout) {
        if (adLayout != null) {
            adLayout.removeAllViews();
        }
    }
}
