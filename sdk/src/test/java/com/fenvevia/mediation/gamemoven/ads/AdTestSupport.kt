package com.fenvevia.mediation.gamemoven.ads

import android.app.Activity
import com.fenvevia.mediation.gamemoven.RecordingCocos
import com.fenvevia.mediation.gamemoven.SDKConfig
import com.fenvevia.mediation.gamemoven.ads.topon.ToponAdManager
import com.fenvevia.mediation.gamemoven.idleMain
import com.fenvevia.mediation.gamemoven.startSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.secmtp.sdk.core.api.ATSDK
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Prices the placements, starts the SDK, resumes the game's activity and lets init and loads run. */
fun launchGame(cocos: RecordingCocos, config: SDKConfig, itemRevenue: Double = 0.003): Activity {
    mapOf("inter_p" to 0.002, "item_p" to itemRevenue, "cash_p" to 0.004, "open_p" to 0.005)
        .forEach(ATSDK::setPlacementRevenue)
    val app = startSdk(config, cocos)
    // ToponAdManager hooks the JVM's first Application only; Robolectric makes one per test.
    app.unregisterActivityLifecycleCallbacks(ToponAdManager)
    app.registerActivityLifecycleCallbacks(ToponAdManager)
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    idleMain()
    FirebaseAnalytics.getInstance(app).loggedEvents.clear()
    return activity
}

/** How many program records the AliLog stand-in wrote in this test under an event name. */
fun programCount(name: String) = File(RuntimeEnvironment.getApplication().filesDir, "sls/proj/program.log")
    .let { if (it.exists()) it.readLines() else emptyList() }.count { JSONObject(it).optString("activityscrewstitle") == name }

/** The params of each Firebase event of this name. */
fun firebaseEvents(name: String) = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())
    .loggedEvents.filter { it.name == name }.map { it.params }
