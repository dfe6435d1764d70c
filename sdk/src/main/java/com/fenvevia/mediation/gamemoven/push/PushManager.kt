/*
 * Normalizes incoming push data into PushMessage objects and passes them on in three ways: to the
 * host through pushCallback, to click strategies found by PushStrategyRegistry, and to analytics.
 * State is shared through the @Volatile fields and the gm_push_store SharedPreferences file. That
 * file holds the cached token, the id of the last handled click and a pending click snapshot. init
 * must run first, because without appContext token updates are dropped, duplicate clicks go
 * undetected and no snapshot is stored. A click that arrives while no callback is set is saved and
 * replayed once by setCallback.
 */
package com.fenvevia.mediation.gamemoven.push

import android.app.Application
import android.content.Context
import app.push.PushDispatcher
import com.fenvevia.mediation.gamemoven.analytics.AnalyticsUtils
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import org.json.JSONObject
import java.util.UUID

/**
 * SDK 推送管理器。
 *
 * 维护说明：
 * push_clicked 在 callback 与跳转逻辑执行后上报。
 */
object PushManager {
    /** Read from Java (PushDispatcher) as a static field. */
    @JvmField
    @Volatile
    var pushCallback: PushCallback? = null

    /**
     * Supplies the alias lists that getAliasedValue walks. It is replaced as a whole by
     * setFieldAliasMapping and is never null.
     */
    @Volatile
    private var fieldAliasMapping: PushFieldAliasMapping = PushFieldAliasMapping()

    @Volatile
    private var appContext: Application? = null

    /** 初始化推送模块上下文 */
    fun init(application: Application) {
        appContext = application
    }

    /** 注入 callback，并尝试消费冷启动待处理点击 */
    fun setCallback(cb: PushCallback?) {
        // The field is stored first so that PushDispatcher reads the new callback during the
        // replay below. A null callback just clears the field and replays nothing.
        pushCallback = cb
        val currentCallback = pushCallback ?: return
        // consumePendingClick removes the snapshot, so each stored click is replayed at most once.
        val pending = consumePendingClick() ?: return
        currentCallback.onPushClicked(pending)
        val strategy = PushStrategyRegistry.resolve(pending)
        // PushDispatcher reads the callback field at dispatch time, so a callback set later
        // receives the request.
        strategy?.handleClick(pending, PushDispatcher())
    }

    /** 注入字段别名映射（兼容不同推送平台字段命名） */
    fun setFieldAliasMapping(mapping: PushFieldAliasMapping?) {
        // Null resets to a default mapping, so getAliasedValue always has a mapping to read.
        fieldAliasMapping = mapping ?: PushFieldAliasMapping()
    }

    /** Token 更新入口，自动持久化并通知上层 */
    fun onTokenUpdated(token: String, reason: String = "refresh") {
        // Without init, or with a blank token, nothing is stored, sent or logged.
        val app = appContext ?: return
        if (token.isBlank()) return
        val prefs = app.getSharedPreferences("gm_push_store", Context.MODE_PRIVATE)
        // Read before the write so that token_changed compares against the previous value.
        val oldToken = prefs.getString("push_token", null)
        prefs.edit().putString("push_token", token).apply()
        pushCallback?.onPushTokenUpdated(token, reason)
        logAnalyticsEvent(
            "push_token_updated",
            mutableMapOf(
                "reason" to reason,
                "token_changed" to (oldToken != token),
                "token" to token,
            )
        )
        // Both branches have already notified the callback and analytics; only the log line
        // differs.
        if (oldToken != token) {
            return
        }
        // Token 相同时不阻断 callback。
        SDKLog.i("PUSH", "PUSH token string unchanged; callback still invoked")
    }

    /** 获取已缓存 token */
    fun getCurrentToken(): String? {
        // Returns null before init or when no token was ever stored.
        val app = appContext ?: return null
        return app.getSharedPreferences("gm_push_store", Context.MODE_PRIVATE)
            .getString("push_token", null)
    }

    /** 收到推送后的标准化处理 */
    fun onMessageReceived(rawData: Map<String, String?>, source: String = "fcm") {
        // Receipt only notifies and logs; no strategy runs and nothing is persisted.
        val message = buildMessage(rawData, source)
        pushCallback?.onPushMessageReceived(message)
        SDKLog.i("PUSH", "PUSH received type=${message.type} source=$source messageId=${message.messageId}")
        logAnalyticsEvent(
            "push_received",
            mutableMapOf(
                "message_id" to message.messageId,
                "type" to message.type,
                "source" to source,
            )
        )
    }

