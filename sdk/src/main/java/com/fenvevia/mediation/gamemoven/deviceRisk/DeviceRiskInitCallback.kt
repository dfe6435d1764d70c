package com.fenvevia.mediation.gamemoven.deviceRisk

/**
 * Callback for asynchronous Device Risk initialization.
 */
interface DeviceRiskInitCallback {

    /**
     * Invoked when the initialization completes.
     *
     * @param result Outcome of the initialization
     */
    fun onComplete(result: DeviceRiskResult)
}
