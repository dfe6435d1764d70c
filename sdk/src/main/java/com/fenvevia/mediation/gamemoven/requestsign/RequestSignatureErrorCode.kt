/*
 * Outcome codes for request signing; SUCCESS holds ordinal zero.
 */
package com.fenvevia.mediation.gamemoven.requestsign

enum class RequestSignatureErrorCode {
    SUCCESS,
    SDK_NOT_INITIALIZED,
    INVALID_PARAMETERS,
    NATIVE_SIGN_FAILED
}
