/*
 * Runs the shared loading chain for app-open ad rules. A subclass supplies the three tier ad unit
 * ids and the real loadAd, and this class tries them in order: high, then common, then low. A tier
 * with an empty id is skipped at once, and a tier whose load fails passes control to the next tier
 * through the onFailed lambda. Only the low tier ends the chain with an error. The loading flag
 * stops a second chain from starting, while ready is only stored here and read back through
 * isAdReady and isReady.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import unnamed.AdErrorCallback
import unnamed.AdsKeyProvider
import unnamed.AppOpenAdsRule

abstract class AbsAppOpenAdsRule : AppOpenAdsRule {

    // Read in the load chain under isAdFreeContext; nothing is logged there.
    open val tag: String = AbsAppOpenAdsRule::class.java.simpleName

    /**
     * Set at the start of loadHighQualityAds. This class clears it only when the low tier fails or
     * has no id; nothing here resets it after a successful load.
     */
    private var loading = false
    private var ready = false

    open fun isAdsAllowed(application: Application): Boolean {
        // Defaults to true, and isAdFree to false, when the Application does not implement
        // AdsKeyProvider.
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

    /**
     * Must call onFailed with a reason for the chain to move to the next tier; that lambda is the
     * only way the base chain continues.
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

    override fun clear() {}

    override fun isLoading(): Boolean {
        return loading
    }

    override fun isAdReady(): Boolean {
        return ready
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun isReady() = ready

    fun loadHighQualityAds(context: Context, source: Int, callback: AdErrorCallback<Unit>?) {
        // A call made while a chain is running returns without loading anything and without
        // calling the callback.
        if (loading) return
        setLoading(true)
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

    fun loadCommonQualityAds(context: Context, source: Int, callback: AdErrorCallback<Unit>?) {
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
        if (TextUtils.isEmpty(adUnitId)) {
            if (isAdFreeContext(context)) {
                tag
            }
            setLoading(false)
            // Example: if the high, common and low ids are all empty, the chain makes two quick
            // hops, then lands here with loading false and this message.
            callback?.onError("AdUnitId is empty")
            return
        }
        loadAd(context, adUnitId, callback) {
            if (isAdFreeContext(context)) {
                tag
                tag
            }
            setLoading(false)
            // The reason from the low tier's failed load is passed on unchanged; reasons from the
            // higher tiers are dropped.
            callback?.onError(it)
        }
    }

}
