package unnamed;

import android.content.Context;

/**
 * The recommend (gift) entry needs the network to show its apps.
 */
public final class RecommendChecker {
    private RecommendChecker() {
    }

    public static boolean isAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
