/*
 * Outcome of init, a rejection or a failed token call, plus an optional vendor code.
 */
package com.fenvevia.mediation.gamemoven.deviceRisk

data class DeviceRiskResult(
    val success: Boolean,
    val code: DeviceRiskErrorCode,
    val message: String = "",
    val vendorCode: Int? = null,
)
