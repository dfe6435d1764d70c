/*
 * Runs an ad SDK and its ads as a singleton that listens to activity lifecycle events. init stores
 * the Application and registers the callbacks. The first non-ad activity that is created or
 * resumed starts a UMP consent request, and initToponSdk then starts ATSDK. Load requests made
 * before startup finishes are queued in pendingInitCallbacks, at most one per activity through
 * pendingActivities, and run on the main thread once startup completes. After that, loadAd creates
 * and loads the banner, open, interstitial and two reward ad objects, and the show and revenue
 * methods walk a per-type fallback chain, tagging each play with a request id in
 * AdPlayContextStore.
 */
package com.fenvevia.mediation.gamemoven.ads.topon

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.ads.AdPlayContext
import com.fenvevia.mediation.gamemoven.ads.AdPlayContextStore
import com.fenvevia.mediation.gamemoven.ads.AdType
import com.fenvevia.mediation.gamemoven.analytics.AnalyticsUtils
import com.fenvevia.mediation.gamemoven.utils.CacheManager
import com.fenvevia.mediation.gamemoven.utils.FirebaseRemoteConfigHelper
import com.fenvevia.mediation.gamemoven.utils.LocaleUtils
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.secmtp.sdk.core.api.ATSDK
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** TopOn SDK 入口 */
internal object ToponAdManager : Application.ActivityLifecycleCallbacks {
    /**
     * Main-thread handler. It runs the queued startup callbacks, registers lifecycle callbacks
     * when called off the main thread, delays the consent result by 300 ms and schedules the
     * timeout check.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Work waiting for startup to finish. Items are added by tryRequestConsentAndInitSdk, loadAd
     * and ensureInitialized, and runPendingInitCallbacks copies and clears the list under its own
     * lock.
     */
    private val pendingInitCallbacks = Collections.synchronizedList(mutableListOf<() -> Unit>())
    /**
     * Holds each activity that already has a deferred loadAd queued, so repeated lifecycle events
     * queue only one per activity. A callback removes its activity when it runs, and initToponSdk
     * clears the whole set once startup completes.
     */
    private val pendingActivities = Collections.synchronizedSet(mutableSetOf<Activity>())
    /**
     * UMP consent state, fetched in init or ensureInitialized. When it is null, requestConsentInfo
     * skips the consent step and goes straight to startup.
     */
    private var consentInformation: ConsentInformation? = null
    /**
     * True while a consent request is outstanding, which blocks a second request.
     * initSdkAfterConsent sets it back to false when the consent flow ends.
     */
    @Volatile private var consentRequested = false
    /**
     * Set only after registerActivityLifecycleCallbacks succeeds, so a failed registration can be
     * retried.
     */
    @Volatile private var lifecycleRegistered = false

    // 记录上次自动 loadAd 的时间
    private var lastAutoLoadTime: Long = 0
    // 自动 loadAd 的冷却时间（毫秒）
    private val autoLoadCooldownMs = 10_000L
    // 兜底广告预热防抖间隔（毫秒）
    private val FALLBACK_WARMUP_INTERVAL_MS = 5_000L
    /**
     * Last warmup time in epoch ms for each ad type. A missing entry counts as 0, so the first
     * warmup of a type always passes the 5-second check.
     */
    private val lastFallbackWarmupTimes = ConcurrentHashMap<AdType, Long>()

    /**
     * The last resumed activity that is not an ad-SDK activity. It is cleared only when that same
     * activity is destroyed, and every show and warmup path reads it.
     */
    var currentActivity: Activity? = null
        private set
    private var appContext: Application? = null
    /**
     * Ad objects are created lazily with the Application context, by ensureAdObjectCreated or
     * loadAd, and then reused. Null means that type has not been created yet.
     */
    private var bannerAd: BannerAd? = null
    private var openAd: OpenAd? = null
    var interstitialAd: InterstitialAd? = null
    var rewardItemAd: ToponRewardAd? = null
    var rewardCashAd: ToponRewardCashAd? = null

    /**
     * Only records the Application, fetches consent information and registers lifecycle callbacks.
     * The SDK itself starts later, from the first qualifying activity event.
     */
    fun init(context: Application) {
        if (ToponSdkState.initialized) return
        appContext = context
        if (consentInformation == null) {
            consentInformation = UserMessagingPlatform.getConsentInformation(context)
        }
        registerLifecycleCallbacks(context)
    }

    /**
     * Takes one of three paths. If startup is already running, it only queues loadAdFromPending
     * for this activity. If a consent request is already outstanding, it returns without queuing
     * anything. Otherwise it starts the consent request and queues loadAdDeferred. In every path a
     * given activity is queued at most once.
     */
    fun tryRequestConsentAndInitSdk(activity: Activity) {
        if (ToponSdkState.initialized) return
        if (ToponSdkState.initInProgress) {
            if (!pendingActivities.contains(activity)) {
                pendingActivities.add(activity)
                pendingInitCallbacks.add { loadAdFromPending(activity) }
            }
            return
        }
        if (consentRequested) return
        consentRequested = true
        // When consentInformation is null, the callback runs before this call returns, so startup
        // can finish before the activity is queued below. The queued load still runs because
        // initToponSdk posts runPendingInitCallbacks rather than calling it directly.
        requestConsentInfo(activity) { initSdkAfterConsent(activity) }
        if (!pendingActivities.contains(activity)) {
            pendingActivities.add(activity)
            pendingInitCallbacks.add { loadAdDeferred(activity) }
        }
    }

