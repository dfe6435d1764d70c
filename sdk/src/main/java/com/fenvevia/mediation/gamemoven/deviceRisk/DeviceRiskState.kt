/*
 * Lifecycle states of DeviceRiskManager; isReady needs READY before tokens are issued.
 */
package com.fenvevia.mediation.gamemoven.deviceRisk

enum class DeviceRiskState {
    DISABLED,
    NOT_INITIALIZED,
    INITIALIZING,
    READY,
    FAILED,
}
