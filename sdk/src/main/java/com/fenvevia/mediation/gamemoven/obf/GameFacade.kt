/*
 * Gives callers one entry point to the SDK's central GameSDK object. init forwards its arguments
 * to GameSDK.init, and every property reads GameSDK's state on each access instead of keeping a
 * copy. The ad revenue coefficient can also be written back through the facade. Any change made
 * inside GameSDK after init, such as a replaced callback, shows up on the next read here.
 */
package com.fenvevia.mediation.gamemoven.obf

import android.app.Application
import android.content.Context
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.IAliLogParamsBuilder
import com.fenvevia.mediation.gamemoven.ICocosCallback
import com.fenvevia.mediation.gamemoven.IUICallback
import com.fenvevia.mediation.gamemoven.SDKConfig
import com.fenvevia.mediation.gamemoven.bridge.IConverterDelegate

object GameFacade {

    fun init(
        application: Application,
        config: SDKConfig,
        callback: ICocosCallback? = null,
        uiCallback: IUICallback? = null,
        builder: IAliLogParamsBuilder? = null,
        delegate: IConverterDelegate? = null
    ) {
        // The fifth GameSDK.init argument is always passed as null, so callers of this facade
        // cannot set it.
        GameSDK.init(application, config, callback, uiCallback, null, builder, delegate)
    }

    val isInitialized: Boolean get() = GameSDK.isInitialized

    val context: Context get() = GameSDK.context

    val config: SDKConfig get() = GameSDK.config

    val application: Application get() = GameSDK.application

    val cocosCallback: ICocosCallback? get() = GameSDK.cocosCallback

    val uiCallback: IUICallback? get() = GameSDK.getUICallback()

    val aliLogParamsBuilder: IAliLogParamsBuilder? get() = GameSDK.aliLogParamsBuilder

    val converterDelegate: IConverterDelegate? get() = GameSDK.converterDelegate

    // Ad Revenue Config
    var adRevenueCoefficient: Double
        get() = GameSDK.adRevenueCoefficient
        set(value) { GameSDK.adRevenueCoefficient = value }
}
