package com.fenvevia.mediation.gamemoven.deviceRisk

/**
 * Device Risk data collection categories excludable via [DeviceRiskConfig.excludedDataTypes].
 */
enum class DeviceRiskDataType {
    /**
     * Excluded categories are held in a Set, so naming one twice changes nothing.
     */
    UNIQUE_DEVICE_DATA,

    IDENTIFY_DEVICE_DATA,

    BASIC_DEVICE_DATA,

    EXTRA_DEVICE_DATA,

    ALL_PRIVACY_DATA
}
