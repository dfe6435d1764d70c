package com.fenvevia.mediation.gamemoven.utils

/** Vibration strengths VibrationUtils plays. */
enum class VibratorType { Light, Medium, Heavy }