    /**
     * Starts ATSDK once. initInProgress blocks re-entry while it runs. The initialized flag is set
     * as soon as ATSDK.init returns, and then the queued callbacks are posted, the current
     * activity's ads are loaded and the timeout check is scheduled.
     */
    fun initToponSdk(context: Application) {
        if (ToponSdkState.initialized) {
            return
        }
        if (ToponSdkState.initInProgress) {
            return
        }
        ToponSdkState.initInProgress = true

        SDKLog.i("ToponAdManager", "Initializing TopOn SDK")

        val consentStatus = consentInformation?.consentStatus
        AnalyticsUtils.logProgramEvent("Android_TopOn_ConsentStatus_BeforeInit", mutableMapOf("consentStatus" to (consentStatus?.toString() ?: "NULL")))
        val remoteAppId = FirebaseRemoteConfigHelper.getToponAppId()
        // A non-empty remote-config value wins. For example, if getToponAppId returns "", the
        // appId comes from GameSDK.config.toponAppId. The key below follows the same rule.
        val appId = if (remoteAppId.isNotEmpty()) remoteAppId else GameSDK.config.toponAppId

        val remoteAppKey = FirebaseRemoteConfigHelper.getToponAppKey()
        val appKey = if (remoteAppKey.isNotEmpty()) remoteAppKey else GameSDK.config.toponAppKey

        ATSDK.setNetworkLogDebug(GameSDK.config.debugMode)

        ATSDK.init(context, appId, appKey)
        ToponSdkState.initialized = true
        ToponSdkState.initInProgress = false
        SDKLog.i("ToponAdManager", "[ToponSdkState] markInitialized() - state changed: initialized=true, initInProgress=false")
        SDKLog.i("ToponAdManager", "TopOn SDK initialized successfully")
        AnalyticsUtils.logProgramEvent("ToponSdk_State_InitComplete", mutableMapOf("initialized" to ToponSdkState.initialized, "initInProgress" to ToponSdkState.initInProgress))
        // The first successful startup on a device sends "user_init_topon" once, saves the flag in
        // the device log record and stores the UTC date. Every startup then sends
        // "user_init_topon_success".
        if (!CacheManager.getDeviceLogRecord().isUserInitMax) {
            AnalyticsUtils.logProgramEvent("user_init_topon")
            val deviceLogRecord = CacheManager.getDeviceLogRecord()
            deviceLogRecord.isUserInitMax = true
            CacheManager.setDeviceLogRecord(deviceLogRecord)
            CacheManager.setUserMaxInitTime(LocaleUtils.getCurrentUTCDate())
        }
        AnalyticsUtils.logProgramEvent("user_init_topon_success")
        // Queued callbacks run on the main thread after this method returns. pendingActivities is
        // cleared now so the set no longer blocks new entries.
        mainHandler.post { runPendingInitCallbacks() }
        pendingActivities.clear()

        // Loads ads at once for the current activity. Any queued loadAd for the same activity runs
        // later, and loadAdByType then skips the open, interstitial and reward ads that are
        // already ready or loading.
        val activity = currentActivity
        if (activity != null) {
            SDKLog.i("ToponAdManager", "[Init] SDK init finished, force loading ads with currentActivity: ${activity.javaClass.simpleName}")
            if (!isAdSdkActivity(activity)) {
                SDKLog.i("ToponAdManager", "[Init] Calling loadAd() after SDK initialization")
                loadAd(activity)
            } else {
                SDKLog.i("ToponAdManager", "[Init] Current activity is AdSdkActivity, skipping loadAd()")
            }
        } else {
            SDKLog.w("ToponAdManager", "[Init] SDK init finished but no currentActivity available, ads will be loaded on next Activity resume")
        }

        // The check fires 10 seconds later and reports only if the state still shows startup in
        // progress and not initialized.
        scheduleInitTimeoutCheck()
    }

    /**
     * Only reports whether a banner object exists; it never creates one.
     */
    fun initBanner(): Boolean {
        return bannerAd != null
    }

    /**
     * Shows the open ad only when it is already ready. Unlike showAdByType, a miss here neither
     * reports an error nor starts a load.
     */
    fun showOpenAd() {
        val activity = currentActivity
        SDKLog.i(
            "ToponAdManager",
            "[ShowOpenAd] called - currentActivity=${activity?.javaClass?.simpleName}, " +
                "isAdSdkActivity=${activity?.let { isAdSdkActivity(it) }}, " +
                "openAdExists=${openAd != null}, openAdReady=${openAd?.isReady()}"
        )
        if (activity == null) {
            SDKLog.w("ToponAdManager", "[ShowOpenAd] currentActivity is null, cannot show open ad")
            return
        }
        if (isAdSdkActivity(activity)) {
            SDKLog.w("ToponAdManager", "[ShowOpenAd] currentActivity is AdSdkActivity, skip showing open ad")
            return
        }
        if (openAd?.isReady() == true) {
            SDKLog.i("ToponAdManager", "[ShowOpenAd] open ad is ready, calling OpenAd.show()")
            openAd?.showAd(activity)
        } else {
            SDKLog.i("ToponAdManager", "[ShowOpenAd] open ad not ready in showOpenAd(), skipping show")
        }
    }

    /**
     * If no banner object exists yet, both branches do nothing.
     */
    fun showBanner(isShow: Boolean) {
        if (isShow) {
            bannerAd?.show()
        } else {
            bannerAd?.hideBanner()
        }
    }

    fun showRewardItemAd(businessAdType: String? = null) {
        val activity = currentActivity
        if (activity == null || isAdSdkActivity(activity)) return
        // If nothing in the fallback chain is ready, the requested type itself is played, and
        // showAdByType then reports an error and reloads it. The stored context keeps the
        // requested type, while requestIdByAdType is keyed by the type actually played. For
        // example, if item_reward is not ready but cash_reward is, the context says item_reward
        // under the key cash_reward.
        val playedAdType = findFirstReadyAd(AdType.item_reward) ?: AdType.item_reward
        val requestId = UUID.randomUUID().toString()
        AdPlayContextStore.contextsByRequestId[requestId] = AdPlayContext(requestId, AdType.item_reward, businessAdType, System.currentTimeMillis())
        AdPlayContextStore.requestIdByAdType[playedAdType] = requestId
        showAdByType(playedAdType, activity)
    }

    fun showRewardCashAd(businessAdType: String? = null) {
        val activity = currentActivity
        if (activity == null || isAdSdkActivity(activity)) return
        // Same flow as showRewardItemAd, with the fallback chain cash_reward then item_reward.
        val playedAdType = findFirstReadyAd(AdType.cash_reward) ?: AdType.cash_reward
        val requestId = UUID.randomUUID().toString()
        AdPlayContextStore.contextsByRequestId[requestId] = AdPlayContext(requestId, AdType.cash_reward, businessAdType, System.currentTimeMillis())
        AdPlayContextStore.requestIdByAdType[playedAdType] = requestId
        showAdByType(playedAdType, activity)
    }

