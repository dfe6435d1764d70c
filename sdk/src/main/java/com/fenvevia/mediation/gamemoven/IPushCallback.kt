package com.fenvevia.mediation.gamemoven

import com.fenvevia.mediation.gamemoven.push.PushCallback

/**
 * The host app's push callback handed to GameSDK.init; PushCallbackForwarder hands it every push
 * event.
 */
interface IPushCallback : PushCallback
