/*
 * Unpacks a zip archive stored in the app's assets into a directory on disk, and separately checks
 * whether an asset can be opened. Extraction streams entries one at a time through a shared 8 KB
 * buffer, recreating directories and writing files under the target directory. It also counts
 * files, directories and bytes for a final log line. Any exception, including a missing asset or
 * an I/O error partway through, is caught and reported as false, and files already written are
 * left in place.
 */
package app.stub

import android.content.Context
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

object AssetZipExtractor {
    @JvmStatic
    fun extractZipFromAssets(context: Context, assetPath: String, targetDir: File): Boolean {
        val startTime = System.currentTimeMillis()

        try {
            if (!targetDir.exists()) {
                if (!targetDir.mkdirs()) {
                    SDKLog.e("ZipUtils", "Failed to create target directory: ${targetDir.absolutePath}")
                    return false
                }
            }

            SDKLog.i("ZipUtils", "Start extracting: $assetPath -> ${targetDir.absolutePath}")
            // The counters are Longs, so byte totals above 2 GB do not overflow; they feed only
            // the log output.
            val stats = mutableMapOf("files" to 0L, "directories" to 0L, "totalSize" to 0L)

            context.assets.open(assetPath).use { inputStream ->
                ZipInputStream(BufferedInputStream(inputStream)).use { zip ->
                    val buffer = ByteArray(8 * 1024)
                    var entry = zip.nextEntry

                    while (entry != null) {
                        val outFile = File(targetDir, entry.name)
                        if (entry.isDirectory) {
                            // mkdirs returns false when the directory already exists, so existence
                            // is checked before treating it as a failure; a failure only logs a
                            // warning, and extraction continues.
                            if (!outFile.mkdirs() && !outFile.exists()) {
                                SDKLog.w("ZipUtils", "Failed to create directory: ${outFile.absolutePath}")
                            } else {
                                stats["directories"] = stats["directories"]!! + 1
                            }
                        } else {
                            // Archives may list files without separate directory entries, so
                            // parent folders are created here; if that fails, opening the output
                            // stream throws.
                            outFile.parentFile?.mkdirs()
                            FileOutputStream(outFile).use { fos ->
                                var len: Int
                                // read returns bytes of the current entry only and yields -1 at
                                // the end of that entry, not at the end of the archive.
                                while (zip.read(buffer).also { len = it } != -1) {
                                    fos.write(buffer, 0, len)
                                    stats["totalSize"] = stats["totalSize"]!! + len
                                }
                            }
                            stats["files"] = stats["files"]!! + 1
                        }
                        zip.closeEntry()
                        entry = zip.nextEntry
                    }
                }
            }

            val duration = (System.currentTimeMillis() - startTime) / 1000.0
            // For example, 3,145,728 bytes gives 3.00 MB.
            val totalSizeMB = stats["totalSize"]!! / (1024.0 * 1024.0)

            SDKLog.i("ZipUtils", "Extraction completed: ${targetDir.absolutePath}")
            SDKLog.i("ZipUtils", "Extraction stats: files=${stats["files"]}, directories=${stats["directories"]}, total size=${String.format("%.2f", totalSizeMB)}MB, duration=${String.format("%.2f", duration)}s")
            return true
        } catch (e: Exception) {
            val duration = (System.currentTimeMillis() - startTime) / 1000.0
            SDKLog.e("ZipUtils", "Extraction failed: $assetPath, duration=${String.format("%.2f", duration)}s", e)
            return false
        }
    }

    @JvmStatic
    fun assetExists(context: Context, name: String): Boolean {
        return try {
            context.assets.open(name).close()
            SDKLog.d("ZipUtils", "Asset file exists: $name")
            true
        } catch (e: Exception) {
            SDKLog.w("ZipUtils", "Asset file does not exist: $name")
            false
        }
    }
}
