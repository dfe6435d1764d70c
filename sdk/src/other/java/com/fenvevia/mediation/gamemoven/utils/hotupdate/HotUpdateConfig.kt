/*
 * Names the hot-update zip asset and directory; DEFAULT keeps both default values.
 */
package com.fenvevia.mediation.gamemoven.utils.hotupdate

data class HotUpdateConfig(
    val assetZipName: String = "hotupdate_diff.zip",
    val hotUpdateDirName: String = "hot-update-v1"
) {
    companion object {
        internal val DEFAULT = HotUpdateConfig()
    }
}
