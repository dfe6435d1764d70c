package com.fenvevia.mediation.gamemoven.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.fenvevia.mediation.gamemoven.GameSDK

/**
 * Graphics facts readable without a GL context (the GPU renderer name itself needs one).
 */
object GraphicsInfoUtils {
    private const val TAG = "GraphicsInfoUtils"

    /** The supported OpenGL ES version, e.g. "OpenGL ES 3.2"; "" when unknown. */
    fun getOpenGlInfo(): String = try {
        val am = GameSDK.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        "OpenGL ES ${am.deviceConfigurationInfo.glEsVersion}"
    } catch (e: Exception) {
        SDKLog.e(TAG, "Failed to read OpenGL ES version", e)
        ""
    }

    /** "hardware=<Build.HARDWARE>;board=<Build.BOARD>;gl=<getOpenGlInfo()>". */
    fun getGpuInfo(): String = "hardware=${Build.HARDWARE};board=${Build.BOARD};gl=${getOpenGlInfo()}"
}
