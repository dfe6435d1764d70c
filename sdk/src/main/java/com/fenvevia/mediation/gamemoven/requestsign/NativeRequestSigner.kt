/*
 * Signs a string parameter map plus timestamp and nonce through a JNI library, wrapping the two
 * returned strings as RequestSignature or VerificationSignature.
 */
package com.fenvevia.mediation.gamemoven.requestsign

object NativeRequestSigner {

    init {
        // Runs on first access to the object, so a missing library fails that first call.
        System.loadLibrary("requestsign")
    }

    @JvmStatic
    private external fun nativeGenerateForVerification(
        keys: Array<String>,
        values: Array<String>,
        timestamp: String,
        nonce: String
    ): Array<String>

    @JvmStatic
    fun sign(parameters: Map<String, String>, timestamp: String, nonce: String): RequestSignature {
        // Blank or whitespace-only values throw IllegalArgumentException before native code runs;
        // an empty map passes.
        require(timestamp.isNotBlank()) { "timestamp is empty" }
        require(nonce.isNotBlank()) { "nonce is empty" }

        val result = nativeGenerateForVerification(
            parameters.keys.toTypedArray(),
            parameters.values.toTypedArray(),
            timestamp,
            nonce
        )
        // The native signer must return exactly two values.
        check(result.size == 2) { "invalid native signing result" }
        return RequestSignature(result[0], result[1])
    }

    @JvmStatic
    fun generateForVerification(parameters: Map<String, String>, timestamp: String, nonce: String): VerificationSignature {
        val result = sign(parameters = parameters, timestamp = timestamp, nonce = nonce)
        // Copies both fields of sign's result unchanged.
        return VerificationSignature(result.u300708u3007o, result.Oo808o)
    }
}
