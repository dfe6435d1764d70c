/*
 * Every log level method returns at once while logging is off, so anything logged before
 * init(true), or after init(false), is dropped.
 */
package com.fenvevia.mediation.gamemoven.utils

import android.util.Log

object SDKLog {

    /**
     * Volatile so a value set by init on one thread is seen by logging calls on other threads.
     */
    @Volatile
    private var enabled: Boolean = false

    internal fun init(enabled: Boolean) {
        this.enabled = enabled
    }

    fun d(tag: String, message: String) {
        if (!enabled) return
        Log.d(tag, message)
    }

    fun i(tag: String, message: String) {
        if (!enabled) return
        Log.i(tag, message)
    }

    fun w(tag: String, message: String) {
        if (!enabled) return
        Log.w(tag, message)
    }

    fun e(tag: String, message: String, throwable: Throwable? = null) {
        if (!enabled) return
        if (throwable != null) {
            Log.e(tag, message, throwable)
        } else {
            Log.e(tag, message)
        }
    }

    fun v(tag: String, message: String) {
        if (!enabled) return
        Log.v(tag, message)
    }
}
