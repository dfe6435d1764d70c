package com.fenvevia.mediation.gamemoven.deviceRisk

/**
 * Configuration for Device Risk initialization.
 *
 * @property enabled Master switch.
 * @property appKey Device Risk app key. Required.
 * @property excludedDataTypes Device data categories to exclude from collection.
 * @property customUrl Custom upload URL, or null.
 * @property customHost Custom upload host, or null.
 * @property readyDelayMs Delay before reporting ready state, in milliseconds.
 */
data class DeviceRiskConfig(
    val enabled: Boolean = true,
    val appKey: String,
    val excludedDataTypes: Set<DeviceRiskDataType> = emptySet(),
    val customUrl: String? = null,
    val customHost: String? = null,
    val readyDelayMs: Long = 2000L
)
