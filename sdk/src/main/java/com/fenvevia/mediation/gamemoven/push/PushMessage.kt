package com.fenvevia.mediation.gamemoven.push

/**
 * 统一推送消息模型。
 * - type: 归一化后的业务类型，如 1 / 2 / unknown
 * - rawData: 原始透传字段
 */
data class PushMessage(
    val messageId: String,
    val type: String,
    val title: String?,
    val body: String?,
    val action: String?,
    val route: String?,
    val source: String,
    val clickTimestampMs: Long? = null,
    val rawData: Map<String, String> = emptyMap(),
)
