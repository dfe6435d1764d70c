/*
 * Receives Firebase Cloud Messaging callbacks and hands them to PushManager, tagging each with a
 * source label. New tokens go through unchanged. Each message is flattened into one string map
 * built from its data payload plus selected notification fields.
 */
package com.fenvevia.mediation.gamemoven.push

import com.fenvevia.mediation.gamemoven.utils.SDKLog
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Core FCM service that forwards token/message events to PushManager.
 */
open class CoreFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Both callbacks are final, so subclasses cannot skip the forwarding to PushManager.
     */
    final override fun onNewToken(token: String) {
        super.onNewToken(token)
        SDKLog.i("CoreFirebaseMessagingService", "PUSH onNewToken")
        PushManager.onTokenUpdated(token, "fcm_new_token")
    }

    final override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        SDKLog.d(
            "CoreFirebaseMessagingService",
            "PUSH onMessageReceived from=${message.from} messageId=${message.messageId}",
        )
        // A LinkedHashMap keeps the data entries first, in insertion order, and the extra fields
        // after them.
        val payload = linkedMapOf<String, String?>()
        payload.putAll(message.data)
        // putIfAbsent lets data keys win, so a data entry named "title" hides the notification
        // title. Blank or missing values are never added.
        message.messageId?.takeIf { it.isNotBlank() }?.let { payload.putIfAbsent("messageId", it) }
        message.notification?.title?.takeIf { it.isNotBlank() }?.let { payload.putIfAbsent("title", it) }
        message.notification?.body?.takeIf { it.isNotBlank() }?.let { payload.putIfAbsent("body", it) }
        message.notification?.imageUrl?.toString()?.takeIf { it.isNotBlank() }?.let { payload.putIfAbsent("image", it) }
        PushManager.onMessageReceived(payload, "fcm")
    }
}
