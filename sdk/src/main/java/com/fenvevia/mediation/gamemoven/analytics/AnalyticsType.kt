package com.fenvevia.mediation.gamemoven.analytics

/** The target of an analytics call: All reaches every registered strategy, the others only their own. */
enum class AnalyticsType {
    All,
    Firebase,
    Adjust,
    AliLog,
    Facebook
}
