package com.fenvevia.mediation.gamemoven.utils

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import com.fenvevia.mediation.gamemoven.GameSDK
import java.security.MessageDigest

/**
 * Hashes and facts about the host app's package.
 */
object AppUtils {
    private const val TAG = "AppUtils"

    /** MD5 of the UTF-8 bytes as lowercase hex. */
    fun md5(value: String): String = hex(MessageDigest.getInstance("MD5").digest(value.toByteArray()))

    /** The sdbm string hash: hash = c + (hash shl 6) + (hash shl 16) - hash, with Int overflow. */
    fun sdbHash(value: String): Int {
        var hash = 0
        for (c in value) hash = c.code + (hash shl 6) + (hash shl 16) - hash
        return hash
    }

    /** PackageInfo.firstInstallTime in epoch milliseconds, "" when unknown. */
    fun getInstallTime(): String = try {
        val context = GameSDK.context
        context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime.toString()
    } catch (e: Exception) {
        SDKLog.e(TAG, "Failed to read install time", e)
        ""
    }

    /** SHA-256 (lowercase hex) of the first signing certificate, "" when there is none. */
    fun getSignHash(): String = try {
        val context = GameSDK.context
        val pm = context.packageManager
        val signatures: Array<Signature>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val info = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
            if (info == null) null
            else if (info.hasMultipleSigners()) info.apkContentsSigners
            else info.signingCertificateHistory
        } else {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        }
        signatures?.firstOrNull()
            ?.let { hex(MessageDigest.getInstance("SHA-256").digest(it.toByteArray())) } ?: ""
    } catch (e: Exception) {
        SDKLog.e(TAG, "Failed to read signing certificate", e)
        ""
    }

    /** Package name of the installer (e.g. "com.android.vending"), "" when unknown. */
    fun getInstallSource(): String = try {
        val context = GameSDK.context
        val pm = context.packageManager
        val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pm.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            pm.getInstallerPackageName(context.packageName)
        }
        installer ?: ""
    } catch (e: Exception) {
        SDKLog.e(TAG, "Failed to read install source", e)
        ""
    }

    private fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
