/*
 * Streams a ZIP archive from the app's assets onto disk, and tests whether an asset can be opened.
 * extractZip reads the entries through a ZipInputStream. It creates directories for directory
 * entries and copies file entries through one reused 8 KB buffer, counting files, directories and
 * bytes for a final log line. Both functions turn exceptions into a false result plus a log entry.
 * Nothing is removed when extraction stops partway, so files already written stay in the target.
 */
package com.fenvevia.mediation.gamemoven.utils.hotupdate

import android.content.Context
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import java.io.File
import java.util.zip.ZipInputStream

/**
 * ZIP 文件解压工具类
 * 负责从 assets 中解压 ZIP 文件到指定目录
 */
object ZipUtils {
    private const val TAG = "ZipUtils"

    /**
     * 从 assets 解压 ZIP 文件到指定目录
     * 
     * @param context Context
     * @param assetName Assets 中的 ZIP 文件名
     * @param target 目标目录
     * @return 解压是否成功
     */
    fun extractZip(context: Context, assetName: String, target: File): Boolean {
        val startTime = System.currentTimeMillis()
        return try {
            // Creates the target only when it is missing; an existing target is reused as is, so
            // it holds no stale files only if the caller cleared it first.
            if (!target.exists() && !target.mkdirs()) {
                SDKLog.e(TAG, "Failed to create target directory: ${target.absolutePath}")
                return false
            }
            
            SDKLog.i(TAG, "Start extracting: $assetName -> ${target.absolutePath}")
            
            var fileCount = 0
            var dirCount = 0
            var totalSize = 0L
            
            context.assets.open(assetName).use { input ->
                ZipInputStream(input.buffered()).use { zip ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val entry = zip.nextEntry ?: break
                        val newFile = File(target, entry.name)
                        
                        if (entry.isDirectory) {
                            // mkdirs returns false when the directory already exists, so the
                            // exists check still counts that case as created.
                            if (!newFile.mkdirs() && !newFile.exists()) {
                                SDKLog.w(TAG, "Failed to create directory: ${newFile.absolutePath}")
                            } else {
                                dirCount++
                            }
                        } else {
                            // Parents are made here because a file entry may come before, or
                            // without, its directory entry; if this fails, outputStream throws
                            // instead.
                            newFile.parentFile?.mkdirs()
                            newFile.outputStream().use { fileOutput ->
                                var bytesRead: Int
                                // read returns -1 at the end of the current entry rather than the
                                // archive, and totalSize sums uncompressed bytes.
                                while (zip.read(buffer).also { bytesRead = it } != -1) {
                                    fileOutput.write(buffer, 0, bytesRead)
                                    totalSize += bytesRead
                                }
                            }
                            fileCount++
                        }
                        zip.closeEntry()
                    }
                }
            }
            
            val elapsed = System.currentTimeMillis() - startTime
            val elapsedSeconds = elapsed / 1000.0
            // Divides by 1024 squared, so 3145728 bytes logs as 3.00MB.
            val sizeInMB = totalSize / (1024.0 * 1024.0)
            
            SDKLog.i(TAG, "Extraction completed: ${target.absolutePath}")
            SDKLog.i(TAG, "Extraction stats: files=$fileCount, directories=$dirCount, total size=${String.format("%.2f", sizeInMB)}MB, duration=${String.format("%.2f", elapsedSeconds)}s")
            
            true
        } catch (e: Exception) {
            val elapsed = System.currentTimeMillis() - startTime
            val elapsedSeconds = elapsed / 1000.0
            SDKLog.e(TAG, "Extraction failed: $assetName, duration=${String.format("%.2f", elapsedSeconds)}s", e)
            false
        }
    }

    /**
     * 检查 assets 中是否存在指定文件
     * 
     * @param context Context
     * @param assetName Assets 中的文件名
     * @return 文件是否存在
     */
    fun assetExists(context: Context, assetName: String): Boolean {
        return try {
            // Opening and at once closing the stream is the whole test, so any failure to open
            // counts as absent, not only a missing file.
            context.assets.open(assetName).close()
            SDKLog.d(TAG, "Asset file exists: $assetName")
            true
        } catch (e: Exception) {
            SDKLog.w(TAG, "Asset file does not exist: $assetName")
            false
        }
    }
}
