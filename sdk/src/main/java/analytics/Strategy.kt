/*
 * Adds a lookup that returns the manager's first registered strategy of the requested type, or
 * null.
 */
package analytics

import com.fenvevia.mediation.gamemoven.analytics.AnalyticsManager
import com.fenvevia.mediation.gamemoven.analytics.IAnalyticsStrategy

/**
 * AnalyticsManager 的扩展函数 (在 Kotlin 中)
 * 根据策略类型查找已注册的策略
 */
inline fun <reified T : IAnalyticsStrategy> AnalyticsManager.findStrategy(): T? {
    return strategies.find { it is T } as? T
}
