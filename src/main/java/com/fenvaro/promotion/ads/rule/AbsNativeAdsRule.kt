/*
 * Loads a native ad by trying up to three ad unit ids in turn: high quality, then common, then low
 * quality. Each tier asks a subclass for its unit id and moves to the next tier when that id is
 * empty or when the subclass's requestAds reports an error through its onError lambda. Only the
 * low-quality tier ends the chain: it drops the container from viewGroups and reports failure to
 * the caller's AdLoadCallback. The remaining methods read ad settings from the Application when it
 * implements AdsKeyProvider, and use fixed defaults otherwise.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import unnamed.AdLoadCallback
import unnamed.AdsKeyProvider
import unnamed.AdsRule
import unnamed.NativeAdHolder

abstract class AbsNativeAdsRule : AdsRule {

    open val tag: String = AbsNativeAdsRule::class.java.simpleName
    open val viewGroupAds: MutableMap<ViewGroup, NativeAdHolder> = mutableMapOf()
    /**
     * In this class, entries are only ever removed, once the low-quality tier has no unit id or
     * fails; nothing here adds to the set.
     */
    open val viewGroups: MutableSet<ViewGroup> = mutableSetOf()

    override fun clear() {}

    /**
     * Entry point of the cascade. For example, if the high-quality id is empty and the common
     * request reports an error, the low-quality unit is requested next; if that also errors,
     * adLoadCallback receives that last error message.
     */
    fun loadHighQualityAds(
        context: Context,
        source: Int,
        viewGroup: ViewGroup?,
        type: Int,
        scenario: String,
        adChoicesPlacement: Int,
        closeIconRes: Int,
        adLoadCallback: AdLoadCallback?
    ) {
        val adUnitId = getHighQualityAdUnitId(context, source)
        // TextUtils.isEmpty is true for both null and a zero-length string, so an empty id means
        // this tier is skipped and no request is made for it.
        if (TextUtils.isEmpty(adUnitId)) {
            if (isVipUser(context)) {
                // Only the tag is read here; nothing is written out.
                tag
            }
            loadCommonQualityAds(
                context,
                source,
                viewGroup,
                type,
                scenario,
                adChoicesPlacement,
                closeIconRes,
                adLoadCallback,
            )
        } else {
            // The trailing lambda is the onError parameter; requestAds calls it when the request
            // fails, and only then does the cascade drop to the common tier.
            requestAds(
                context,
                viewGroup,
                adUnitId,
                type,
                scenario,
                adChoicesPlacement,
                closeIconRes,
                adLoadCallback
            ) { errorMsg, errorCode ->
                if (isVipUser(context)) {
                    tag
                    tag
                }
                loadCommonQualityAds(
                    context,
                    source,
                    viewGroup,
                    type,
                    scenario,
                    adChoicesPlacement,
                    closeIconRes,
                    adLoadCallback
                )
            }
        }
    }

    /**
     * Second tier, reached only from the high-quality tier, either directly or through its onError
     * lambda; it passes every argument through unchanged.
     */
    private fun loadCommonQualityAds(
        context: Context,
        source: Int,
        viewGroup: ViewGroup?,
        type: Int,
        scenario: String,
        adChoicesPlacement: Int,
        closeIconRes: Int,
        adLoadCallback: AdLoadCallback?
    ) {
        val adUnitId = getCommonAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isVipUser(context)) {
                tag
            }
            loadLowQualityAds(
                context,
                source,
                viewGroup,
                type,
                scenario,
                adChoicesPlacement,
                closeIconRes,
                adLoadCallback,
            )
        } else {
            requestAds(
                context,
                viewGroup,
                adUnitId,
                type,
                scenario,
                adChoicesPlacement,
                closeIconRes,
                adLoadCallback
            ) { errorMsg, errorCode ->
                if (isVipUser(context)) {
                    tag
                    tag
                }
                loadLowQualityAds(
                    context,
                    source,
                    viewGroup,
                    type,
                    scenario,
                    adChoicesPlacement,
                    closeIconRes,
                    adLoadCallback
                )
            }
        }
    }

    /**
     * Last tier: every failure path here ends by calling onLoadFailed rather than trying another
     * unit.
     */
    private fun loadLowQualityAds(
        context: Context,
        source: Int,
        viewGroup: ViewGroup?,
        type: Int,
        scenario: String,
        adChoicesPlacement: Int,
        closeIconRes: Int,
        adLoadCallback: AdLoadCallback?
    ) {
        val adUnitId = getLowQualityAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isVipUser(context)) {
                tag
            }
            // viewGroup may be null; in that case the set is only changed if it holds a null
            // entry.
            if (viewGroups.contains(viewGroup)) {
                viewGroups.remove(viewGroup)
            }
            // The callback is optional, so with a null adLoadCallback the failure is not reported
            // to anyone.
            adLoadCallback?.onLoadFailed("AdUnitId is empty")
        } else {
            requestAds(
                context,
                viewGroup,
                adUnitId,
                type,
                scenario,
                adChoicesPlacement,
                closeIconRes,
                adLoadCallback
            ) { errorMsg, errorCode ->
                if (isVipUser(context)) {
                    tag
                    tag
                }
                if (viewGroups.contains(viewGroup)) {
                    viewGroups.remove(viewGroup)
                }
                adLoadCallback?.onLoadFailed(errorMsg)
            }
        }
    }

    /**
     * Returning an empty string skips this tier without making a request.
     */
    abstract fun getHighQualityAdUnitId(
        context: Context,
        source: Int
    ): String

    abstract fun getCommonAdUnitId(context: Context, source: Int): String

    abstract fun getLowQualityAdUnitId(context: Context, source: Int): String

    /**
     * Implementations must call onError with a message and code when loading fails, or the lower
     * tiers are never tried.
     */
    abstract fun requestAds(
        context: Context,
        viewGroup: ViewGroup?,
        adUnitId: String,
        type: Int,
        scenario: String,
        adChoicesPlacement: Int,
        closeIconRes: Int,
        adLoadCallback: AdLoadCallback?,
        onError: (String, Int) -> Unit
    )

    /**
     * Falls back to an empty string when the Application does not implement AdsKeyProvider.
     */
    open fun getAdsKey(application: Application, source: Int, type: Int): String {
        return if (application is AdsKeyProvider) {
            application.getAdsKey(source, type)
        } else {
            ""
        }
    }

    /**
     * Ads count as allowed unless an AdsKeyProvider says otherwise.
     */
    open fun isAdsEnabled(application: Application): Boolean {
        return if (application is AdsKeyProvider) {
            application.isAdsAllowed()
        } else {
            true
        }
    }

    open fun isVipApplication(application: Application): Boolean {
        return if (application is AdsKeyProvider) {
            application.isAdFree()
        } else {
            false
        }
    }

    /**
     * Resolves the application context first, so any Context works; if that is not an Application,
     * the user is treated as non-VIP.
     */
    fun isVipUser(context: Context): Boolean {
        val application = context.applicationContext
        return if (application is Application) {
            isVipApplication(application)
        } else {
            false
        }
    }
}
