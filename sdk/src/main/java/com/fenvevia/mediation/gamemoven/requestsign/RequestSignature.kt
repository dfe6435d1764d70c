package com.fenvevia.mediation.gamemoven.requestsign

/**
 * The two strings the native signer returns, in its order.
 */
data class RequestSignature(val u300708u3007o: String, val Oo808o: String)
