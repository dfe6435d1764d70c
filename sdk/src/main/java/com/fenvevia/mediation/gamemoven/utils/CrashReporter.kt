package com.fenvevia.mediation.gamemoven.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Hands exceptions and log lines on to Firebase Crashlytics; a Crashlytics failure is only logged.
 */
object CrashReporter {
    private const val TAG = "CrashReporter"

    /** "at <function> (<file>:<line>[:<column>])" or "at a.b.C.m(File.kt:12)". */
    private val FRAME = Regex("""^\s*at\s+(.+?)\s*\((.+?):(\d+)(?::\d+)?\)\s*$""")

    /** An exception reported by the Cocos (script) layer. */
    private class CocosException(message: String) : RuntimeException(message)

    fun recordException(throwable: Throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        } catch (e: Exception) {
            SDKLog.e(TAG, "Failed to record exception", e)
        }
    }

    /**
     * Records a CocosException whose message is "<name>: <message>" followed by the full
     * stackTrace text on the next lines; frame lines of the text that parse become its stack trace.
     */
    fun recordCocosException(name: String?, message: String?, stackTrace: String?) {
        val text = buildString {
            append(name ?: "CocosException").append(": ").append(message ?: "")
            if (!stackTrace.isNullOrEmpty()) append('\n').append(stackTrace)
        }
        val exception = CocosException(text)
        exception.stackTrace = stackTrace.orEmpty().lineSequence().mapNotNull { line ->
            FRAME.find(line)?.destructured?.let { (function, file, number) ->
                val dot = function.lastIndexOf('.')
                val cls = if (dot > 0) function.substring(0, dot) else "cocos"
                StackTraceElement(cls, function.substring(dot + 1), file, number.toInt())
            }
        }.toList().toTypedArray()
        recordException(exception)
    }

    fun log(message: String) {
        try {
            FirebaseCrashlytics.getInstance().log(message)
        } catch (e: Exception) {
            SDKLog.e(TAG, "Failed to log to Crashlytics", e)
        }
    }
}