    fun showInterstitialAd(businessAdType: String? = null) {
        val activity = currentActivity
        if (activity == null || isAdSdkActivity(activity)) return
        // Same flow, with the chain interstitial, item_reward, cash_reward. A reward ad can
        // therefore be played for an interstitial request.
        val playedAdType = findFirstReadyAd(AdType.interstitial) ?: AdType.interstitial
        val requestId = UUID.randomUUID().toString()
        AdPlayContextStore.contextsByRequestId[requestId] = AdPlayContext(requestId, AdType.interstitial, businessAdType, System.currentTimeMillis())
        AdPlayContextStore.requestIdByAdType[playedAdType] = requestId
        showAdByType(playedAdType, activity)
    }

    // 获取指定广告类型的 eCPM
    // 若目标类型 eCPM <= 0，按 fallback 链依次尝试兜底（如 cash_reward → item_reward）。
    fun getAdRevenue(adType: AdType): Double? {
        // Walks the fallback chain and counts only ad objects whose underlying SDK ad reports
        // ready. Revenue is read from the current ad status when available, otherwise from the ad
        // info cached on the wrapper object.
        for ((index, candidateType) in getFallbackChain(adType).withIndex()) {
            val rawRevenue = when (candidateType) {
                AdType.item_reward -> {
                    val ad = rewardItemAd
                    val rewardVideoAd = ad?.rewardVideoAd
                    if (ad != null && rewardVideoAd != null && rewardVideoAd.isAdReady) {
                        (rewardVideoAd.checkAdStatus()?.atTopAdInfo ?: ad.adInfo)?.publisherRevenue
                    } else null
                }
                AdType.cash_reward -> {
                    val ad = rewardCashAd
                    val rewardVideoAd = ad?.rewardVideoAd
                    if (ad != null && rewardVideoAd != null && rewardVideoAd.isAdReady) {
                        (rewardVideoAd.checkAdStatus()?.atTopAdInfo ?: ad.adInfo)?.publisherRevenue
                    } else null
                }
                AdType.interstitial -> {
                    val ad = interstitialAd
                    val interstitial = ad?.interstitialAd
                    if (ad != null && interstitial != null && interstitial.isAdReady) {
                        (interstitial.checkAdStatus()?.atTopAdInfo ?: ad.adInfo)?.publisherRevenue
                    } else null
                }
                // The open ad exposes its SDK ad through a field named interstitialAd, and its
                // revenue is read the same way as the interstitial's.
                AdType.open -> {
                    val ad = openAd
                    val interstitial = ad?.interstitialAd
                    if (ad != null && interstitial != null && interstitial.isAdReady) {
                        (interstitial.checkAdStatus()?.atTopAdInfo ?: ad.adInfo)?.publisherRevenue
                    } else null
                }
                else -> null
            }
            // Revenue must be strictly positive to be used. For example, for an interstitial
            // request where the interstitial is not ready, item_reward is ready with 0.0 and
            // cash_reward is ready with 0.02, the loop returns 0.02 at index 2.
            if (rawRevenue != null && rawRevenue > 0.0) {
                if (index > 0) {
                    SDKLog.i(
                        "ToponAdManager",
                        "[getAdRevenue] ${adType.name} using fallback (${candidateType.name}): $rawRevenue"
                    )
                    // 兜底预热：对 fallback 链中被跳过的更前位置发起 load()
                    val fallbackAt = getFallbackChain(adType).indexOf(candidateType)
                    if (fallbackAt > 0) {
                        val activity = currentActivity
                        if (activity != null && !isAdSdkActivity(activity)) {
                            getFallbackChain(adType).subList(0, fallbackAt).forEach {
                                warmupFallbackAd(it, activity, adType, candidateType)
                            }
                        }
                    }
                }
                return rawRevenue
            }
        }
        return null
    }

    /**
     * Logs the open ad's state and returns the object itself, which is null until loadAd or
     * ensureAdObjectCreated creates it.
     */
    fun getOpenAd(): OpenAd? {
        SDKLog.i(
            "ToponAdManager",
            "[open][GetOpenAd] getOpenAd() called - openAdExists=${openAd != null}, " +
                    "ready=${openAd?.isReady()}, isLoading=${openAd?.loading}, " +
                    "loadStartTime=${openAd?.loadTime}"
        )
        return openAd
    }

    // 确保指定广告类型的广告对象已创建
    fun ensureAdObjectCreated(adType: AdType, activity: Activity) {
        SDKLog.i("ToponAdManager", "[EnsureAdObject] ensureAdObjectCreated() called - adType: ${adType.name}, activity: ${activity.javaClass.simpleName}")
        // Each type is created at most once, with activity.application, and later calls leave the
        // existing object alone. Banner objects are created only in loadAd.
        when (adType) {
            AdType.banner -> {
                SDKLog.i("ToponAdManager", "[EnsureAdObject] ensureAdObjectCreated() - banner handled separately, skip")
            }
            AdType.open -> {
                if (openAd == null) {
                    SDKLog.i("ToponAdManager", "[EnsureAdObject] ensureAdObjectCreated() - creating OpenAd")
                    openAd = OpenAd(activity.application)
                    SDKLog.i("ToponAdManager", "[EnsureAdObject] ensureAdObjectCreated() - OpenAd created successfully")
                } else {
                    SDKLog.i("ToponAdManager", "[EnsureAdObject] ensureAdObjectCreated() - OpenAd already exists")
                }
            }
            AdType.interstitial -> {
                if (interstitialAd == null) {
                    SDKLog.i("ToponAdManager", "[EnsureAdObject] ensureAdObjectCreated() - creating InterstitialAd")
                    interstitialAd = InterstitialAd(activity.application)
                    SDKLog.i("ToponAdManager", "[EnsureAdObject] ensureAdObjectCreated() - InterstitialAd created successfully")
                } else {
                    SDKLog.i("ToponAdManager", "[EnsureAdObject] ensureAdObjectCreated() - InterstitialAd already exists")
                }
            }
            AdType.item_reward -> {
                if (rewardItemAd == null) {
                    SDKLog.i("ToponAdManager", "[EnsureAdObject] ensureAdObjectCreated() - creating ToponRewardItemAd")
                    rewardItemAd = ToponRewardAd(activity.application)
                    SDKLog.i("ToponAdManager", "[EnsureAdObject] ensureAdObjectCreated() - ToponRewardItemAd created successfully, object: ${rewardItemAd != null}")
                } else {
                    SDKLog.i("ToponAdManager", "[EnsureAdObject] ensureAdObjectCreated() - ToponRewardItemAd already exists")
                }
            }
            AdType.cash_reward -> {
                if (rewardCashAd == null) {
                    SDKLog.i("ToponAdManager", "[EnsureAdObject] ensureAdObjectCreated() - creating ToponRewardCashAd")
                    rewardCashAd = ToponRewardCashAd(activity.application)
                    SDKLog.i("ToponAdManager", "[EnsureAdObject] ensureAdObjectCreated() - ToponRewardCashAd created successfully")
                } else {
                    SDKLog.i("ToponAdManager", "[EnsureAdObject] ensureAdObjectCreated() - ToponRewardCashAd already exists")
                }
            }
        }
    }

