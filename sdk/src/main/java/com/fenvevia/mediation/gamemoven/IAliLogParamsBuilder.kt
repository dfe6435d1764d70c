package com.fenvevia.mediation.gamemoven

/** Handed to GameSDK.init by the host app and read back from GameSDK.aliLogParamsBuilder. */
interface IAliLogParamsBuilder
