package com.fenvevia.mediation.gamemoven.analytics

/** One analytics target. AnalyticsUtils registers a strategy only when its init succeeded. */
interface IAnalyticsStrategy {
    fun init()

    /** Program events (isProgram) are the SDK's own diagnostics; only AliLog takes them. */
    fun logEvent(name: String, params: Map<String, Any?>, isProgram: Boolean = false)

    fun logAdRevenue(
        revenue: Double?,
        network: String?,
        adUnitId: String?,
        format: String?,
        placement: String?,
        currency: String?
    )

    fun setUserProperty(name: String, value: String)
}
