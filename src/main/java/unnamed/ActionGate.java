package unnamed;

import android.app.Application;
import android.content.Context;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import net.fenvaro.android.xmlparser.PromotionSDK;

/**
 * Runs an action behind an interstitial ad: unless ads were removed, the ad is shown first and the
 * action runs when it closes.
 */
public final class ActionGate {
    private ActionGate() {
    }

    public static void run(Context context, Runnable action) {
        if (PromotionSDK.isRemoveAds(context)) {
            action.run();
            return;
        }
        AdsHelper.getInstance((Application) context.getApplicationContext()).showInterstitial(context, action);
    }
}
