/*
 * Extracts a ZIP shipped in the app's assets into a directory under the app's files directory, on
 * a worker thread, and reports the result on the main thread. unzipHotUpdate first deletes any
 * existing target directory, then checks that the asset exists through AssetZipExtractor, then
 * extracts it and posts the callback through the main-looper handler. getHotUpdatePath only checks
 * whether that same directory exists. Both methods derive the directory from the config, so
 * managers whose configs name the same directory act on the same files.
 */
package com.fenvevia.mediation.gamemoven.utils.hotupdate

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.stub.AssetZipExtractor
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import java.io.File
import java.util.concurrent.Executors

class HotUpdateManager private constructor(private val config: HotUpdateConfig) {

    private val handler = Handler(Looper.getMainLooper())

    fun unzipHotUpdate(context: Context, onComplete: ((success: Boolean, targetPath: String?) -> Unit)? = null) {
        val startTime = System.currentTimeMillis()

        // A new single-thread executor is made for each call, so one call never waits for another
        // call to finish.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            try {
                val targetDir = File(context.filesDir, config.hotUpdateDirName)
                SDKLog.i(TAG, "Start extracting hot update resources")
                
                // The old directory is removed before the asset check, so if deletion succeeds and
                // the asset is missing, no directory is left and getHotUpdatePath returns null.
                if (targetDir.exists()) {
                    val deleted = targetDir.deleteRecursively()
                    SDKLog.i(TAG, "Deleted old directory: $deleted")
                }

                if (!AssetZipExtractor.assetExists(context, config.assetZipName)) {
                    SDKLog.w(TAG, "ZIP file ${config.assetZipName} does not exist in assets, extraction failed")
                    handler.post { onComplete?.invoke(false, null) }
                    return@execute
                }

                val success = AssetZipExtractor.extractZipFromAssets(context, config.assetZipName, targetDir)

                // The duration is measured from before the delete and the asset check. For
                // example, 1250 ms is logged as 1.25s.
                val duration = System.currentTimeMillis() - startTime

                if (success) {
                    val targetPath = targetDir.absolutePath
                    SDKLog.i(TAG, "Extraction successful: $targetPath")
                    SDKLog.i(TAG, "Total extraction duration: ${duration}ms (${String.format("%.2f", duration / 1000.0)}s)")
                    handler.post { onComplete?.invoke(true, targetPath) }
                } else {
                    SDKLog.e(TAG, "Extraction failed, duration=${duration}ms")
                    handler.post { onComplete?.invoke(false, null) }
                }
            } catch (e: Exception) {
                val duration = System.currentTimeMillis() - startTime
                SDKLog.e(TAG, "Extraction failed, duration=${duration}ms (${String.format("%.2f", duration / 1000.0)}s)", e)
                handler.post { onComplete?.invoke(false, null) }
            }
        }
        // The task already queued still runs; the worker thread then ends.
        executor.shutdown()
    }

    /**
     * Returns null both when nothing exists at the path and when a plain file sits there.
     */
    fun getHotUpdatePath(context: Context): String? {
        val targetDir = File(context.filesDir, config.hotUpdateDirName)
        return if (targetDir.exists() && targetDir.isDirectory) {
            targetDir.absolutePath
        } else {
            null
        }
    }

    companion object {
        private const val TAG = "HotUpdateManager"

        /**
         * The default manager is built on the first read of instance and reused after that.
         * Kotlin's default lazy mode is synchronized, so concurrent first reads get one object.
         */
        private val instanceHolder = lazy { createDefault() }

        private fun createDefault(): HotUpdateManager {
            return HotUpdateManager(HotUpdateConfig.DEFAULT)
        }

        @JvmStatic
        fun create(config: HotUpdateConfig): HotUpdateManager {
            return HotUpdateManager(config)
        }

        @JvmStatic
        val instance: HotUpdateManager
            get() = instanceHolder.value
    }
}
