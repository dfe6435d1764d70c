/*
 * Shows an AppLovin MAX banner pinned to the bottom of an activity. loadBanner stores the
 * activity, builds the MaxAdView on first use or after destroy, and requests an ad. This object is
 * the view's listener, so onAdLoaded and onAdLoadFailed set the flag that isReady reads. show puts
 * the view in a full-screen LinearLayout whose id is this object's hash code, or reuses that
 * layout when the activity already has it, and starts auto refresh. hideBanner stops refresh and
 * hides both views, and destroy removes and destroys them and drops the activity; show and
 * hideBanner do nothing before loadBanner.
 */
package ads.interstitial

import android.app.Activity
import android.app.Application
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.ads.AdType
import com.fenvevia.mediation.gamemoven.ads.max.BaseMaxAd
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils

/**
 * 基于MAX的banner广告实现
 *
 * 封装了AppLovin MAX SDK的Banner广告功能，提供简化的API接口
 */
class MaxBannerAd(application: Application) : BaseMaxAd(application), MaxAdViewAdListener {

    private val logTag = "MaxAdManager"

    // 广告视图
    private lateinit var maxBanner: MaxAdView

    // 容器ID，用于标识广告容器
    private val containerId = hashCode()

    // 当前Activity引用
    private var currentActivity: Activity? = null

    /**
     * Written by the listener callbacks below and read by isReady; volatile makes each write
     * visible to other threads at once.
     */
    @Volatile
    private var bannerLoaded: Boolean = false

    // Set by destroy(), so the next loadBanner builds a new view instead of reusing the destroyed one.
    private var bannerDestroyed: Boolean = false

    /**
     * 广告类型
     */
    override fun getAdType(): AdType = AdType.banner

    /**
     * 广告单元ID
     */
    override fun getUnitId(): String = GameSDK.config.applovinBannerUnit

    /**
     * 标签
     */
    override fun getTag(): String = logTag

    /**
     * 广告加载状态（Banner广告不需要单独的加载状态）
     */
    override fun isLoading(): Boolean = false

    /**
     * 广告加载开始时间（Banner广告不需要）
     */
    override fun getLoadStartTime(): Long = 0L

    /**
     * 加载广告 - 必须在Activity上下文中调用
     */
    fun loadBanner(activity: Activity) {
        // The unit is read from the SDK config on every call, so a changed config takes effect at
        // the next load. An empty unit returns before the stored activity or the view is touched.
        val unitId = unitId
        if (unitId.isEmpty()) {
            SDKLog.w(logTag, "[${adType.name}] Unit ID is empty, cannot load banner ad")
            return
        }

        // 保存Activity引用
        currentActivity = activity

        // Cleared before the request so isReady reports false until onAdLoaded answers this load.
        bannerLoaded = false

        // 初始化MaxAdView
        if (!this::maxBanner.isInitialized || bannerDestroyed) {
            // The view is created with the first activity passed in, and again after destroy();
            // other loadBanner calls reuse it and only reload.
            bannerDestroyed = false
            // The view is bound to the activity of the call that creates it. Later calls with
            // another activity reuse it until destroy, and show then moves it into that activity's
            // container.
            maxBanner = MaxAdView(unitId, activity).apply {
                setListener(this@MaxBannerAd)
                setRevenueListener(this@MaxBannerAd)
            }
        }

        // 加载广告
        maxBanner.loadAd()
    }

    override fun load() {

    }

    /**
     * 显示广告 - 必须在主线程调用
     */
    override fun show() {
        // Without an earlier loadBanner there is no activity or view, so show returns without
        // doing anything.
        val activity = currentActivity ?: return
        if (!this::maxBanner.isInitialized) return

        // 查找内容视图
        val contentView = activity.findViewById<ViewGroup>(containerId)

        // 如果内容视图不存在，创建新的
        if (contentView == null) {
            // 设置广告视图尺寸
            val heightDp = if (AppLovinSdkUtils.isTablet(activity)) 90 else 50
            // For example, a phone gets 50 dp, which on a screen with density 3 is 150 px of
            // banner height.
            val heightPx = AppLovinSdkUtils.dpToPx(activity, heightDp)
            maxBanner.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                heightPx
            )

            // 创建容器
            val container = LinearLayout(activity).apply {
                // Tagging the container with containerId lets show, hideBanner and destroy find it
                // again through findViewById. A repeated show then takes the else branch instead
                // of adding a second container.
                id = containerId
                orientation = LinearLayout.VERTICAL
                // The container fills the whole content area, and bottom gravity keeps the banner
                // on the lower edge.
                gravity = Gravity.BOTTOM
            }

            // 安全地处理已有父视图
            maxBanner.parent?.let { parent ->
                if (parent is ViewGroup) {
                    SDKLog.w(logTag, "[${adType.name}] maxBanner already has a parent, removing it before adding to new content")
                    // A view can have only one parent, and addView below throws if the banner is
                    // still attached elsewhere, such as an earlier activity's container.
                    parent.removeView(maxBanner)
                }
            }

            // 添加广告视图到容器
            container.addView(maxBanner)

            // 设置底部边距 (dp)
            val bottomMargin = 0
            // With bottomMargin at 0 the padding is 0 px at any density; 8 dp at density 2.5 would
            // give 20 px.
            val bottomMarginPx = (bottomMargin * activity.resources.displayMetrics.density).toInt()
            container.setPadding(0, 0, 0, bottomMarginPx)

            // 添加容器到Activity
            activity.addContentView(
                container,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            // 设置广告视图可见
            maxBanner.visibility = View.VISIBLE

            // 启动自动刷新
            maxBanner.startAutoRefresh()
        } else {
            // 如果内容视图已存在，确保广告视图在其中
            if (maxBanner.parent != contentView) {
                // 安全地处理已有父视图
                maxBanner.parent?.let { parent ->
                    if (parent is ViewGroup) {
                        // Detaches the banner from any other parent first, because addView needs a
                        // view that has none.
                        parent.removeView(maxBanner)
                    }
                }

                // 添加广告视图
                contentView.addView(maxBanner)
            }

            // 设置内容视图可见
            contentView.visibility = View.VISIBLE
            // Both the container and the banner are made visible, because hideBanner hides both;
            // refresh stopped by hideBanner is restarted here.
            maxBanner.visibility = View.VISIBLE
            maxBanner.startAutoRefresh()

        }
    }

