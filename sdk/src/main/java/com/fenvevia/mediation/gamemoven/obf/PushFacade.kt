/*
 * Bridges the push subsystem for callers that work with plain functions and string maps instead of
 * SDK types. Incoming events take two routes: the report methods hand token updates and
 * notification clicks to GameSDK, while the notify methods hand tokens and raw payloads straight
 * to PushManager. Outgoing events reach the caller through setPushCallback, which wraps four
 * lambdas in a PushCallback adapter that unpacks each PushMessage into separate arguments.
 * clearPushCallback detaches the adapter by passing null.
 */
package com.fenvevia.mediation.gamemoven.obf

import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.push.PushCallback
import com.fenvevia.mediation.gamemoven.push.PushManager
import com.fenvevia.mediation.gamemoven.push.PushMessage

object PushFacade {

    val isInitialized: Boolean get() = GameSDK.isInitialized

    /**
     * Goes through GameSDK, unlike notifyTokenUpdated, which calls PushManager directly.
     */
    fun reportPushTokenUpdated(token: String, reason: String) {
        GameSDK.onPushTokenUpdated(token, reason)
    }

    fun reportPushNotificationClicked(rawData: Map<String, String>, source: String) {
        GameSDK.onPushNotificationClicked(rawData, source)
    }

    fun clearPushCallback() {
        PushManager.setCallback(null)
    }

    /**
     * Each call builds a new adapter object that captures the four lambdas and hands it to
     * PushManager.setCallback.
     */
    fun setPushCallback(
        onPushTokenUpdated: (token: String, reason: String) -> Unit,
        onPushMessageReceived: (messageId: String, type: String, title: String?, body: String?, action: String?, route: String?, source: String, clickTimestampMs: Long?, rawData: Map<String, String>) -> Unit,
        onPushClicked: (messageId: String, type: String, title: String?, body: String?, action: String?, route: String?, source: String, clickTimestampMs: Long?, rawData: Map<String, String>) -> Unit,
        onEnterGameRequested: (messageId: String, type: String, title: String?, body: String?, action: String?, route: String?, source: String, clickTimestampMs: Long?, rawData: Map<String, String>) -> Unit
    ) {
        // The three message handlers pass the same nine fields in the same order as the lambda
        // parameters. Reordering either side would silently swap values of the same type, for
        // example action and route, or title and body.
        PushManager.setCallback(object : PushCallback {
            override fun onPushTokenUpdated(token: String, reason: String) {
                onPushTokenUpdated.invoke(token, reason)
            }

            override fun onPushMessageReceived(message: PushMessage) {
                // title, body, action, route and clickTimestampMs may be null, so the receiving
                // lambda must accept missing values.
                onPushMessageReceived.invoke(
                    message.messageId,
                    message.type,
                    message.title,
                    message.body,
                    message.action,
                    message.route,
                    message.source,
                    message.clickTimestampMs,
                    message.rawData
                )
            }

            override fun onPushClicked(message: PushMessage) {
                onPushClicked.invoke(
                    message.messageId,
                    message.type,
                    message.title,
                    message.body,
                    message.action,
                    message.route,
                    message.source,
                    message.clickTimestampMs,
                    message.rawData
                )
            }

            override fun onEnterGameRequested(message: PushMessage) {
                onEnterGameRequested.invoke(
                    message.messageId,
                    message.type,
                    message.title,
                    message.body,
                    message.action,
                    message.route,
                    message.source,
                    message.clickTimestampMs,
                    message.rawData
                )
            }
        })
    }

    fun notifyTokenUpdated(token: String, reason: String) {
        PushManager.onTokenUpdated(token, reason)
    }

    /**
     * Takes the unparsed key-value payload and leaves building a PushMessage from it to
     * PushManager.
     */
    fun notifyMessageReceived(payload: Map<String, String>, source: String) {
        PushManager.onMessageReceived(payload, source)
    }
}
