/*
 * Shows one banner ad, sized by screen class, at the bottom of an activity's content. loadBanner
 * must run first: it stores the activity, builds the banner view once and starts a load whose
 * result arrives through the listener callbacks, which set the flag read by isReady. show attaches
 * the view inside a full-size container found or created by containerId. hideBanner hides it in
 * place, and destroy removes the view and container and forgets the activity, so show and hide do
 * nothing until loadBanner runs again.
 */
package com.fenvevia.mediation.gamemoven.ads.topon

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.ads.AdType
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import com.secmtp.sdk.banner.api.ATBannerListener
import com.secmtp.sdk.banner.api.ATBannerView
import com.secmtp.sdk.core.api.ATAdInfo
import com.secmtp.sdk.core.api.AdError

class BannerAd(application: Application) : BaseToponAd(application),ATBannerListener {
    override val logTag: String = "ToponAdManager"

    override fun getUnitId(): String = GameSDK.config.toponBannerPlacement

    override fun getLoadStartedAt(): Long = 0
    override fun isLoading(): Boolean = false
    override fun getAdType(): AdType = AdType.banner
    var bannerView: ATBannerView? = null
    var activity: Activity? = null
    /**
     * Used as the view id of the bottom container, so show, hideBanner and destroy can find the
     * container this instance added to the activity.
     */
    private val containerId: Int = hashCode()
    /**
     * Cleared when a load starts or fails and set only by onBannerLoaded; isReady needs it
     * together with a live banner view.
     */
    @Volatile
    private var loaded = false

