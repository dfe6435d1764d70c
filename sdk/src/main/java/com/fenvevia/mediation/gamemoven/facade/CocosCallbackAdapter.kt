/*
 * Lets callers build an ICocosCallback from five function values instead of a subclass. Each
 * override calls its matching function with the same arguments and adds no logic, so each
 * callback's behaviour is set entirely by the lambda passed to the constructor.
 */
package com.fenvevia.mediation.gamemoven.facade

import com.fenvevia.mediation.gamemoven.ICocosCallback

/**
 * Bridges function values to the ICocosCallback interface.
 */
class CocosCallbackAdapter(
    private val notifyCocosImpl: (key: String, value: String) -> Unit,
    private val onAdPlayStartImpl: (adUnitId: String, revenue: Double) -> Unit,
    private val onAdPlayOverImpl: (adUnitId: String, revenue: Double) -> Unit,
    private val onAdPlayErrorImpl: (adUnitId: String) -> Unit,
    private val onAdjustAttributionImpl: (json: String) -> Unit
) : ICocosCallback {

    override fun notifyCocos(key: String, value: String) {
        notifyCocosImpl(key, value)
    }

    override fun onAdPlayStart(adUnitId: String, revenue: Double) {
        onAdPlayStartImpl(adUnitId, revenue)
    }

    override fun onAdPlayOver(adUnitId: String, revenue: Double) {
        onAdPlayOverImpl(adUnitId, revenue)
    }

    override fun onAdPlayError(adUnitId: String) {
        onAdPlayErrorImpl(adUnitId)
    }

    /**
     * The JSON string is handed over as received, without parsing.
     */
    override fun onAdjustAttribution(json: String) {
        onAdjustAttributionImpl(json)
    }
}
