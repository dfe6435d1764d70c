/*
 * Outcome of one device risk token request; omitted fields default to null, empty or zero.
 */
package com.fenvevia.mediation.gamemoven.deviceRisk

data class DeviceRiskTokenResult(
    val success: Boolean,
    val token: String? = null,
    val code: DeviceRiskErrorCode,
    val message: String = "",
    val vendorCode: Int? = null,
    val durationMs: Long = 0L
)
