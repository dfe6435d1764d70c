/*
 * Checks hot-update unzipping: an asset zip is extracted into a folder under filesDir, and the
 * callback gives success, the folder path and whether it ran on the main thread. unzip starts one
 * run and waits with awaitMain until the callback has fired. A HotUpdateConfig with another zip
 * and folder name gets its own folder and path.
 */
package com.fenvevia.mediation.gamemoven.utils.hotupdate

import android.os.Looper
import com.fenvevia.mediation.gamemoven.awaitMain
import com.fenvevia.mediation.gamemoven.facade.SdkBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HotUpdateTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Runs an unzip and answers (success, path, ran on main thread). */
    private fun unzip(start: ((Boolean, String?) -> Unit) -> Unit): List<Any?> {
        var got: List<Any?>? = null
        start { ok, path -> got = listOf(ok, path, Looper.myLooper() == Looper.getMainLooper()) }
        awaitMain { got != null }
        return got!!
    }

    @Test
    fun unzipsAssetIntoFilesAndCallsBackOnMain() {
        val dir = File(app.filesDir, "hot-update-v1")
        // No path is known before any successful unzip.
        assertNull(SdkBridge.getHotUpdatePath(app))
        File(dir, "old.txt").apply { parentFile!!.mkdirs(); writeText("old") }
        val missing = SdkBridge.createHotUpdateManager(HotUpdateConfig(assetZipName = "missing.zip"))
        assertEquals(listOf(false, null, true), unzip { missing.unzipHotUpdate(app, it) })
        // A failed unzip of a missing asset still deletes the folder, old files included, and
        // reports no path.
        assertFalse(dir.exists())

        // hotupdate_diff.zip and other.zip are test assets (sdk/src/test/assets).
        assertEquals(listOf(true, dir.path, true), unzip { SdkBridge.unzipHotUpdate(app, it) })
        // Nested folders inside the zip are recreated under the target.
        assertEquals("b", File(dir, "src/a/b.js").readText())
        assertEquals("m", File(dir, "main.js").readText())
        assertEquals(dir.path, SdkBridge.getHotUpdatePath(app))

        val custom = SdkBridge.createHotUpdateManager(HotUpdateConfig("other.zip", "hu2"))
        // The custom manager's path stays null though the default one is already unzipped.
        assertNull(custom.getHotUpdatePath(app))
        val other = File(app.filesDir, "hu2")
        assertEquals(listOf(true, other.path, true), unzip { custom.unzipHotUpdate(app, it) })
        assertEquals("y", File(other, "x/y.txt").readText())
        assertEquals(other.path, custom.getHotUpdatePath(app))
    }
}