    override fun load() {

    }
    /**
     * 创建 Banner 视图并加载广告
     */
    fun loadBanner(activity: Activity) {
        val placementId = getUnitId()
        if (placementId.isEmpty()) {
            SDKLog.w(logTag, "[${getAdType().name}] Placement ID is empty, cannot load banner ad")
            return
        }
        this.activity = activity
        this.loaded = false
        // The view is built once and reused, so later calls only run loadAd again and keep the
        // size and placement set the first time.
        if (null == bannerView) {
            bannerView = ATBannerView(activity)
            bannerView!!.setPlacementId(placementId)
            bannerView!!.setBannerAdListener(this)
            val screenLayout = activity.resources.configuration.screenLayout
            // Infix and binds tighter than >=, so the masked size class is compared: LARGE and
            // XLARGE screens count as tablets, NORMAL and SMALL as phones.
            val isTablet =
                screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE // 大屏幕设备（如平板）
            val bannerHeightDp = if (isTablet) 90 else 50 // 平板 → 90dp，手机 → 50dp
            val density = activity.resources.displayMetrics.density
            // Example: a phone at density 2.75 gets 50 * 2.75 = 137.5, truncated to 137 px; a
            // tablet at density 2.0 gets 180 px.
            val bannerHeightPx = (bannerHeightDp * density).toInt()
            val adSize = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                bannerHeightPx
            )
            bannerView!!.layoutParams = adSize
        }
        bannerView?.loadAd()
    }

    /**
     * 显示 Banner
     */
    override fun show() {
        val currentActivity = activity ?: return
        val adView = bannerView ?: return
        val parent = currentActivity.findViewById<ViewGroup>(containerId)
        // With no container carrying this id yet, the view is sized again for the current
        // activity, wrapped, and the wrapper is added over the activity's content.
        if (parent == null) {
            // 动态读取 layout 高度
            val screenLayout = currentActivity.resources.configuration.screenLayout
            val isTablet =
                screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
            val bannerHeightDp = if (isTablet) 90 else 50 // 平板 → 90dp，手机 → 50dp
            val density = currentActivity.resources.displayMetrics.density
            val bannerHeightPx = (bannerHeightDp * density).toInt()
            val adSize = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                bannerHeightPx
            )
            adView.layoutParams = adSize

            // 创建容器
            val layout = LinearLayout(currentActivity).apply {
                id = containerId
                orientation = LinearLayout.VERTICAL
                gravity = android.view.Gravity.BOTTOM
            }

            // 移除可能的父布局
            val beforeParent = adView.parent
            if (beforeParent is ViewGroup) {
                SDKLog.w(logTag, "[${getAdType().name}] banner already has a parent, removing it before adding to new content")
                beforeParent.removeView(adView)
            }

            layout.addView(adView)

            val bottomPx = (0 * currentActivity.resources.displayMetrics.density).toInt()
            layout.setPadding(
                0,
                0,
                0,
                bottomPx
            )

            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            currentActivity.addContentView(layout, params)
            adView.visibility = View.VISIBLE
        } else {
            // 容器已存在，确保 adView 在容器中
            val existingAdParent = adView.parent
            // The banner is moved only when it is missing from the container or attached
            // elsewhere; if it is already inside, only visibility changes.
            if (existingAdParent != parent) {
                if (existingAdParent is ViewGroup) {
                    existingAdParent.removeView(adView)
                }
                parent.addView(adView)
            }
            parent.visibility = View.VISIBLE
            adView.visibility = View.VISIBLE
        }
    }

    /**
     * 销毁 Banner 广告
     */

    override fun destroy() {
        // The view is detached before it is destroyed so that nothing is left in the hierarchy;
        // let skips all of this when no view exists.
        bannerView?.let { adView ->
            // 从展示容器中移除
            val parent = adView.parent
            if (parent is ViewGroup) {
                SDKLog.d(logTag, "[${getAdType().name}] Removing banner from parent in destroy()")
                parent.removeView(adView)
            }
            adView.destroy()
        }
        bannerView = null

        // The container is found through the stored activity, so this lookup has to run before
        // activity is cleared below.
        val layout = activity?.findViewById<ViewGroup>(containerId)
        if (layout != null) {
            val root = layout.parent
            if (root is ViewGroup) {
                root.removeView(layout)
            }
        }
        activity = null
    }

    /**
     * 检查 Banner 广告是否已经准备好
     */
    override fun isReady(): Boolean {
        // After destroy the view is null, so this returns false even though loaded is not reset
        // there.
        return bannerView != null && loaded
    }

    /**
     * 隐藏 Banner 广告
     */
    fun hideBanner() {
        val currentActivity = activity ?: return
        val adView = bannerView ?: return
        val layout = currentActivity.findViewById<ViewGroup>(containerId)
        // When the container exists, both stay attached but GONE, so the next show only has to
        // make them visible again.
        if (layout != null) {
            layout.visibility = View.GONE
            adView.visibility = View.GONE
            return
        }
        // Without a container the banner is detached instead, and the next show builds a new
        // container around it.
        val parent = adView.parent
        if (parent is ViewGroup) {
            SDKLog.w(logTag, "[${getAdType().name}] content not found, removing banner from parent")
            parent.removeView(adView)
        }
    }

    override fun onBannerLoaded() {
        loaded = true
        SDKLog.i(logTag, "[${getAdType().name}] Preload successful")

        if (GameSDK.config.debugMode) {
            logLoadedInfo(bannerView?.checkAdStatus()?.atTopAdInfo)
        }
    }

    override fun onBannerFailed(adError: AdError) {
        loaded = false
        SDKLog.e(
            logTag,"Banner ad load failed: placement=${getUnitId()}, code=${adError.code}, message=${adError.desc}"
        )

        if (GameSDK.config.debugMode) {
            logLoadFailed(getUnitId(), adError)
        }
    }

    override fun onBannerClicked(adInfo: ATAdInfo) {
    }

    override fun onBannerShow(adInfo: ATAdInfo) {
        SDKLog.i(logTag, "[${getAdType().name}] Display started - adInfo: $adInfo")
    }

    override fun onBannerClose(adInfo: ATAdInfo) {
        SDKLog.i(logTag, "[${getAdType().name}] Display ended - adInfo: $adInfo")
    }

    override fun onBannerAutoRefreshed(adInfo: ATAdInfo) {
    }

    override fun onBannerAutoRefreshFail(adError: AdError) {
    }
}
