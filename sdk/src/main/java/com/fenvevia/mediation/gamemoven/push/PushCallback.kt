package com.fenvevia.mediation.gamemoven.push

/** Receives the push events PushManager produces. */
interface PushCallback {
    fun onPushTokenUpdated(token: String, reason: String)
    fun onPushMessageReceived(message: PushMessage)
    fun onPushClicked(message: PushMessage)
    fun onEnterGameRequested(message: PushMessage)
}
