/*
 * Turns raw push payloads into PushMessage objects and passes them to the registered PushCallback,
 * to a click strategy from PushStrategyRegistry and to analytics. init must run first, because
 * without the Application the code skips token storage, click deduplication and pending-click
 * storage. The token, the id of the last clicked message and any unreplayed click are kept in the
 * gm_push_store shared preferences. A click that arrives while no callback is set is saved, and
 * the next non-null setCallback replays it.
 */
package com.fenvevia.mediation.gamemoven.push

import android.app.Application
import android.content.Context
import app.push.PushDispatcher
import com.fenvevia.mediation.gamemoven.analytics.AnalyticsUtils
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import org.json.JSONObject
import java.util.UUID

object PushManager {

    /**
     * Volatile makes each write visible to other threads, but the three fields are updated
     * independently and no lock covers them together.
     */
    @Volatile
    private var application: Application? = null

    @Volatile
    private var pushCallback: PushCallback? = null

    @Volatile
    private var fieldAliasMapping: PushFieldAliasMapping = PushFieldAliasMapping()

    fun init(application: Application) {
        this.application = application
    }

    /**
     * Setting null only clears the callback. A non-null callback receives any saved click at once,
     * and the click is also passed to its strategy, whose result is ignored. onEnterGameRequested
     * and analytics are not repeated for a replayed click.
     */
    fun setCallback(callback: PushCallback?) {
        pushCallback = callback
        val currentCallback = pushCallback ?: return
        val pending = consumePendingClick() ?: return

        currentCallback.onPushClicked(pending)
        PushStrategyRegistry.resolve(pending)?.handleClick(pending, PushDispatcher())
    }

    fun setFieldAliasMapping(mapping: PushFieldAliasMapping?) {
        fieldAliasMapping = mapping ?: PushFieldAliasMapping()
    }

    /**
     * Blank tokens and calls made before init are ignored. changed is also true for the first
     * token, because a missing previous token differs from any token. The callback and analytics
     * fire even when the token is unchanged.
     */
    fun onTokenUpdated(token: String, reason: String = "refresh") {
        val app = application ?: return
        if (token.isBlank()) return

        val (changed, prev) = app.getSharedPreferences("gm_push_store", Context.MODE_PRIVATE).let { prefs ->
            val prev = prefs.getString("push_token", null)
            val changed = prev != token
            prefs.edit().putString("push_token", token).apply()
            changed to prev
        }

        pushCallback?.onPushTokenUpdated(token, reason)

        logAnalyticsEvent(
            "push_token_updated",
            mutableMapOf(
                "reason" to reason,
                "token_changed" to changed,
                "token" to token
            )
        )

        if (prev != null && prev == token) {
            SDKLog.i("PUSH", "PUSH token string unchanged; callback still invoked")
        }
    }

    fun getCurrentToken(): String? {
        val app = application ?: return null
        return app.getSharedPreferences("gm_push_store", Context.MODE_PRIVATE)
            .getString("push_token", null)
    }

    fun onMessageReceived(rawData: Map<String, String?>, source: String = "fcm") {
        val message = createMessage(rawData, source, clickTimestampMs = null)
        pushCallback?.onPushMessageReceived(message)

        SDKLog.i("PUSH", "PUSH received type=${message.type} source=$source messageId=${message.messageId}")
        logAnalyticsEvent(
            "push_received",
            mutableMapOf(
                "message_id" to message.messageId,
                "type" to message.type,
                "source" to source
            )
        )
    }

    fun onNotificationClicked(rawData: Map<String, String?>, source: String = "notification_click") {
        val message = createMessage(rawData, source, clickTimestampMs = System.currentTimeMillis())

        val app = application
        // Only the most recently clicked id is compared, so clicks A, A collapse into one while A,
        // B, A all pass. Without init, every click passes. A payload with no id gets a random UUID
        // and so never matches.
        val isDuplicate = if (app == null) {
            false
        } else {
            val prefs = app.getSharedPreferences("gm_push_store", Context.MODE_PRIVATE)
            val lastId = prefs.getString("last_click_message_id", null)
            val dup = lastId == message.messageId
            if (!dup) prefs.edit().putString("last_click_message_id", message.messageId).apply()
            dup
        }
        if (isDuplicate) {
            SDKLog.i("PUSH", "PUSH duplicate click ignored: ${message.messageId}")
            return
        }

        pushCallback?.onPushClicked(message)

        SDKLog.i("PUSH", "PUSH clicked type=${message.type} source=$source messageId=${message.messageId}")

        // handled is false when no strategy matches or when handleClick returns false, and only
        // then is the game-entry fallback called.
        val handled = PushStrategyRegistry.resolve(message)
            ?.handleClick(message, PushDispatcher())
            ?: false

        if (!handled) {
            pushCallback?.onEnterGameRequested(message)
        }

        // A click that no callback received is stored, and setCallback later replays it.
        val prefs = application?.takeIf { pushCallback == null }?.getSharedPreferences("gm_push_store", Context.MODE_PRIVATE)
        // Only the raw payload and the click time are saved. consumePendingClick rebuilds the
        // message on replay, so the normalized fields and any generated UUID are computed again.
        prefs?.edit()
            ?.putString("pending_click_json", JSONObject(message.rawData).toString())
            ?.putLong("pending_click_time", message.clickTimestampMs ?: System.currentTimeMillis())
            ?.apply()

        logAnalyticsEvent(
            "push_clicked",
            mutableMapOf(
                "message_id" to message.messageId,
                "type" to message.type,
                "source" to source
            )
        )
    }