    /** 点击推送后的标准化处理 */
    fun onNotificationClicked(rawData: Map<String, String?>, source: String = "notification_click") {
        val clickTimestampMs = System.currentTimeMillis()
        val message = buildMessage(rawData, source, clickTimestampMs)
        // Only the latest clicked id is kept, so ids A, B, A count all three clicks, while A, A
        // drops the second. Without appContext no click counts as a duplicate. A message with no
        // id gets a random UUID and so never matches.
        val isDuplicateByMessageId = message.messageId.let { messageId ->
            val app = appContext
            if (app == null) {
                false
            } else {
                val prefs = app.getSharedPreferences("gm_push_store", Context.MODE_PRIVATE)
                val lastMessageId = prefs.getString("last_click_message_id", null)
                if (lastMessageId == messageId) {
                    true
                } else {
                    prefs.edit().putString("last_click_message_id", messageId).apply()
                    false
                }
            }
        }
        // A duplicate stops here, before the callback, the strategy and analytics run.
        if (isDuplicateByMessageId) {
            SDKLog.i("PUSH", "PUSH duplicate click ignored: ${message.messageId}")
            return
        }
        pushCallback?.onPushClicked(message)
        SDKLog.i("PUSH", "PUSH clicked type=${message.type} source=$source messageId=${message.messageId}")
        val strategy = PushStrategyRegistry.resolve(message)
        // Having no matching strategy counts as unhandled, the same as a strategy that returns
        // false.
        val handled = strategy?.handleClick(message, PushDispatcher()) ?: false
        // 策略未处理时兜底请求进入游戏。
        if (!handled) {
            pushCallback?.onEnterGameRequested(message)
        }
        val app = appContext
        // Stored only when no callback received the click, so setCallback replays it once.
        if (app != null && pushCallback == null) {
            app.getSharedPreferences("gm_push_store", Context.MODE_PRIVATE)
                .edit()
                .putString(
                    "pending_click_json",
                    JSONObject(message.rawData).toString()
                )
                .putLong(
                    "pending_click_time",
                    message.clickTimestampMs ?: System.currentTimeMillis()
                )
                .apply()
        }
        // Logged for every non-duplicate click, after the callback and routing steps.
        logAnalyticsEvent(
            "push_clicked",
            mutableMapOf(
                "message_id" to message.messageId,
                "type" to message.type,
                "source" to source,
            )
        )
    }

    /** 消费冷启动点击快照 */
    fun consumePendingClick(): PushMessage? {
        val app = appContext ?: return null
        val prefs = app.getSharedPreferences("gm_push_store", Context.MODE_PRIVATE)
        val rawJson = prefs.getString("pending_click_json", null) ?: return null
        // A missing or zero time becomes null rather than epoch 0.
        val clickTime = prefs.getLong("pending_click_time", 0L).takeIf { it > 0L }
        val json = runCatching { JSONObject(rawJson) }.getOrNull() ?: return null
        val rawData = mutableMapOf<String, String>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Values are read back as strings, matching the string map the snapshot was written
            // from.
            rawData[key] = json.optString(key, "")
        }
        // Cleared before the message is built, so a second call returns null.
        prefs.edit()
            .remove("pending_click_json")
            .remove("pending_click_time")
            .apply()
        return buildMessage(rawData, "pending_click", clickTimestampMs = clickTime)
    }

    private fun buildMessage(
        rawData: Map<String, String?>,
        source: String,
        clickTimestampMs: Long? = null,
    ): PushMessage {
        // A missing or blank id is replaced by a fresh random UUID.
        val messageId = getAliasedValue(rawData, "messageId")
            ?: UUID.randomUUID().toString()
        // Example: type " Jackpot " is trimmed and lowercased to jackpot, then mapped to 2. An
        // unlisted value such as promo stays promo, and a missing or blank one becomes unknown.
        val type = getAliasedValue(rawData, "type")?.trim()?.lowercase()
            ?.let {
                when (it) {
                    "type1", "type-1", "type_1", "normal", "daily" -> "1"
                    "type2", "type-2", "type_2", "jackpot", "jackpot_report" -> "2"
                    else -> it
                }
            } ?: "unknown"
        return PushMessage(
            messageId = messageId,
            type = type,
            title = getAliasedValue(rawData, "title"),
            body = getAliasedValue(rawData, "body"),
            action = getAliasedValue(rawData, "action"),
            route = getAliasedValue(rawData, "route"),
            source = source,
            clickTimestampMs = clickTimestampMs,
            // Null values carry nothing, so PushMessage keeps only the present ones.
            rawData = rawData.filterValues { it != null }.mapValues { it.value.orEmpty() },
        )
    }

    /**
     * Helper: returns the first non-blank value among the aliases of the canonical key
     */
    private fun getAliasedValue(rawData: Map<String, String?>, canonicalKey: String): String? {
        // Aliases are tried in the order the mapping returns them, so an earlier alias wins when
        // several keys are present. A blank value falls through to the next alias.
        val aliases = fieldAliasMapping.aliasesFor(canonicalKey)
        for (alias in aliases) {
            rawData[alias]?.let {
                if (it.isNotBlank()) return it
            }
        }
        return null
    }

    private fun logAnalyticsEvent(eventName: String, params: MutableMap<String, Any?>) {
        // Catching Throwable keeps analytics failures from interrupting push handling; they are
        // only logged as warnings.
        try {
            AnalyticsUtils.logProgramEvent(eventName, params)
        } catch (t: Throwable) {
            SDKLog.w("PUSH", "PUSH logProgramEvent failed: ${t.message}")
        }
    }
}
