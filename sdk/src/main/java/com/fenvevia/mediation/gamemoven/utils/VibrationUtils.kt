/*
 * Plays one of three one-shot vibrations through the SDK's stored context, choosing the vibrator
 * service by API level.
 */
package com.fenvevia.mediation.gamemoven.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.fenvevia.mediation.gamemoven.GameSDK

object VibrationUtils {
    fun vibrate(type: VibratorType) {
        val context = GameSDK.context
        // On API 31 (S) and later the vibrator comes from VibratorManager.
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vm = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vm.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }

        // createOneShot takes milliseconds and an amplitude from 1 to 255. Light is 100 ms at 10,
        // and heavy is 200 ms at 255.
        val light = VibrationEffect.createOneShot(100, 10)
        val medium = VibrationEffect.createOneShot(200, 127)
        val heavy = VibrationEffect.createOneShot(200, 255)

        when (type) {
            VibratorType.Light -> vibrator.vibrate(light)
            VibratorType.Medium -> vibrator.vibrate(medium)
            VibratorType.Heavy -> vibrator.vibrate(heavy)
        }
    }
}