    /**
     * Reads the saved click and then removes it, so each saved click is returned at most once. A
     * stored time of 0, or no stored time, becomes a null timestamp, and every JSON value is read
     * back as a string.
     */
    fun consumePendingClick(): PushMessage? {
        val app = application ?: return null
        val prefs = app.getSharedPreferences("gm_push_store", Context.MODE_PRIVATE)
        val json = prefs.getString("pending_click_json", null) ?: return null
        val clickTs = prefs.getLong("pending_click_time", 0L).takeIf { it > 0L }

        val jsonObject = runCatching { JSONObject(json) }.getOrNull() ?: return null
        val raw = linkedMapOf<String, String?>()
        jsonObject.keys().forEach { key ->
            raw[key] = jsonObject.optString(key, "")
        }

        prefs.edit()
            .remove("pending_click_json")
            .remove("pending_click_time")
            .apply()

        return createMessage(raw, source = "pending_click", clickTimestampMs = clickTs)
    }

    private fun createMessage(
        rawData: Map<String, String?>,
        source: String,
        clickTimestampMs: Long?
    ): PushMessage {
        // Example: the payload {"push_type": " Jackpot "} has no "type" key, so push_type wins by
        // alias order. Its value stays untrimmed here and is normalized below to "2". A payload
        // with no id alias gets a new random UUID.
        val messageId = firstAliasValue(rawData, PushFieldAliasMapping.KEY_MESSAGE_ID) ?: UUID.randomUUID().toString()
        val type = firstAliasValue(rawData, PushFieldAliasMapping.KEY_TYPE)
        val title = firstAliasValue(rawData, PushFieldAliasMapping.KEY_TITLE)
        val body = firstAliasValue(rawData, PushFieldAliasMapping.KEY_BODY)
        val action = firstAliasValue(rawData, PushFieldAliasMapping.KEY_ACTION)
        val route = firstAliasValue(rawData, PushFieldAliasMapping.KEY_ROUTE)

        // Known type names collapse to "1" or "2"; other values pass through trimmed and lowercased
        val normalizedType = when (val lowered = type?.trim()?.lowercase()) {
            // A missing type becomes "unknown". For example, "Type-1" lowercases to "type-1" and
            // maps to "1", while "promo" stays "promo".
            null, "" -> "unknown"
            "daily", "normal" -> "1"
            "jackpot", "jackpot_report" -> "2"
            "type_1", "type-1", "type1" -> "1"
            "type_2", "type-2", "type2" -> "2"
            else -> lowered
        }

        return PushMessage(
            messageId = messageId,
            type = normalizedType,
            title = title,
            body = body,
            action = action,
            route = route,
            source = source,
            clickTimestampMs = clickTimestampMs,
            rawData = rawData
        )
    }

    /**
     * Tries the aliases in the mapping's order and skips null or blank values, then returns the
     * first non-blank value untrimmed. A canonical key missing from a custom mapping always yields
     * null.
     */
    private fun firstAliasValue(map: Map<String, String?>, canonicalKey: String): String? {
        for (alias in fieldAliasMapping.aliasesFor(canonicalKey)) {
            val value = map[alias]
            if (!value.isNullOrBlank()) return value
        }
        return null
    }

    /**
     * Catches any exception from analytics and logs it as a warning, so a logging failure does not
     * interrupt push handling.
     */
    private fun logAnalyticsEvent(name: String, params: Map<String, Any?>) {
        runCatching {
            AnalyticsUtils.logProgramEvent(name, params)
        }.onFailure {
            SDKLog.w("PUSH", "PUSH logProgramEvent failed: ${it.message}")
        }
    }
}
