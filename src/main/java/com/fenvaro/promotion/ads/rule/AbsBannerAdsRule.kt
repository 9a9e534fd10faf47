/*
 * Runs a three-tier banner loading chain and places the result in a container. Each tier getter
 * returns an ad unit id and a view. An empty id skips straight to the next tier, and a failed
 * loadBanner moves on through onFailed. When the low tier also fails, the container is removed
 * from loadedGroups and the callback gets the error. addBannerToViewGroup puts the ad view into
 * the container, optionally wrapped in a vertical layout whose top row holds a close icon. clear
 * destroys every tracked NativeAdHolder and empties its container.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import java.lang.ref.WeakReference
import unnamed.AdsKeyProvider
import unnamed.BannerAdCallback
import unnamed.BannerAdsRule
import unnamed.NativeAdHolder

abstract class AbsBannerAdsRule : BannerAdsRule {

    // Read in the load chain under isAdFreeContext; nothing is logged there.
    open val tag: String = AbsBannerAdsRule::class.java.simpleName

    /**
     * This class never adds to the set; it only removes a group when its chain ends in failure, or
     * empties the set in clear.
     */
    open val loadedGroups: MutableSet<ViewGroup> = mutableSetOf()
    /**
     * clear calls destroy on each holder and removes all views from its container before emptying
     * the map.
     */
    open val bannerViews: MutableMap<ViewGroup, NativeAdHolder> = mutableMapOf()

    // Keeps the newest close wrapper strongly reachable until its weak reference has been read.
    private var pendingCloseButton: ViewGroup? = null

    /**
     * The view in the returned pair is what the next tier receives as adView, so each tier can
     * swap the view its lower tiers load into.
     */
    abstract fun getHighAd(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View>

    abstract fun getCommonAd(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View>

    abstract fun getLowAd(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View>

    /**
     * Must call onFailed with a reason to move the chain to the next tier; the base chain has no
     * other path forward.
     */
    abstract fun loadBanner(
        viewGroup: ViewGroup,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerAdCallback?,
        onFailed: (reason: String) -> Unit
    )


    open fun loadHighQualityBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerAdCallback?
    ) {
        // Example: if the high id is empty, the returned view still goes down to
        // loadCommonQualityBanner, where getCommonAd receives it as adView.
        val pair = getHighAd(context, adView, source)
        val adUnitId = pair.first
        val view = pair.second
        if (TextUtils.isEmpty(adUnitId)) {
            if (isAdFreeContext(context)) {
                tag
            }
            loadCommonQualityBanner(
                context,
                source,
                viewGroup,
                view,
                bgColor,
                closeIconRes,
                padding,
                callback
            )
            return
        }
        loadBanner(viewGroup, view, bgColor, closeIconRes, padding, callback) {
            if (isAdFreeContext(context)) {
                tag
                tag
            }
            loadCommonQualityBanner(
                context,
                source,
                viewGroup,
                view,
                bgColor,
                closeIconRes,
                padding,
                callback
            )
        }
    }

    open fun loadCommonQualityBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerAdCallback?
    ) {
        val pair = getCommonAd(context, adView, source)
        val adUnitId = pair.first
        val view = pair.second
        if (TextUtils.isEmpty(adUnitId)) {
            if (isAdFreeContext(context)) {
                tag
            }
            loadLowQualityBanner(
                context,
                source,
                viewGroup,
                view,
                bgColor,
                closeIconRes,
                padding,
                callback
            )
            return
        }

        loadBanner(viewGroup, view, bgColor, closeIconRes, padding, callback) {
            if (isAdFreeContext(context)) {
                tag
                tag
            }
            loadLowQualityBanner(
                context,
                source,
                viewGroup,
                view,
                bgColor,
                closeIconRes,
                padding,
                callback
            )
        }
    }

    open fun loadLowQualityBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerAdCallback?
    ) {
        val pair = getLowAd(context, adView, source)
        val adUnitId = pair.first
        val view = pair.second
        if (TextUtils.isEmpty(adUnitId)) {
            if (isAdFreeContext(context)) {
                tag
            }
            // The chain ends here: no further tier is tried, and the container leaves loadedGroups
            // before the error is reported.
            if (loadedGroups.contains(viewGroup)) {
                loadedGroups.remove(viewGroup)
            }
            callback?.onError("AdUnitId is empty")
            return
        }
        loadBanner(viewGroup, view, bgColor, closeIconRes, padding, callback) {
            if (isAdFreeContext(context)) {
                tag
                tag
            }
            if (loadedGroups.contains(viewGroup)) {
                loadedGroups.remove(viewGroup)
            }
            // Only the low tier's failure reason reaches the callback; the reasons from the higher
            // tiers are dropped.
            callback?.onError(it)
        }
    }

    /**
     * Entries in loadedGroups that have no holder are just forgotten, and their views are left in
     * place.
     */
    override fun clear() {
        loadedGroups.clear()
        bannerViews.entries.forEach {
            it.value.destroy()
            it.key.removeAllViews()
        }
        bannerViews.clear()
    }

    open fun addBannerToViewGroup(
        viewGroup: ViewGroup?,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerAdCallback? = null
    ) {
        if (viewGroup == null) return
        // The background colour is set in every path, including when no close button is added.
        viewGroup.setBackgroundColor(bgColor)
        // A resource id of 0 means no close button, so adView goes straight into viewGroup below.
        if (closeIconRes != 0) {
            val ctx = adView.context
            // The returned reference is weak; pendingCloseButton keeps the wrapper reachable until
            // get() has run. If get() still yields null, the code falls through and adds adView
            // without a close button.
            val closeBtn = createCloseButton(ctx, closeIconRes, padding, callback).get() // LinearLayout
            pendingCloseButton = null
            if (closeBtn != null) {
                (closeBtn as LinearLayout).apply {
                    (adView.parent as? ViewGroup)?.removeAllViews()
                    addView(
                        adView,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                    // adView goes into the wrapper first; only then does the wrapper replace
                    // whatever viewGroup held.
                    viewGroup.removeAllViews()
                    viewGroup.addView(this)
                }
                return
            }
        }
        // This path is also reached when the close wrapper was collected before get().
        viewGroup.removeAllViews()
        viewGroup.addView(adView)
    }


    open fun createCloseButton(
        context: Context,
        closeIcon: Int,
        padding: Int,
        callback: BannerAdCallback?
    ): WeakReference<ViewGroup> {
        // Builds a vertical, full-width LinearLayout whose first row is the close icon, placed at
        // the end and centred vertically. addBannerToViewGroup then adds adView below it. The
        // strong pendingCloseButton assignment happens before the weak reference is returned.
        return WeakReference(
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                val closeButton = ImageView(context).apply {
                    setImageResource(closeIcon)
                    setPadding(padding, padding, padding, padding)
                    // A click only forwards onClosed; nothing in this class removes the banner.
                    setOnClickListener {
                        callback?.onClosed()
                    }
                }
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.gravity = Gravity.END or Gravity.CENTER_VERTICAL

                removeAllViews()
                addView(closeButton, lp)
            }.also { pendingCloseButton = it }
        )
    }

    open fun isAdsAllowed(application: Application): Boolean {
        return (application as? AdsKeyProvider)?.isAdsAllowed() ?: true
    }

    open fun isAdFree(application: Application): Boolean {
        return (application as? AdsKeyProvider)?.isAdFree() ?: false
    }

    /**
     * Returns false when the application context is not an Application, for example a Context
     * whose applicationContext is null.
     */
    fun isAdFreeContext(context: Context): Boolean {
        val applicationContext = context.applicationContext
        if (applicationContext is Application)
            return isAdFree(applicationContext)
        return false
    }

}
