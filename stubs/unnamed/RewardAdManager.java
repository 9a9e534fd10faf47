// Stand-in for the maker's rewarded-video ad manager (the ad network is not part of this build): it
// opens the remove-ads dialog with the coin balance, which stays 0 because coins come from rewarded
// videos and none loads here. So "watch a video" plays nothing and grants no coins, the remove
// button stays disabled, and the callback never hears of a removal: ads are not removed.
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import net.fenvaro.android.xmlparser.OnRewardVideoCallBack;
import net.fenvaro.android.xmlparser.RemoveAdsDialog;

public class RewardAdManager {
    /** Coins that removing ads costs. */
    public static final int COINS_TO_REMOVE_ADS = 30;

    private static final RewardAdManager instance = new RewardAdManager();

    public static RewardAdManager getInstance() {
        return instance;
    }

    /** Offers ad removal in the remove-ads dialog; no removal ever reaches the callback. */
    public void setRewardCallback(Activity activity, OnRewardVideoCallBack callback) {
        RemoveAdsDialog dialog = new RemoveAdsDialog(activity, 0, COINS_TO_REMOVE_ADS, new UnlockParam());
        dialog.setClicklistener(new RemoveAdsDialog.ClickListenerInterface() {
            @Override
            public void removeAds(Dialog d) {
                // Enabled only with enough coins, which no rewarded video ever grants here.
            }

            @Override
            public void watchVideo(Dialog d) {
                // No rewarded video loads without the ad network: nothing plays, nothing is granted.
            }

            @Override
            public void closeDialog(Dialog d) {
                d.dismiss();
            }
        });
        dialog.show();
    }
}
