/*
 * Signing outcome; only success is required, others default to 0L, empty strings or SUCCESS.
 */
package com.fenvevia.mediation.gamemoven.requestsign

data class RequestSignatureResult(
    val success: Boolean,
    val timestamp: Long = 0L,
    val nonce: String = "",
    val sign: String = "",
    val errorCode: RequestSignatureErrorCode = RequestSignatureErrorCode.SUCCESS,
    val errorMessage: String = ""
)
