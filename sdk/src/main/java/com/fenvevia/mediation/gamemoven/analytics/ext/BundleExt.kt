package com.fenvevia.mediation.gamemoven.analytics.ext

import analytics.BundleUtils
import android.os.Bundle

/** Same as BundleUtils.toBundle: String, Int, Long and Double values, nulls dropped, other types throw. */
fun Map<String, Any?>.toBundle(): Bundle = BundleUtils.toBundle(this)
