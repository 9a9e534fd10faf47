// Stand-in for the maker's ad helper (the ad network is not part of this build): it loads and
// shows no ad. Banners leave their container empty; an interstitial has nothing to show, so it
// counts as closed at once and the caller's continuation runs.
package com.fenvaro.promotion.ads.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

public class AdsHelper {
    private static AdsHelper instance;

    public static synchronized AdsHelper getInstance(Application application) {
        if (instance == null) {
            instance = new AdsHelper();
        }
        return instance;
    }

    public void init(Activity activity) {
    }

    public void showBanner(Activity activity, ViewGroup container) {
    }

    public void destroyBanner(ViewGroup container) {
    }

    public void showInterstitial(Context context, Runnable onClosed) {
        onClosed.run();
    }
}
