/*
 * Receives the getDeviceTokenAsync result; being a fun interface, it accepts a lambda.
 */
package com.fenvevia.mediation.gamemoven.deviceRisk

/**
 * Token 异步回调；结果始终在主线程派发。
 */
fun interface DeviceRiskTokenCallback {
    fun onComplete(result: DeviceRiskTokenResult)
}
