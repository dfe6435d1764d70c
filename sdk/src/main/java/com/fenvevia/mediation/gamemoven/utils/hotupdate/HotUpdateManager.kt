/*
 * Unpacks a ZIP bundled in the app's assets into a directory under the app's files directory on a
 * background thread, and reports the outcome on the main thread. The shared instance uses the
 * default config, while create builds separate managers for other asset and directory names.
 * unzipHotUpdate deletes any existing target, checks the asset with ZipUtils.assetExists, then
 * unpacks it with ZipUtils.extractZip. getHotUpdatePath only checks that the directory exists.
 * Because deletion comes before the asset check, a missing asset leaves no directory behind, and
 * getHotUpdatePath then returns null.
 */
package com.fenvevia.mediation.gamemoven.utils.hotupdate

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import java.io.File
import java.util.concurrent.Executors

/**
 * 热更新管理器
 * 负责从 assets 中的 ZIP 文件解压资源到应用文件目录
 */
class HotUpdateManager private constructor(
    private val config: HotUpdateConfig
) {
    /**
     * All four outcome paths post through this handler, so onComplete runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        private const val TAG = "HotUpdateManager"

        @JvmStatic
        val instance: HotUpdateManager by lazy { create(HotUpdateConfig.DEFAULT) }

        @JvmStatic
        fun create(config: HotUpdateConfig): HotUpdateManager {
            return HotUpdateManager(config)
        }
    }

    /**
     * 解压热更新资源到应用目录（异步）
     *
     * 说明：
     * - 删除旧目录后解压新资源
     * - 在单独线程中执行解压操作
     * - 结果通过回调在主线程返回
     *
     * @param context Context
     * @param onComplete 完成回调 (success: Boolean, unzipPath: String?)
     */
    fun unzipHotUpdate(context: Context, onComplete: ((success: Boolean, unzipPath: String?) -> Unit)? = null) {
        val startTime = System.currentTimeMillis()
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            try {
                val targetDir = File(context.filesDir, config.hotUpdateDirName)
                
                SDKLog.i(TAG, "Start extracting hot update resources")
                
                // 1. 删除旧目录
                if (targetDir.exists()) {
                    // A false result means something could not be removed; it is only logged, and
                    // extraction then proceeds into whatever remains.
                    val deleted = targetDir.deleteRecursively()
                    SDKLog.i(TAG, "Deleted old directory: $deleted")
                }
                
                // 2. 检查 ZIP 文件是否存在
                if (!ZipUtils.assetExists(context, config.assetZipName)) {
                    SDKLog.w(TAG, "ZIP file ${config.assetZipName} does not exist in assets, extraction failed")
                    mainHandler.post { onComplete?.invoke(false, null) }
                    return@execute
                }
                
                // 3. 解压到目标目录
                val success = ZipUtils.extractZip(context, config.assetZipName, targetDir)
                
                // Covers deletion, the asset check and extraction; for example, 1530 ms logs as
                // 1.53s.
                val elapsed = System.currentTimeMillis() - startTime
                val elapsedSeconds = elapsed / 1000.0
                
                if (success) {
                    val unzipPath = targetDir.absolutePath
                    SDKLog.i(TAG, "Extraction successful: $unzipPath")
                    SDKLog.i(TAG, "Total extraction duration: ${elapsed}ms (${String.format("%.2f", elapsedSeconds)}s)")
                    mainHandler.post { onComplete?.invoke(true, unzipPath) }
                } else {
                    SDKLog.e(TAG, "Extraction failed, duration=${elapsed}ms")
                    mainHandler.post { onComplete?.invoke(false, null) }
                }
            } catch (e: Exception) {
                // Reached when deletion or path handling throws, since extractZip reports its own
                // failures by returning false.
                val elapsed = System.currentTimeMillis() - startTime
                val elapsedSeconds = elapsed / 1000.0
                SDKLog.e(TAG, "Extraction failed, duration=${elapsed}ms (${String.format("%.2f", elapsedSeconds)}s)", e)
                mainHandler.post { onComplete?.invoke(false, null) }
            }
        }
        // The task already queued still runs; the worker thread then ends.
        executor.shutdown()
    }

    /**
     * 获取热更新目录路径
     * 
     * @param context Context
     * @return 热更新目录的绝对路径，若不存在返回 null
     */
    fun getHotUpdatePath(context: Context): String? {
        // Only existence is checked, so a directory left partly written by a failed extraction
        // still yields a path.
        val dir = File(context.filesDir, config.hotUpdateDirName)
        return if (dir.exists() && dir.isDirectory) {
            dir.absolutePath
        } else {
            null
        }
    }
}
