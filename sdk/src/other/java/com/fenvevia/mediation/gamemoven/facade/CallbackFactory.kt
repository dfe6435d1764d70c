/*
 * Builds callback objects for the mediation layer. Two methods wrap an ad-status handler or an
 * alert manager in the default callback classes. The other two build anonymous ICocosCallback and
 * IUICallback objects, and every method of those objects forwards to a lambda the caller supplies.
 * None of the builders keeps state, so each returned object calls only the functions it was given.
 */
package com.fenvevia.mediation.gamemoven.facade

import com.fenvevia.mediation.gamemoven.ICocosCallback
import com.fenvevia.mediation.gamemoven.IUICallback
import com.fenvevia.mediation.gamemoven.callback.DefaultCocosCallback
import com.fenvevia.mediation.gamemoven.callback.DefaultUICallback
import com.fenvevia.mediation.gamemoven.callback.IAdStatusHandler
import com.fenvevia.mediation.gamemoven.callback.IAlertManager

/**
 * Factory for creating callback instances
 */
internal object CallbackFactory {

    /**
     * Always returns an empty map; the arguments are not used.
     */
    fun sanitizeParams(eventName: String, originalParams: Map<String, Any?>): Map<String, Any> = emptyMap()

    /**
     * Passes the handler unchanged to the DefaultCocosCallback constructor and makes a new
     * instance on each call.
     */
    fun createDefaultCocosCallback(adStatusHandler: IAdStatusHandler): DefaultCocosCallback =
        DefaultCocosCallback(adStatusHandler)

    /**
     * Takes the splash activity as a Class object rather than an instance, and hands both
     * arguments unchanged to DefaultUICallback.
     */
    fun createDefaultUICallback(
        alertManager: IAlertManager,
        splashActivityClass: Class<*>
    ): DefaultUICallback =
        DefaultUICallback(alertManager, splashActivityClass)

    /**
     * Creates a callback implementation from function parameters
     */
    fun createCocosCallbackImpl(
        notifyCocosImpl: (String, String) -> Unit,
        onAdPlayStartImpl: (String, Double) -> Unit = { _, _ -> },
        onAdPlayOverImpl: (String, Double) -> Unit = { _, _ -> },
        onAdPlayErrorImpl: (String) -> Unit = {},
        onAdjustAttributionImpl: (String) -> Unit = {}
    ): ICocosCallback = object : ICocosCallback {
        // Each override passes its arguments unchanged to the matching lambda. Only
        // notifyCocosImpl is required; the other lambdas default to no-ops, so events without a
        // supplied lambda are dropped silently.
        override fun notifyCocos(key: String, value: String) = notifyCocosImpl(key, value)
        override fun onAdPlayStart(adUnitId: String, revenue: Double) = onAdPlayStartImpl(adUnitId, revenue)
        override fun onAdPlayOver(adUnitId: String, revenue: Double) = onAdPlayOverImpl(adUnitId, revenue)
        override fun onAdPlayError(adUnitId: String) = onAdPlayErrorImpl(adUnitId)
        override fun onAdjustAttribution(json: String) = onAdjustAttributionImpl(json)
    }

    /**
     * Creates a UI callback implementation from function parameters
     */
    fun createUICallbackImpl(
        showNetworkDialogImpl: () -> Unit = {},
        updateLoadingStateImpl: (Boolean, Boolean) -> Unit = { _, _ -> },
        hideSplashImpl: () -> Unit = {}
    ): IUICallback = object : IUICallback {
        // Every UI event also defaults to doing nothing, so calling createUICallbackImpl() with no
        // arguments gives a callback that has no effect.
        override fun showNetworkDialog() = showNetworkDialogImpl()
        override fun updateLoadingState(isLoading: Boolean, showProgress: Boolean) =
            updateLoadingStateImpl(isLoading, showProgress)
        override fun hideSplash() = hideSplashImpl()
    }
}