    // 按广告类型加载广告，确保 SDK 已初始化
    fun loadAdByType(adType: AdType, activity: Activity) {
        SDKLog.i("ToponAdManager", "[LoadAdByType] loadAdByType() called - adType: ${adType.name}, activity: ${activity.javaClass.simpleName}, initialized: ${ToponSdkState.initialized}")
        // The block runs now if the SDK is initialized. Otherwise it is queued, and consent and
        // startup may be started, so ensureAdObjectCreated and load always run after startup. For
        // an ad-SDK activity the block is dropped.
        ensureInitialized(activity) {
            SDKLog.i("ToponAdManager", "[LoadAdByType] loadAdByType() - SDK initialized, ensuring ad object created for: ${adType.name}")
            // 确保广告对象已创建
            ensureAdObjectCreated(adType, activity)
            val ad = when (adType) {
                AdType.item_reward -> rewardItemAd
                AdType.cash_reward -> rewardCashAd
                AdType.interstitial -> interstitialAd
                AdType.open -> openAd
                AdType.banner -> null
            }
            SDKLog.i("ToponAdManager", "[LoadAdByType] loadAdByType() - ad object after ensure: ${ad != null}, adType: ${adType.name}")
            if (ad == null) {
                SDKLog.e("ToponAdManager", "[LoadAdByType] loadAdByType() - Ad object is null for type: ${adType.name}")
                return@ensureInitialized
            }
            val isReady = ad.isReady()
            val isLoading = ad.isLoading()
            // getLoadStartedAt is an epoch-millisecond start time. Example: a start of 0
            // gives an elapsed time of decades, so the ad never counts as still loading.
            val timeSinceLoadStart = System.currentTimeMillis() - ad.getLoadStartedAt()
            SDKLog.i("ToponAdManager", "[LoadAdByType] loadAdByType() - ad status for ${adType.name}: isReady=$isReady, isLoading=$isLoading, timeSinceLoadStart=${timeSinceLoadStart}ms")
            // 如果广告已经准备好，不需要重复加载
            if (isReady) {
                SDKLog.i("ToponAdManager", "[LoadAdByType] loadAdByType() - ad ${adType.name} is already ready, skipping load")
                return@ensureInitialized
            }
            // 如果广告正在加载中且未超过10秒，跳过；超过10秒视为超时，允许重新加载
            if (isLoading && timeSinceLoadStart < 10_000L) {
                SDKLog.i("ToponAdManager", "[LoadAdByType] loadAdByType() - ad ${adType.name} is loading and within timeout, skipping load")
                return@ensureInitialized
            }
            
            // 执行加载
            SDKLog.i("ToponAdManager", "[LoadAdByType] loadAdByType() - calling ad.load() for ${adType.name}")
            AnalyticsUtils.logProgramEvent("Android_LoadAd_$adType", mutableMapOf("adType" to adType.name, "isLoading" to isLoading, "loadStart" to ad.getLoadStartedAt(), "ready" to isReady))
            // The load starts only when the ad is not ready and is either not loading or has been
            // loading for at least 10 seconds. For example, loading with 12_000 ms elapsed
            // reloads, and loading with 3_000 ms elapsed skips.
            ad.load()
            SDKLog.i("ToponAdManager", "[LoadAdByType] loadAdByType() - ad.load() called for ${adType.name}")
        }
    }

    // 判断 Activity 是否为广告 SDK 控制的 Activity
    private fun isAdSdkActivity(activity: Activity): Boolean {
        // Returns true for any activity whose class name or package starts with a listed ad-SDK
        // prefix. If the config lists app activity prefixes, a match returns false and anything
        // else returns true. For example, with prefixes ["com.game"], com.game.MainActivity is the
        // game's (false) and com.other.Foo is not (true). With no prefixes configured, every class
        // not in the ad list returns false.
        val className = activity.javaClass.name
        val packageName = activity.javaClass.`package`?.name ?: ""
        val appPackage = activity.packageName
        val adSdkPrefixes = listOf(
            "com.secmtp.sdk",
            "com.applovin",
            "com.ironsource",
            "com.unity3d",
            "com.google.android.gms.ads",
            "com.facebook.ads",
            "com.vungle",
            "com.adcolony",
            "com.tapjoy",
            "com.inmobi",
            "com.mopub",
            "com.chartboost",
            "com.admob",
            "com.startapp",
            "com.mintegral",
            "com.mbridge",
            "com.bytedance",
            "com.bigossp",
            "sg.bigo.ads",
            "com.pangle",
            "com.bykv",
            "com.hyprmx",
            "com.fyber",
            "com.linecorp.ads",
            "com.mobilefuse",
            "com.moloco",
            "com.pubmatic.sdk.openwrap",
            "com.smaato.sdk",
            "com.verve.sdk"
        )
        for (prefix in adSdkPrefixes) {
            if (className.startsWith(prefix) || packageName.startsWith(prefix)) {
                return true
            }
        }
        val appActivityPackagePrefixes = GameSDK.config.appActivityPackagePrefixes
        if (appActivityPackagePrefixes.isNotEmpty()) {
            for (pkg in appActivityPackagePrefixes) {
                if (className == pkg || className.startsWith("$pkg.") || packageName.startsWith(pkg)) {
                    return false
                }
            }
            // Prefixes are configured and none matched, so this activity is not the game's.
            return true
        }
        return false
    }

