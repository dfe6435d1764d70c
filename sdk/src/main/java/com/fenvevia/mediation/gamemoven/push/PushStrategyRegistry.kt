package com.fenvevia.mediation.gamemoven.push

/**
 * Registry for pluggable push click strategies.
 */
internal object PushStrategyRegistry {
    /**
     * The built-in strategy stays last, so it applies only when no registered strategy can handle
     * the message.
     */
    private val strategies: MutableList<PushStrategy> = mutableListOf(
        // Built-in fallback strategy.
        TypeStringEnterGameStrategy,
    )

    @Synchronized
    fun register(strategy: PushStrategy) {
        if (!strategies.contains(strategy)) {
            strategies.add(0, strategy) // Latest registered strategy has highest priority.
        }
    }

    @Synchronized
    fun resolve(message: PushMessage): PushStrategy? {
        return strategies.firstOrNull { it.canHandle(message) }
    }
}
