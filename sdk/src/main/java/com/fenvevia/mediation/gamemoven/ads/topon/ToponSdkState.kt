/*
 * Three process-wide volatile flags, read and written without locking.
 */
package com.fenvevia.mediation.gamemoven.ads.topon

object ToponSdkState {
    @Volatile var initialized: Boolean = false
    @Volatile var sdkReady: Boolean = false
    @Volatile var initInProgress: Boolean = false
}
