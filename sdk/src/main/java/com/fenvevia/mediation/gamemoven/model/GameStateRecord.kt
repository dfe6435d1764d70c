package com.fenvevia.mediation.gamemoven.model

/**
 * One-time device milestones; CacheManager keeps it on the device.
 */
class GameStateRecord {
    /** Set once the user has seen the first ad video. */
    var isUserFirstVideo: Boolean = false

    /** Set once the ad SDK (TopOn) first finished initialising on this device. */
    var isUserInitMax: Boolean = false
}
