package com.fenvevia.mediation.gamemoven.push

/** Carries out what a push strategy decides. */
interface PushActionDispatcher {
    fun enterGame(message: PushMessage)
}
