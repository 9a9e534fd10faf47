/*
 * Runs a three-tier interstitial loading chain. A subclass supplies the high, common and low ad
 * unit ids and the real loadAd, and this class tries them in order. A tier with an empty id is
 * skipped at once, and a failed load hands off to the next tier through onFailed. Only the low
 * tier ends the chain, clearing loading and reporting the error. Ad permission, ad-free state and
 * keys are read from the Application when it implements AdsKeyProvider, with defaults of true,
 * false and an empty key otherwise.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import unnamed.AdErrorCallback
import unnamed.AdsKeyProvider
import unnamed.InterstitialAdsRule

abstract class AbsInterstitialAdsRule : InterstitialAdsRule {

    // Read in the load chain under isAdFreeContext; nothing is logged there.
    open val tag: String = AbsInterstitialAdsRule::class.java.simpleName

    /**
     * This class clears it only when the low tier fails or has no id; nothing here resets it after
     * a successful load.
     */
    private var loading = false

    /**
     * Must call onFailed with a reason for the chain to continue to the next tier.
     */
    abstract fun loadAd(
        context: Context,
        adUnitId: String,
        callback: AdErrorCallback<Unit>?,
        onFailed: (reason: String) -> Unit
    )

    abstract fun getHighAdUnitId(context: Context, source: Int): String
    abstract fun getCommonAdUnitId(context: Context, source: Int): String
    abstract fun getLowAdUnitId(context: Context, source: Int): String

    override fun isLoading(): Boolean {
        return loading
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    open fun isAdsAllowed(application: Application): Boolean {
        return (application as? AdsKeyProvider)?.isAdsAllowed() ?: true
    }

    open fun isAdFree(application: Application): Boolean {
        return (application as? AdsKeyProvider)?.isAdFree() ?: false
    }

    open fun getAdsKey(application: Application, first: Int, second: Int): String {
        return (application as? AdsKeyProvider)?.getAdsKey(first, second) ?: ""
    }

    fun isAdFreeContext(context: Context): Boolean {
        val applicationContext = context.applicationContext
        if (applicationContext is Application)
            return isAdFree(applicationContext)
        return false
    }

    fun loadHighQualityAds(context: Context, source: Int, callback: AdErrorCallback<Unit>?) {
        // There is no early return on loading here, so a call made while a chain is running starts
        // a second chain.
        loading = true
        val adUnitId = getHighAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isAdFreeContext(context)) {
                tag
            }
            loadCommonQualityAds(context, source, callback)
            return
        }
        loadAd(context, adUnitId, callback) {
            if (isAdFreeContext(context)) {
                tag
                tag
            }
            loadCommonQualityAds(context, source, callback)
        }
    }

    fun loadCommonQualityAds(
        context: Context,
        source: Int,
        callback: AdErrorCallback<Unit>?
    ) {
        val adUnitId = getCommonAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            if (isAdFreeContext(context)) {
                tag
            }
            loadLowQualityAds(context, source, callback)
            return
        }
        loadAd(context, adUnitId, callback) {
            if (isAdFreeContext(context)) {
                tag
                tag
            }
            loadLowQualityAds(context, source, callback)
        }
    }

    fun loadLowQualityAds(context: Context, source: Int, callback: AdErrorCallback<Unit>?) {
        val adUnitId = getLowAdUnitId(context, source)
        // Example: if the common id fails to load and the low id is empty, the chain ends here
        // with loading false and this message.
        if (TextUtils.isEmpty(adUnitId)) {
            if (isAdFreeContext(context)) {
                tag
            }
            loading = false
            callback?.onError("AdUnitId is empty")
            return
        }
        loadAd(context, adUnitId, callback) {
            if (isAdFreeContext(context)) {
                tag
                tag
            }
            setLoading(false)
            // Only the low tier's failure reason reaches the callback; the reasons from the higher
            // tiers are dropped.
            callback?.onError(it)
        }
    }

}
