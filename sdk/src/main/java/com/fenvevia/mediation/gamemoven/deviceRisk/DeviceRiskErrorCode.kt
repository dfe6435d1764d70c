/*
 * Enumerates the eleven outcome codes that Device Risk operations can report, from success through
 * initialization, token and internal failures.
 */
package com.fenvevia.mediation.gamemoven.deviceRisk

/**
 * Error codes for Device Risk operations.
 */
enum class DeviceRiskErrorCode {
    SUCCESS,
    DISABLED,
    CONSENT_REQUIRED,
    INVALID_APP_KEY,
    INVALID_BIZ_ID,
    INVALID_OPTIONS,
    NOT_INITIALIZED,
    INITIALIZING,
    INIT_FAILED,
    TOKEN_FAILED,
    INTERNAL_ERROR
}