    /**
     * Decides in order: never for ad-SDK activities; yes if no banner, interstitial or reward
     * object exists; if any of the three interstitial or reward ads is missing or not ready, yes
     * unless one of them is loading; if all three are ready, yes only after the 10-second
     * cooldown. The open ad plays no part. The loading flag is read here without the 10-second
     * cutoff that loadAdByType applies.
     */
    private fun shouldAutoLoadAd(activity: Activity): Boolean {
        SDKLog.i("ToponAdManager", "[AutoLoad] shouldAutoLoadAd() called - activity: ${activity.javaClass.simpleName}")
        if (isAdSdkActivity(activity)) {
            SDKLog.i("ToponAdManager", "[AutoLoad] shouldAutoLoadAd() - isAdSdkActivity=true, return false")
            return false
        }
        val hasAnyAdObject = bannerAd != null || interstitialAd != null || rewardItemAd != null || rewardCashAd != null
        SDKLog.i("ToponAdManager", "[AutoLoad] shouldAutoLoadAd() - hasAnyAdObject: $hasAnyAdObject (bannerAd: ${bannerAd != null}, interstitialAd: ${interstitialAd != null}, rewardItemAd: ${rewardItemAd != null}, rewardCashAd: ${rewardCashAd != null})")
        // 如果没有任何广告对象，需要加载
        if (!hasAnyAdObject) {
            SDKLog.i("ToponAdManager", "[AutoLoad] shouldAutoLoadAd() - no ad objects exist, return true")
            return true
        }
        // 检查广告状态：如果有广告对象未准备好且未在加载中，应该加载
        val hasUnreadyAds = !(interstitialAd?.isReady() == true && rewardItemAd?.isReady() == true && rewardCashAd?.isReady() == true)
        SDKLog.i("ToponAdManager", "[AutoLoad] shouldAutoLoadAd() - hasUnreadyAds: $hasUnreadyAds (interstitialReady: ${interstitialAd?.isReady()}, rewardItemReady: ${rewardItemAd?.isReady()}, rewardCashReady: ${rewardCashAd?.isReady()})")
        if (hasUnreadyAds) {
            // 检查是否有广告正在加载中
            val hasLoadingAds = interstitialAd?.loading == true || rewardItemAd?.loading == true || rewardCashAd?.loading == true
            SDKLog.i("ToponAdManager", "[AutoLoad] shouldAutoLoadAd() - hasLoadingAds: $hasLoadingAds (interstitialLoading: ${interstitialAd?.loading}, rewardItemLoading: ${rewardItemAd?.loading}, rewardCashLoading: ${rewardCashAd?.loading})")
            // 如果有广告正在加载中，不触发新的加载，避免重复请求
            if (hasLoadingAds) {
                SDKLog.i("ToponAdManager", "[AutoLoad] shouldAutoLoadAd() - ads are loading, return false")
                return false
            }
            // 有广告未准备好且未在加载中，需要加载
            SDKLog.i("ToponAdManager", "[AutoLoad] shouldAutoLoadAd() - has unready ads and no loading ads, return true")
            return true
        }
        // 所有广告都准备好了，检查冷却时间，避免频繁加载已准备好的广告
        val timeSinceLastAutoLoad = System.currentTimeMillis() - lastAutoLoadTime
        SDKLog.i("ToponAdManager", "[AutoLoad] shouldAutoLoadAd() - timeSinceLastAutoLoad: ${timeSinceLastAutoLoad}ms, cooldown: ${autoLoadCooldownMs}ms")
        if (timeSinceLastAutoLoad < autoLoadCooldownMs) {
            SDKLog.i("ToponAdManager", "[AutoLoad] shouldAutoLoadAd() - within cooldown period, return false")
            return false
        }
        // 所有广告都准备好了，且超过冷却时间，允许再次加载
        SDKLog.i("ToponAdManager", "[AutoLoad] shouldAutoLoadAd() - all ads ready and cooldown passed, return true")
        return true
    }

