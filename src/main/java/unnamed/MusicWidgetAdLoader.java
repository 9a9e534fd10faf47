/*
 * Connects the music widget library's ad loader hook to AdsHelper. showBannerAds shows a banner
 * only when both arguments are non-null and PromotionSDK.isRemoveAds is false, while destroyAds
 * always asks AdsHelper to destroy the container's banner.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvaro.musicwidget.utils.MusicWidgetLibrary;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import net.fenvaro.android.xmlparser.PromotionSDK;

public class MusicWidgetAdLoader extends MusicWidgetLibrary.AbsAdLoader {
    @Override
    public void showBannerAds(Activity activity, ViewGroup bannerAdViewContainer) {
        if (activity != null && bannerAdViewContainer != null && !PromotionSDK.isRemoveAds(activity)) {
            AdsHelper.getInstance(activity.getApplication()).showBanner(activity, bannerAdViewContainer);
        }
    }

    @Override
    public void destroyAds(Activity activity, ViewGroup bannerAdViewContainer) {
        AdsHelper.getInstance(activity.getApplication()).destroyBanner(bannerAdViewContainer);
    }

}
