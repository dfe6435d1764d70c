/*
 * Claims a click whose type, once trimmed and lowercased, is in enterGameTypes. It then always
 * asks the dispatcher to enter the game and reports the click as handled.
 */
package com.fenvevia.mediation.gamemoven.push

/**
 * Fallback strategy for type-string routing.
 */
internal object TypeStringEnterGameStrategy : PushStrategy {
    private val enterGameTypes = setOf(
        "1",
        "2",
        "type1",
        "type2",
        "daily",
        "jackpot",
    )

    override fun canHandle(message: PushMessage): Boolean {
        val normalizedType = message.type.trim().lowercase()
        return normalizedType in enterGameTypes
    }

    override fun handleClick(message: PushMessage, dispatcher: PushActionDispatcher): Boolean {
        dispatcher.enterGame(message)
        return true
    }
}
