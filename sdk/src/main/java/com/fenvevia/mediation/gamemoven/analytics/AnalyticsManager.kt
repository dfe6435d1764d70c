package com.fenvevia.mediation.gamemoven.analytics

import java.util.concurrent.CopyOnWriteArrayList

/** The registered strategies, in registration order (the findStrategy extension reads them). */
object AnalyticsManager {
    private val registered = CopyOnWriteArrayList<IAnalyticsStrategy>()

    val strategies: List<IAnalyticsStrategy>
        get() = registered

    fun register(strategy: IAnalyticsStrategy) {
        registered.add(strategy)
    }

    fun clear() {
        registered.clear()
    }
}
