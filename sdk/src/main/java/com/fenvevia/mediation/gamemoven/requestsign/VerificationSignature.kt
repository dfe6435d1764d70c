package com.fenvevia.mediation.gamemoven.requestsign

/**
 * The verification result: the same two strings as RequestSignature, under the same names.
 */
data class VerificationSignature(val u300708u3007o: String, val Oo808o: String)
