/*
 * Labels the availability status of a preloaded ad's revenue value.
 */
package com.fenvevia.mediation.gamemoven.ads.value

enum class AdValueState {
    AVAILABLE,
    NOT_INITIALIZED,
    LOADING,
    NOT_READY,
    VALUE_UNAVAILABLE,
    UNSUPPORTED_TYPE
}
