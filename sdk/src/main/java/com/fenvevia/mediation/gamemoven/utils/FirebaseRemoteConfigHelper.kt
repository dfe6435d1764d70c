package com.fenvevia.mediation.gamemoven.utils

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Firebase Remote Config Helper
 * Manages Remote Config initialization and provides easy access to A/B test flags
 */
object FirebaseRemoteConfigHelper {

    private var remoteConfig: FirebaseRemoteConfig? = null
    private var initialized = false

    /**
     * Initialize Firebase Remote Config
     */
    fun init(context: Context) {
        // A failed init leaves this false, so a later call retries; only a successful setup is
        // skipped.
        if (initialized) {
            SDKLog.d("FirebaseRemoteConfig", "Remote Config already initialized")
            return
        }

        try {
            remoteConfig = FirebaseRemoteConfig.getInstance()

            // Configure fetch settings
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L) // Fetch every hour
                .build()
            // The settings are applied asynchronously and not awaited before the fetch below.
            remoteConfig?.setConfigSettingsAsync(configSettings)

            // Set default values
            val defaults = mapOf(
                "ab_test_disable_ads" to false,
                "ab_test_disable_alilog" to false,
                "ab_test_disable_adjust" to false,
                "ab_test_topon_app_id" to "",
                "ab_test_topon_app_key" to "",
                "ab_test_topon_banner_placement" to "",
                "ab_test_topon_interstitial_placement" to "",
                "ab_test_topon_open_placement" to "",
                "ab_test_topon_reward_item" to "",
                "ab_test_topon_reward_cash" to "",
                "ab_test_adjust_app_id" to ""
            )
            // Getters return these in-app defaults until a fetch activates, so every key needs a
            // safe value here.
            remoteConfig?.setDefaultsAsync(defaults)

            // Fetch and activate
            remoteConfig?.fetchAndActivate()
                ?.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        SDKLog.i("FirebaseRemoteConfig", "Remote Config fetched and activated successfully")
                    } else {
                        SDKLog.w("FirebaseRemoteConfig", "Remote Config fetch failed, using cached values: ${task.exception?.message}")
                    }
                }

            // This is set before the fetch completes, so early reads get defaults or the
            // previously activated values.
            initialized = true
            SDKLog.i("FirebaseRemoteConfig", "Firebase Remote Config initialized")
        } catch (e: Exception) {
            SDKLog.e("FirebaseRemoteConfig", "Failed to initialize Remote Config", e)
        }
    }

    /**
     * Get boolean value from Remote Config
     */
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return try {
            // Before init, or after a failed init, remoteConfig is null and the caller's default
            // is returned.
            remoteConfig?.getBoolean(key) ?: defaultValue
        } catch (e: Exception) {
            SDKLog.e("FirebaseRemoteConfig", "Failed to get boolean for key: $key", e)
            defaultValue
        }
    }

    /**
     * Get string value from Remote Config
     */
    fun getString(key: String, defaultValue: String = ""): String {
        // A blank result, whether from the remote config or an error, falls back to defaultValue,
        // so an empty remote string never overrides a non-empty caller default.
        return try {
            remoteConfig?.getString(key) ?: defaultValue
        } catch (e: Exception) {
            SDKLog.e("FirebaseRemoteConfig", "Failed to get string for key: $key", e)
            defaultValue
        }.ifBlank { defaultValue }
    }

    /**
     * Check if ads are enabled (not disabled by A/B test group)
     */
    fun isAdsEnabled(): Boolean {
        // The flag is inverted: a missing or false value means ads stay enabled.
        return !getBoolean("ab_test_disable_ads", false)
    }

    /**
     * Check if AliLog is enabled (not disabled by A/B test group)
     */
    fun isAliLogEnabled(): Boolean {
        return !getBoolean("ab_test_disable_alilog", false)
    }

    /**
     * Check if Adjust is enabled (not disabled by A/B test group)
     */
    fun isAdjustEnabled(): Boolean {
        return !getBoolean("ab_test_disable_adjust", false)
    }

    /**
     * Get TopOn config values
     */
    fun getToponAppId(): String = getString("ab_test_topon_app_id")
    fun getToponAppKey(): String = getString("ab_test_topon_app_key")
    fun getToponBannerPlacement(): String = getString("ab_test_topon_banner_placement")
    fun getToponInterstitialPlacement(): String = getString("ab_test_topon_interstitial_placement")
    fun getToponOpenPlacement(): String = getString("ab_test_topon_open_placement")
    fun getToponRewardItemPlacement(): String = getString("ab_test_topon_reward_item")
    fun getToponRewardCashPlacement(): String = getString("ab_test_topon_reward_cash")

    /**
     * Get Adjust app id
     */
    fun getAdjustAppId(): String = getString("ab_test_adjust_app_id")
}
