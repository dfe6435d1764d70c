/*
 * Holds the SDK's process-wide state in one object. init stores the host's config and callbacks,
 * then starts logging, remote config, analytics and push, and starts ads only if remote config
 * allows them. isInitialized is set last. application, context and config are lateinit, so reading
 * any of them before init throws. The facades and strategies read this state back from here.
 */
package com.fenvevia.mediation.gamemoven

import android.app.Activity
import android.app.Application
import android.content.Context
import app.util.ActivityTracker
import app.util.PushCallbackForwarder
import com.fenvevia.mediation.gamemoven.ads.AdManager
import com.fenvevia.mediation.gamemoven.analytics.AnalyticsUtils
import com.fenvevia.mediation.gamemoven.bridge.IConverterDelegate
import com.fenvevia.mediation.gamemoven.push.PushManager
import com.fenvevia.mediation.gamemoven.utils.FirebaseRemoteConfigHelper
import com.fenvevia.mediation.gamemoven.utils.SDKLog

/**
 * The SDK's start: the host app calls init from its Application, then the facades.
 */
object GameSDK {
    /**
     * Volatile so other threads see the update. It becomes true only after every step of init has
     * returned, so if any step throws it stays false.
     */
    @Volatile
    var isInitialized = false
        private set
    lateinit var application: Application
        private set
    lateinit var context: Context
        private set
    lateinit var config: SDKConfig
        private set
    var cocosCallback: ICocosCallback? = null
        private set
    private var uiCallback: IUICallback? = null
    var aliLogParamsBuilder: IAliLogParamsBuilder? = null
        private set
    var converterDelegate: IConverterDelegate? = null
        private set

    /** Multiplier of ad revenue in the ad events. */
    @Volatile
    var adRevenueCoefficient: Double = 1.0

    /** The host app's push callback; PushCallbackForwarder reads it as a static field. */
    @JvmField
    @Volatile
    var SDK_PUSH_CALLBACK: IPushCallback? = null

    /** Kept by ActivityTracker: the resumed activity, cleared when it pauses or is destroyed. */
    @Volatile
    var currentActivity: Activity? = null
        private set

    private val activityTracker = ActivityTracker()

    fun init(
        application: Application,
        config: SDKConfig,
        cocosCallback: ICocosCallback?,
        uiCallback: IUICallback?,
        pushCallback: IPushCallback?,
        aliLogParamsBuilder: IAliLogParamsBuilder?,
        converterDelegate: IConverterDelegate?
    ) {
        // The fields are stored before any subsystem starts because the analytics strategies read
        // GameSDK.config and GameSDK.context inside their init. A strategy whose init throws is
        // dropped by AnalyticsUtils.register.
        this.application = application
        this.context = application
        this.config = config
        this.cocosCallback = cocosCallback
        this.uiCallback = uiCallback
        this.aliLogParamsBuilder = aliLogParamsBuilder
        this.converterDelegate = converterDelegate
        SDK_PUSH_CALLBACK = pushCallback
        // SDKLog is set up before the steps below, which log through it.
        SDKLog.init(config.sdkLogEnabled)
        // Remote config is set up before analytics and ads because AnalyticsUtils.init checks
        // isAliLogEnabled and the check below reads isAdsEnabled.
        FirebaseRemoteConfigHelper.init(application)
        AnalyticsUtils.init(application)
        PushManager.init(application)
        // The forwarder reads SDK_PUSH_CALLBACK, which was set above, so push events reach the
        // host's callback from here on.
        PushManager.setCallback(PushCallbackForwarder())
        // Only lifecycle events after this call are seen. An activity resumed earlier becomes
        // current only when it resumes again.
        application.registerActivityLifecycleCallbacks(activityTracker)
        if (FirebaseRemoteConfigHelper.isAdsEnabled()) {
            AdManager.init(application)
        }
        isInitialized = true
        SDKLog.i("GameSDK", "GameSDK initialized")
    }

    fun getUICallback(): IUICallback? = uiCallback

    fun updateCurrentActivity(activity: Activity?) {
        currentActivity = activity
    }

    fun onPushTokenUpdated(token: String, reason: String) = PushManager.onTokenUpdated(token, reason)

    /**
     * Both push entry points pass straight through to PushManager, which turns them into events
     * for the forwarder.
     */
    fun onPushNotificationClicked(rawData: Map<String, String>, source: String) =
        PushManager.onNotificationClicked(rawData, source)
}
