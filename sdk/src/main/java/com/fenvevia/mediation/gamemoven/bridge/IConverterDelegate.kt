package com.fenvevia.mediation.gamemoven.bridge

/** Handed to GameSDK.init by the host app and read back from GameSDK.converterDelegate. */
interface IConverterDelegate
