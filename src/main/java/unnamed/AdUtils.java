package unnamed;

import android.content.Context;

import net.fenvaro.android.xmlparser.PromotionSDK;

/**
 * Ads (and with them the promotion entries) are enabled until they are removed.
 */
public final class AdUtils {
    private AdUtils() {
    }

    public static boolean isAdEnabled(Context context) {
        return !PromotionSDK.isRemoveAds(context);
    }
}
