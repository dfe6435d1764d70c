package com.fenvevia.mediation.gamemoven

/** The host app's UI callback, handed to GameSDK.init and read back through getUICallback(). */
interface IUICallback