    /**
     * Only starts consent and startup when needed. It does not set currentActivity, which happens
     * on resume.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        SDKLog.i("ToponAdManager", "[Lifecycle] onActivityCreated() called - activity: ${activity.javaClass.simpleName}")
        if (isAdSdkActivity(activity)) {
            SDKLog.i("ToponAdManager", "[Lifecycle] onActivityCreated() - isAdSdkActivity=true, skipping")
            return
        }
        SDKLog.i("ToponAdManager", "[Lifecycle] onActivityCreated() - SDK initialized: ${ToponSdkState.initialized}")
        if (!ToponSdkState.initialized) {
            SDKLog.i("ToponAdManager", "[Lifecycle] onActivityCreated() - SDK not initialized, calling tryRequestConsentAndInitSdk()")
            tryRequestConsentAndInitSdk(activity)
        } else {
            SDKLog.i("ToponAdManager", "[Lifecycle] onActivityCreated() - SDK already initialized, no action needed")
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    /**
     * currentActivity and the banner's activity are updated before the startup check, so show
     * calls have an activity even while startup is still pending.
     */
    override fun onActivityResumed(activity: Activity) {
        SDKLog.i("ToponAdManager", "[Lifecycle] onActivityResumed() called - activity: ${activity.javaClass.simpleName}")
        if (isAdSdkActivity(activity)) {
            SDKLog.i("ToponAdManager", "[Lifecycle] onActivityResumed() - isAdSdkActivity=true, skipping")
            return
        }
        currentActivity = activity
        bannerAd?.activity = activity
        SDKLog.i("ToponAdManager", "[Lifecycle] onActivityResumed() - SDK initialized: ${ToponSdkState.initialized}")
        if (!ToponSdkState.initialized) {
            SDKLog.i("ToponAdManager", "[Lifecycle] onActivityResumed() - SDK not initialized, calling tryRequestConsentAndInitSdk()")
            tryRequestConsentAndInitSdk(activity)
        } else {
            SDKLog.i("ToponAdManager", "[Lifecycle] onActivityResumed() - SDK initialized, checking shouldAutoLoadAd()")
            // SDK已初始化，检查Activity是否需要自动加载广告
            val shouldAutoLoad = shouldAutoLoadAd(activity)
            SDKLog.i("ToponAdManager", "[Lifecycle] onActivityResumed() - shouldAutoLoadAd() returned: $shouldAutoLoad")
            if (shouldAutoLoad) {
                // 记录加载时间，在冷却期内避免重复加载
                lastAutoLoadTime = System.currentTimeMillis()
                SDKLog.i("ToponAdManager", "[Lifecycle] onActivityResumed() - calling loadAd()")
                loadAd(activity)
            } else {
                SDKLog.i("ToponAdManager", "[Lifecycle] onActivityResumed() - shouldAutoLoadAd() returned false, not calling loadAd()")
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * A destroyed activity clears currentActivity only when it is the one stored; any other
     * activity leaves it unchanged.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (isAdSdkActivity(activity)) return
        // 处理 Activity 销毁
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    /**
     * Loads one skipped fallback type, passing three gates: it is not ready, it is not loading for
     * less than 10 seconds, and at least 5 seconds have passed since its last warmup. For example,
     * now = 20_000 with a last warmup at 17_000 gives 3_000 < 5_000, so it skips. A null ad object
     * passes the gates, and loadAdByType then creates it.
     */
    private fun warmupFallbackAd(adType: AdType, activity: Activity, requestedType: AdType, resolvedType: AdType) {
        val ad = when (adType) {
            AdType.item_reward -> rewardItemAd
            AdType.cash_reward -> rewardCashAd
            AdType.interstitial -> interstitialAd
            AdType.open -> openAd
            AdType.banner -> null
        }
        if (ad?.isReady() == true) {
            return
        }
        val now = System.currentTimeMillis()
        if (ad?.isLoading() == true && now - ad.getLoadStartedAt() < 10_000L) {
            return
        }
        val lastWarmupAt = lastFallbackWarmupTimes[adType] ?: 0L
        if (now - lastWarmupAt < FALLBACK_WARMUP_INTERVAL_MS) {
            return
        }
        // The timestamp is saved before loading, so a load that fails still waits out the
        // interval.
        lastFallbackWarmupTimes[adType] = now
        SDKLog.i(
            "ToponAdManager",
            "[FallbackWarmup] trigger loadAdByType missed=${adType.name}, requested=${requestedType.name}, resolved=${resolvedType.name}"
        )
        loadAdByType(adType, activity)
    }

    /**
     * Registration always happens on the main thread, posted from other threads.
     * registerLifecycleCallbacksNow checks the flag again because more than one call can be posted
     * before the first one runs.
     */
    fun registerLifecycleCallbacks(application: Application) {
        if (lifecycleRegistered) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            registerLifecycleCallbacksNow(application)
        } else {
            mainHandler.post { registerLifecycleCallbacksNow(application) }
        }
    }

    /**
     * Before startup, it queues one loadAd per activity and returns. After startup, the banner and
     * open ad load only when their placement ids are non-empty, while the interstitial and both
     * reward ads always go through loadAdByType. loadBanner is called on every pass without a
     * readiness check.
     */
    fun loadAd(activity: Activity) {
        SDKLog.i("ToponAdManager", "[LoadAd] loadAd() called - activity: ${activity.javaClass.simpleName}, initialized: ${ToponSdkState.initialized}")
        if (!ToponSdkState.initialized) {
            SDKLog.i("ToponAdManager", "[LoadAd] loadAd() - SDK not initialized, adding to pending list")
            if (!pendingActivities.contains(activity)) {
                pendingActivities.add(activity)
                pendingInitCallbacks.add { loadAdOnInitCallback(activity) }
            }
            return
        }

        val bannerExists = bannerAd != null
        val openExists = openAd != null
        SDKLog.i("ToponAdManager", "[LoadAd] loadAd() - starting to load ads, bannerAd exists: $bannerExists, openAd exists: $openExists")
        
        if (GameSDK.config.toponBannerPlacement.isNotEmpty()) {
            if (bannerAd == null) {
                SDKLog.i("ToponAdManager", "[LoadAd] loadAd() - creating BannerAd")
                bannerAd = BannerAd(activity.application)
            }
            SDKLog.i("ToponAdManager", "[LoadAd] loadAd() - loading BannerAd")
            bannerAd?.loadBanner(activity)
        } else {
            SDKLog.i("ToponAdManager", "[LoadAd] loadAd() - banner placement ID is empty, skipping banner ad")
        }
        if (GameSDK.config.toponOpenPlacement.isNotEmpty()) {
            if (openAd == null) {
                SDKLog.i("ToponAdManager", "[LoadAd] loadAd() - creating OpenAd")
                openAd = OpenAd(activity.application)
            }
            SDKLog.i("ToponAdManager", "[LoadAd] loadAd() - loading OpenAd")
            loadAdByType(AdType.open, activity)
        } else {
            SDKLog.i("ToponAdManager", "[LoadAd] loadAd() - open placement ID is empty, skipping open ad")
        }
        
        SDKLog.i("ToponAdManager", "[LoadAd] loadAd() - calling loadAdByType() for interstitial, item_reward, cash_reward")
        // 使用 loadAdByType 加载，会自动确保广告对象已创建
        loadAdByType(AdType.interstitial, activity)
        loadAdByType(AdType.item_reward, activity)
        loadAdByType(AdType.cash_reward, activity)
        
        SDKLog.i("ToponAdManager", "[LoadAd] loadAd() - completed, ad objects status: bannerAd=${bannerAd != null}, openAd=${openAd != null}, interstitialAd=${interstitialAd != null}, rewardItemAd=${rewardItemAd != null}, rewardCashAd=${rewardCashAd != null}")
    }

    // 确保SDK已初始化，执行回调
    private fun ensureInitialized(activity: Activity, onInitialized: () -> Unit) {
        // The state is read once into sdkStatus, so the branch below and the logged value agree
        // even if another thread changes the flag.
        val sdkStatus = ToponSdkState.initialized
        SDKLog.i("ToponAdManager", "[EnsureInit] ensureInitialized() called - activity: ${activity.javaClass.simpleName}, initialized: ${ToponSdkState.initialized}, initInProgress: ${ToponSdkState.initInProgress}, sdkStatus: $sdkStatus")
        // 上报 SDK 状态
        AnalyticsUtils.logProgramEvent("ToponSdk_State_EnsureInit", mutableMapOf(
            "initialized" to ToponSdkState.initialized,
            "initInProgress" to ToponSdkState.initInProgress,
            "sdkStatus" to sdkStatus,
            "activity" to activity.javaClass.simpleName
        ))
        if (sdkStatus) {
            SDKLog.i("ToponAdManager", "[EnsureInit] ensureInitialized() - SDK already initialized, executing callback directly")
            onInitialized()
            return
        }
        // Callbacks from ad-SDK activities are dropped rather than queued.
        if (isAdSdkActivity(activity)) {
            SDKLog.i("ToponAdManager", "[EnsureInit] ensureInitialized() - isAdSdkActivity=true, skipping")
            return
        }
        SDKLog.i("ToponAdManager", "[EnsureInit] ensureInitialized() - adding callback to waitInitCallbacks")
        // The callback is queued before the in-progress check, so it also runs when a startup
        // already under way completes.
        pendingInitCallbacks.add(onInitialized)
        // 如果已经在初始化中，等待初始化完成
        if (ToponSdkState.initInProgress) {
            SDKLog.i("ToponAdManager", "[EnsureInit] ensureInitialized() - initInProgress=true, waiting for initialization")
            return
        }
        // 尝试从Activity获取Application
        if (appContext == null) {
            SDKLog.w("ToponAdManager", "[EnsureInit] ensureInitialized() - appContext is null, getting from Activity")
            appContext = activity.application
            SDKLog.i("ToponAdManager", "[EnsureInit] ensureInitialized() - appContext set from activity: ${appContext != null}")
            if (consentInformation == null) {
                consentInformation = UserMessagingPlatform.getConsentInformation(activity.application)
            }
            registerLifecycleCallbacks(activity.application)
        }
        // 开始初始化
        if (appContext != null) {
            SDKLog.i("ToponAdManager", "[EnsureInit] ensureInitialized() - starting SDK initialization via tryRequestConsentAndInitSdk()")
            // Checked again because the branches above may have run while another path started or
            // finished startup.
            if (!ToponSdkState.initialized && !ToponSdkState.initInProgress) {
                tryRequestConsentAndInitSdk(activity)
            }
        } else {
            SDKLog.e("ToponAdManager", "[EnsureInit] ensureInitialized() - Failed to get Application, initialization failed")
            AnalyticsUtils.logProgramEvent("Android_ensureInitialized_appContextIsNull", mutableMapOf("appContext" to "TopOn not initialized: appContext is null"))
        }
    }

    /**
     * The requested type always comes first, followed by its fallbacks in priority order. For
     * example, open gives [open, interstitial, item_reward, cash_reward], and banner gives only
     * [banner].
     */
    private fun getFallbackChain(requestedType: AdType): List<AdType> {
        return when (requestedType) {
            AdType.cash_reward -> listOf(AdType.cash_reward, AdType.item_reward)
            AdType.item_reward -> listOf(AdType.item_reward, AdType.cash_reward)
            AdType.interstitial -> listOf(AdType.interstitial, AdType.item_reward, AdType.cash_reward)
            AdType.open -> listOf(AdType.open, AdType.interstitial, AdType.item_reward, AdType.cash_reward)
            else -> listOf(requestedType)
        }
    }

    /**
     * Returns the first ready type in the fallback chain, or null when none are ready or no
     * objects exist.
     */
    private fun findFirstReadyAd(requestedType: AdType): AdType? {
        for (adType in getFallbackChain(requestedType)) {
            val isReady = when (adType) {
                AdType.item_reward -> rewardItemAd?.isReady() == true
                AdType.cash_reward -> rewardCashAd?.isReady() == true
                AdType.interstitial -> interstitialAd?.isReady() == true
                AdType.open -> openAd?.isReady() == true
                AdType.banner -> false
            }
            if (isReady) return adType
        }
        return null
    }

    /**
     * A missing ad object or underlying SDK ad returns silently. A reward or interstitial that is
     * not ready reports onAdPlayError with the object's own type name and calls load on the SDK ad
     * directly, skipping loadAdByType's ready and timeout checks. The open ad is passed to
     * OpenAd.showAd unchecked.
     */
    private fun showAdByType(adType: AdType, activity: Activity) {
        when (adType) {
            AdType.item_reward -> {
                val ad = rewardItemAd ?: return
                val rewardVideoAd = ad.rewardVideoAd ?: return
                if (rewardVideoAd.isAdReady) {
                    rewardVideoAd.show(activity)
                } else {
                    GameSDK.cocosCallback?.onAdPlayError(ad.getAdType().name)
                    rewardVideoAd.load()
                }
            }
            AdType.cash_reward -> {
                val ad = rewardCashAd ?: return
                val rewardVideoAd = ad.rewardVideoAd ?: return
                if (rewardVideoAd.isAdReady) {
                    rewardVideoAd.show(activity)
                } else {
                    GameSDK.cocosCallback?.onAdPlayError(ad.getAdType().name)
                    rewardVideoAd.load()
                }
            }
            AdType.interstitial -> {
                val ad = interstitialAd ?: return
                val interstitial = ad.interstitialAd ?: return
                if (interstitial.isAdReady) {
                    interstitial.show(activity)
                } else {
                    GameSDK.cocosCallback?.onAdPlayError(ad.getAdType().name)
                    interstitial.load()
                }
            }
            AdType.open -> {
                openAd?.showAd(activity)
            }
            AdType.banner -> return
        }
    }

    // 初始化超时检查
    private fun scheduleInitTimeoutCheck() {
        mainHandler.postDelayed({ checkInitTimeout() }, 10_000L)
    }

    /**
     * Reports a failure only if startup is still marked in progress and not initialized 10 seconds
     * after scheduling.
     */
    private fun checkInitTimeout() {
        if (ToponSdkState.initialized || !ToponSdkState.initInProgress) return
        SDKLog.w("ToponAdManager", "SDK initialization timeout")
        AnalyticsUtils.logProgramEvent("Android_TopOn_user_init_topon_fail",
                mutableMapOf("user_init_topon_fail" to "user_init_topon_fail"))
    }

    // 执行等待初始化的回调列表
    private fun runPendingInitCallbacks() {
        // Copies and clears the list under its lock, then runs the callbacks outside it. A
        // callback that queues more work therefore neither deadlocks nor changes the list during
        // the loop, and anything it adds stays queued.
        val callbacks = synchronized(pendingInitCallbacks) {
            if (pendingInitCallbacks.isEmpty()) return
            pendingInitCallbacks.toList().also { pendingInitCallbacks.clear() }
        }
        callbacks.forEach { it.invoke() }
    }

    /**
     * Every branch ends in onConsentReady. Only REQUIRED with an available form defers it to the
     * form flow. For example, NOT_REQUIRED continues at once, and REQUIRED with no form continues
     * with the status unchanged.
     */
    private fun onConsentStatusChecked(onConsentReady: () -> Unit, activity: Activity) {
        val consentStatus = consentInformation?.consentStatus
        AnalyticsUtils.logProgramEvent("UMP_Consent", mutableMapOf(
            "consentStatus" to consentStatus,
            "isConsentFormAvailable" to consentInformation?.isConsentFormAvailable
        ))
        when (consentStatus) {
            ConsentInformation.ConsentStatus.OBTAINED -> onConsentReady()
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> onConsentReady()
            ConsentInformation.ConsentStatus.REQUIRED -> {
                if (consentInformation?.isConsentFormAvailable == true) {
                    loadConsentForm(activity, onConsentReady)
                } else {
                    SDKLog.w("ToponAdManager", "Unknown consent status, continue with restricted ads")
                    onConsentReady()
                }
            }
            else -> {
                SDKLog.w("ToponAdManager", "Unknown consent status, continue with restricted ads")
                onConsentReady()
            }
        }
    }

    /**
     * A failed consent update still continues to SDK startup after being logged.
     */
    private fun onConsentRequestFailed(onConsentReady: () -> Unit, error: FormError) {
        SDKLog.w("ToponAdManager", "Consent request failed: ${error.message}, code: ${error.errorCode}")
        AnalyticsUtils.logProgramEvent("UMP_Consent_Request_Failed", mutableMapOf(
            "errorMessage" to (error.message ?: "unknown"),
            "errorCode" to error.errorCode
        ))
        onConsentReady()
    }

    private fun logConsentResolved(error: FormError?, onConsentReady: () -> Unit) {
        val consentStatus = consentInformation?.consentStatus
        AnalyticsUtils.logProgramEvent("UMP_Consent_AfterUserAction", mutableMapOf(
            "consentStatus" to (consentStatus?.toString() ?: "NULL"),
            "hasError" to (error != null),
            "errorMessage" to (error?.message ?: "none")
        ))
        onConsentReady()
    }

    /**
     * Waits 300 ms after the form is dismissed before logging the final status and continuing to
     * startup.
     */
    private fun postConsentResultDelayed(onConsentReady: () -> Unit, error: FormError?) {
        mainHandler.postDelayed({ logConsentResolved(error, onConsentReady) }, 300)
    }

    /**
     * Checks the status again after the form loads, because it may no longer be REQUIRED. The cast
     * to Activity holds for loadConsentForm, which passes the activity here.
     */
    private fun showConsentFormIfRequired(context: Context, onConsentReady: () -> Unit, consentForm: ConsentForm) {
        if (consentInformation?.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            consentForm.show(context as Activity) { consentError ->
                postConsentResultDelayed(onConsentReady, consentError)
            }
        } else {
            onConsentReady()
        }
    }

    private fun onConsentFormLoadFailed(onConsentReady: () -> Unit, error: FormError) {
        SDKLog.w("ToponAdManager", "Consent form load failed: ${error.message}, code: ${error.errorCode}")
        AnalyticsUtils.logProgramEvent("UMP_ConsentForm_Load_Failed", mutableMapOf(
            "errorMessage" to (error.message ?: "unknown"),
            "errorCode" to error.errorCode
        ))
        onConsentReady()
    }

    /**
     * Runs after startup, so loadAd skips the queue branch and loads ads. Removing the activity
     * first allows it to be queued again later.
     */
    private fun loadAdOnInitCallback(activity: Activity) {
        pendingActivities.remove(activity)
        SDKLog.i("ToponAdManager", "[LoadAd] loadAd() - SDK initialized, calling loadAd() from callback")
        loadAd(activity)
    }

    /**
     * Queued by tryRequestConsentAndInitSdk when it starts the consent request; its effect matches
     * loadAdOnInitCallback.
     */
    private fun loadAdDeferred(activity: Activity) {
        pendingActivities.remove(activity)
        loadAd(activity)
    }

    /**
     * Queued while startup is already in progress; its effect matches the other two pending
     * loaders.
     */
    private fun loadAdFromPending(activity: Activity) {
        pendingActivities.remove(activity)
        loadAd(activity)
    }

    /**
     * Clears the consent guard first, so a later lifecycle event can request consent again if
     * startup does not happen here. Startup is skipped when another path has already begun or
     * finished it.
     */
    private fun initSdkAfterConsent(activity: Activity) {
        consentRequested = false
        if (!ToponSdkState.initInProgress && !ToponSdkState.initialized) {
            initToponSdk(activity.applicationContext as Application)
        }
    }

    /**
     * With no consent information, it logs and continues at once. Otherwise it asks UMP for an
     * update with setTagForUnderAgeOfConsent(false). Success goes through onConsentStatusChecked
     * and failure through onConsentRequestFailed, and both lead to onConsentReady.
     */
    private fun requestConsentInfo(activity: Activity, onConsentReady: () -> Unit) {
        val consentStatus = consentInformation?.consentStatus
        AnalyticsUtils.logProgramEvent("UMP_Consent_Request_Start", mutableMapOf(
            "initialStatus" to (consentStatus?.toString() ?: "NULL"),
            "isConsentFormAvailable" to (consentInformation?.isConsentFormAvailable ?: false),
            "hasConsentInfo" to (consentInformation != null)
        ))
        val consentInfo = consentInformation ?: run {
            SDKLog.w("ToponAdManager", "ConsentInformation is null, continue with restricted ads")
            AnalyticsUtils.logProgramEvent("UMP_Consent_Null", mutableMapOf("reason" to "consentInformation_is_null"))
            onConsentReady()
            return
        }
        val requestParameters = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        consentInfo.requestConsentInfoUpdate(
            activity,
            requestParameters,
            { onConsentStatusChecked(onConsentReady, activity) },
            { error -> onConsentRequestFailed(onConsentReady, error) }
        )
    }

    /**
     * Loads the consent form. It goes to showConsentFormIfRequired on success and to
     * onConsentFormLoadFailed on error, and either one continues startup.
     */
    private fun loadConsentForm(activity: Activity, onConsentReady: () -> Unit) {
        UserMessagingPlatform.loadConsentForm(
            activity,
            { consentForm -> showConsentFormIfRequired(activity, onConsentReady, consentForm) },
            { error -> onConsentFormLoadFailed(onConsentReady, error) }
        )
    }

    /**
     * A thrown exception is logged and leaves lifecycleRegistered false, so a later call to
     * registerLifecycleCallbacks tries again.
     */
    private fun registerLifecycleCallbacksNow(application: Application) {
        if (lifecycleRegistered) return
        try {
            application.registerActivityLifecycleCallbacks(this)
            lifecycleRegistered = true
        } catch (e: Exception) {
            SDKLog.e("ToponAdManager", "Failed to register lifecycle callbacks", e)
        }
    }
}
