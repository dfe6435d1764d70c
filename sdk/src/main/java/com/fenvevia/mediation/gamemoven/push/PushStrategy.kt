package com.fenvevia.mediation.gamemoven.push

/** A click strategy: the first registered one whose canHandle answers true handles the click. */
interface PushStrategy {
    fun canHandle(message: PushMessage): Boolean

    /** Returns whether the click was handled; when not, PushManager asks the game to enter. */
    fun handleClick(message: PushMessage, dispatcher: PushActionDispatcher): Boolean
}
