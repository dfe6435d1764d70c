/*
 * Keeps the SDK's string values and one small record in a private SharedPreferences file, each
 * accessor reading or writing a single key through prefs(). Every call goes through
 * GameSDK.context. Writes use apply(), so they return before the file is written, though a read
 * right after already sees the new value. The record is stored as a two-field JSON object and
 * rebuilt on each read.
 */
package com.fenvevia.mediation.gamemoven.utils

import android.content.Context
import android.content.SharedPreferences
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.model.GameStateRecord
import org.json.JSONObject

/**
 * Values kept on the device in the SDK's own SharedPreferences. Unset strings read as "".
 */
object CacheManager {
    private const val TAG = "CacheManager"
    /**
     * Internal so DeviceUtils can keep its generated device id in this same file under
     * "device_id", a key not used here.
     */
    internal const val PREFS_NAME = "gamemoven_sdk_cache"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_LOCAL = "local"
    private const val KEY_USER_MAX_INIT_TIME = "user_max_init_time"
    private const val KEY_ADID = "adid"
    private const val KEY_DEVICE_LOG_RECORD = "device_log_record"

    private fun prefs(): SharedPreferences =
        GameSDK.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * An absent key and one holding null both read as "", so callers cannot tell unset from set to
     * "".
     */
    private fun get(key: String): String = prefs().getString(key, null) ?: ""

    private fun put(key: String, value: String) = prefs().edit().putString(key, value).apply()

    fun getUserId(): String = get(KEY_USER_ID)

    fun setUserId(value: String) = put(KEY_USER_ID, value)

    fun getLocal(): String = get(KEY_LOCAL)

    fun setLocal(value: String) = put(KEY_LOCAL, value)

    fun getUserMaxInitTime(): String = get(KEY_USER_MAX_INIT_TIME)

    fun setUserMaxInitTime(value: String) = put(KEY_USER_MAX_INIT_TIME, value)

    fun getADID(): String = get(KEY_ADID)

    fun setADID(value: String) = put(KEY_ADID, value)

    /**
     * A fresh copy each call (stored as JSON); a missing or unreadable value gives a new record.
     */
    fun getDeviceLogRecord(): GameStateRecord {
        val record = GameStateRecord()
        val json = get(KEY_DEVICE_LOG_RECORD)
        // Nothing stored yet, so the new record is returned with GameStateRecord's own defaults.
        if (json.isEmpty()) return record
        try {
            val obj = JSONObject(json)
            // optBoolean with false means a JSON object missing one field reads it as false while
            // the other field is still read.
            record.isUserFirstVideo = obj.optBoolean("isUserFirstVideo", false)
            record.isUserInitMax = obj.optBoolean("isUserInitMax", false)
        } catch (e: Exception) {
            // Only the JSONObject parse can throw here, so a failure leaves the record untouched
            // and the caller gets the same defaults as when nothing is stored.
            SDKLog.e(TAG, "Failed to read device log record", e)
        }
        return record
    }

    /**
     * Overwrites the whole stored value, and only these two fields are saved.
     */
    fun setDeviceLogRecord(value: GameStateRecord) {
        val obj = JSONObject()
            .put("isUserFirstVideo", value.isUserFirstVideo)
            .put("isUserInitMax", value.isUserInitMax)
        put(KEY_DEVICE_LOG_RECORD, obj.toString())
    }
}
