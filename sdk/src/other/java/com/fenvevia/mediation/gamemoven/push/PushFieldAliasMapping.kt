/*
 * Maps each canonical push field name to an ordered list of payload keys that may carry it. A
 * reader tries the keys in list order, and the first match wins. The default map covers six
 * fields, and a custom map passed in replaces the whole default rather than merging with it.
 */
package com.fenvevia.mediation.gamemoven.push

/**
 * Optional field alias mapping from canonical push keys to the payload keys that may carry them.
 */
data class PushFieldAliasMapping(
    val aliasMap: Map<String, List<String>> = mapOf(
        KEY_MESSAGE_ID to listOf("message_id", "messageId", "msg_id", "mid"),
        KEY_TYPE to listOf("type", "push_type", "t"),
        KEY_ACTION to listOf("action", "act", "a"),
        KEY_TITLE to listOf("title", "ttl"),
        KEY_BODY to listOf("body", "content", "desc"),
        KEY_ROUTE to listOf("route", "path", "deeplink")
    )
) {
    companion object {
        const val KEY_MESSAGE_ID = "messageId"
        const val KEY_TYPE = "type"
        const val KEY_ACTION = "action"
        const val KEY_TITLE = "title"
        const val KEY_BODY = "body"
        const val KEY_ROUTE = "route"
    }

    /**
     * Keys absent from the map give an empty list, so a lookup of an unknown field finds nothing
     * instead of failing.
     */
    fun aliasesFor(canonicalKey: String): List<String> {
        return aliasMap[canonicalKey] ?: emptyList()
    }
}
