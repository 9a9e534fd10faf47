package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import com.fenvaro.promotion.ads.helper.AdsHelper

/**
 * The screens' ad calls: an interstitial before a screen (through ActionGate, so the screen opens
 * once the ad has closed) and a banner in a container. The ad network is not part of this build,
 * so no ad shows and ads are never removed.
 */
object AdManager {

    @JvmStatic
    @JvmOverloads
    fun showAd(activity: Activity, onClosed: () -> Unit = {}) {
        ActionGate.run(activity) { onClosed() }
    }

    @JvmStatic
    fun showAd(activity: Activity, callback: AdCallback) {
        showAd(activity) { callback.onAdClosed() }
    }

    @JvmStatic
    fun loadBanner(context: Context, container: ViewGroup?) {
        val activity = container?.context as? Activity ?: return
        AdsHelper.getInstance(context.applicationContext as Application).showBanner(activity, container)
    }

    @JvmStatic
    fun destroyBanner(context: Context, container: ViewGroup?) {
        if (container != null) {
            AdsHelper.getInstance(context.applicationContext as Application).destroyBanner(container)
        }
    }

    /** The theme's accent colour, used to tint the scan screens. */
    @JvmStatic
    fun getAccentColor(context: Context): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true)
        return value.data
    }
}
