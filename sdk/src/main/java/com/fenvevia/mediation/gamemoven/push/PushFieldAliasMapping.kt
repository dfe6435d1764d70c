/*
 * Maps each canonical push field name to the alternative keys that may carry it in a payload. The
 * default covers six fields, and a caller can pass a different map to the constructor.
 */
package com.fenvevia.mediation.gamemoven.push

/**
 * Default canonical keys plus their aliases for push-related payload fields.
 */
data class PushFieldAliasMapping(
    val aliasMap: Map<String, List<String>> = mapOf(
        KEY_MESSAGE_ID to listOf("message_id", "messageId", "msg_id", "mid"),
        KEY_TYPE to listOf("type", "push_type", "t"),
        KEY_ACTION to listOf("action", "act", "a"),
        KEY_TITLE to listOf("title", "ttl"),
        KEY_BODY to listOf("body", "content", "desc"),
        KEY_ROUTE to listOf("route", "path", "deeplink"),
    ),
) {
    /**
     * An unknown canonical key yields an empty list, not null.
     */
    fun aliasesFor(canonicalKey: String): List<String> = aliasMap[canonicalKey].orEmpty()

    companion object {
        const val KEY_MESSAGE_ID = "messageId"
        const val KEY_TYPE = "type"
        const val KEY_ACTION = "action"
        const val KEY_TITLE = "title"
        const val KEY_BODY = "body"
        const val KEY_ROUTE = "route"
    }
}