    /**
     * 检查广告是否已加载
     */
    override fun isReady(): Boolean = this::maxBanner.isInitialized && bannerLoaded

    /**
     * 隐藏banner广告
     */
    fun hideBanner() {
        val activity = currentActivity ?: return
        if (!this::maxBanner.isInitialized) return

        // 查找内容视图
        val contentView = activity.findViewById<ViewGroup>(containerId)
        if (contentView != null) {
            // 使用setExtraParameter在设置可见性前设置参数
            maxBanner.setExtraParameter("allow_pause_auto_refresh_immediately", "true")

            // 然后停止自动刷新
            maxBanner.stopAutoRefresh()

            // 隐藏视图
            contentView.visibility = View.GONE
            // The container stays in the layout, so the next show reuses it through the else
            // branch.
            maxBanner.visibility = View.GONE

        } else {
            // 如果内容视图不存在，但maxBanner有父视图，也需要处理
            maxBanner.parent?.let { parent ->
                if (parent is ViewGroup) {
                    // On this path the banner is only detached; auto refresh is not stopped and
                    // nothing is hidden.
                    SDKLog.w(logTag, "[${adType.name}] content not found, removing maxBanner from parent")
                    parent.removeView(maxBanner)
                }
            }
        }
    }

    /**
     * 销毁广告和所有资源
     */
    override fun destroy() {
        // 从父视图中移除并销毁广告
        if (this::maxBanner.isInitialized) {
            // The banner is detached before it is destroyed, and its container is removed further
            // down.
            maxBanner.parent?.let { parent ->
                if (parent is ViewGroup) {
                    SDKLog.d(logTag, "[${adType.name}] Removing maxBanner from parent in destroy()")
                    parent.removeView(maxBanner)
                }
            }

            // 销毁广告视图
            maxBanner.destroy()
            bannerDestroyed = true
        }
        // A destroyed view holds no ad, so isReady reports false until the next load succeeds.
        bannerLoaded = false

        // 清理容器视图
        val contentView = currentActivity?.findViewById<ViewGroup>(containerId)
        // The container lookup needs currentActivity, so it runs before that reference is cleared.
        // It does nothing if show never added a container.
        if (contentView != null && contentView.parent is ViewGroup) {
            val parent = contentView.parent as ViewGroup
            parent.removeView(contentView)
        }

        // 清除Activity引用
        currentActivity = null
    }

    // MaxAdViewAdListener 实现

    override fun onAdLoaded(ad: MaxAd) {
        // Makes isReady true; loadBanner clears the flag again before its next request.
        bannerLoaded = true
        SDKLog.i(logTag, "[${adType.name}] Preload successful - network: ${ad.networkName}")
        // 仅在debug模式下打印详细日志
        if (GameSDK.config.debugMode) {
            printfLogWithLoaded(ad)
        }
    }

    override fun onAdDisplayed(ad: MaxAd) {
        SDKLog.i(logTag, "[${adType.name}] Display started - network: ${ad.networkName}")
    }

    override fun onAdClicked(ad: MaxAd) {
        // Banner广告不记录点击状态
    }

    override fun onAdHidden(ad: MaxAd) {
        SDKLog.i(logTag, "[${adType.name}] Display ended - network: ${ad.networkName}")
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // After a failure isReady stays false, and nothing here schedules another attempt, so a
        // new loadBanner call is needed.
        bannerLoaded = false
        SDKLog.e(logTag, "Banner ad load failed: UnitId=$adUnitId, code=${error.code}, message=${error.message}")
        // 仅在debug模式下打印详细日志
        if (GameSDK.config.debugMode) {
            printfLogWithLoaded(adUnitId, error)
        }
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
    }

    override fun onAdExpanded(ad: MaxAd) {
    }

    override fun onAdCollapsed(ad: MaxAd) {
    }

}
