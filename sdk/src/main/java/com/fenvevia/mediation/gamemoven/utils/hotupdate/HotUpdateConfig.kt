package com.fenvevia.mediation.gamemoven.utils.hotupdate

/**
 * 热更新配置
 * 
 * @param assetZipName assets 中的 zip 文件名
 * @param hotUpdateDirName 解压后的目录名
 */
data class HotUpdateConfig(
    val assetZipName: String = "hotupdate_diff.zip",
    val hotUpdateDirName: String = "hot-update-v1"
) {
    /**
     * HotUpdateManager.instance uses this, so extraction and getHotUpdatePath both read this
     * directory name.
     */
    companion object {
        /**
         * 默认配置
         */
        @JvmField
        val DEFAULT: HotUpdateConfig = HotUpdateConfig(
            assetZipName = "hotupdate_diff.zip",
            hotUpdateDirName = "hot-update-v1"
        )
    }
}
