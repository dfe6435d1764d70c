/*
 * Manages consent-gated initialization of the SecurityDevice SDK and hands out device tokens once
 * it is ready. init validates the config, then under the lock moves the shared state to
 * INITIALIZING, queues the callback and bumps initAttempt. The vendor result flows through
 * onInitResult, which waits out readyDelayMs on the main looper before finishInit sets the final
 * state and drains the queued callbacks. updateConsent(false) resets state and bumps initAttempt,
 * so any in-flight attempt's later completion is dropped. Token calls require isReady, failures
 * from every path are recorded in lastError, and init callbacks and async token results are posted
 * to the main thread.
 */
package com.fenvevia.mediation.gamemoven.deviceRisk

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import net.security.device.api.SecurityDevice

object DeviceRiskManager {
    private const val TAG = "DeviceRisk"

    private const val OPTION_DATA_TYPE = "DataType"
    private const val OPTION_CUSTOM_URL = "CustomUrl"
    private const val OPTION_CUSTOM_HOST = "CustomHost"

    /**
     * Single thread, so async token requests run one at a time, in submission order, off the
     * caller's thread.
     */
    private val worker: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val lock = Any()

    /**
     * Callbacks waiting on the one in-flight attempt. It is guarded by lock and emptied as a batch
     * by finishInit or by a consent revocation.
     */
    private val pendingInitCallbacks = mutableListOf<DeviceRiskInitCallback>()

    @JvmStatic
    @Volatile
    var state: DeviceRiskState = DeviceRiskState.NOT_INITIALIZED
        private set

    @Volatile
    private var consentGranted = false

    /**
     * Earliest wall-clock time at which isReady reports true. It is set to start + readyDelayMs
     * after a successful vendor init and reset to 0 when consent is revoked.
     */
    @Volatile
    private var readyAtMs = 0L

    @JvmStatic
    @Volatile
    var lastError: DeviceRiskResult? = null
        private set

    /**
     * Generation counter, read and written only under lock. Each new init attempt and each
     * revocation bumps it, so a vendor or delayed completion carrying an older value is ignored by
     * finishInit.
     */
    private var initAttempt = 0L

    @JvmStatic
    fun updateConsent(granted: Boolean) {
        // Revoking consent hands back any queued callbacks so they fail here instead of waiting.
        // Granting only flips the flag and leaves state untouched, so init must be called again
        // afterwards.
        val pending = synchronized(lock) {
            consentGranted = granted
            if (granted) {
                emptyList()
            } else {
                state = DeviceRiskState.NOT_INITIALIZED
                readyAtMs = 0L
                initAttempt += 1
                pendingInitCallbacks.toList().also { pendingInitCallbacks.clear() }
            }
        }
        // Callbacks are failed outside the lock; deliver only posts them to the main handler.
        if (pending.isNotEmpty()) {
            val result = failure(
                DeviceRiskErrorCode.CONSENT_REQUIRED,
                "Privacy consent was revoked during initialization",
            )
            lastError = result
            pending.forEach { callback -> deliver(callback, result) }
        }
        SDKLog.i(TAG, "device_risk_consent_changed granted=$granted")
    }

    @JvmStatic
    fun init(
        app: Application,
        config: DeviceRiskConfig,
        callback: DeviceRiskInitCallback? = null,
    ) {
        // The check order decides which error wins: disabled, then missing consent, then blank
        // appKey, then a mismatched custom endpoint. Each goes through rejectInit, which leaves an
        // in-flight or ready SDK alone.
        if (!config.enabled) {
            rejectInit(
                failure(DeviceRiskErrorCode.DISABLED, "Device risk disabled"),
                callback,
                DeviceRiskState.DISABLED,
            )
            return
        }
        if (!consentGranted) {
            rejectInit(
                failure(DeviceRiskErrorCode.CONSENT_REQUIRED, "Privacy consent required"),
                callback,
                DeviceRiskState.NOT_INITIALIZED,
            )
            return
        }
        if (config.appKey.isBlank()) {
            rejectInit(
                failure(DeviceRiskErrorCode.INVALID_APP_KEY, "AppKey is blank"),
                callback,
                DeviceRiskState.FAILED,
            )
            return
        }
        // True when exactly one of the two is set. For example, url set and host null gives false
        // != true, which is true, so the call is rejected.
        if ((config.customUrl == null) != (config.customHost == null)) {
            rejectInit(
                failure(
                    DeviceRiskErrorCode.INVALID_OPTIONS,
                    "CustomUrl and CustomHost must be configured together",
                ),
                callback,
                DeviceRiskState.FAILED,
            )
            return
        }

        val alreadyReadyResult: DeviceRiskResult?
        val attempt: Long
        synchronized(lock) {
            when (state) {
                // Calling init again after READY does not restart the vendor SDK. The caller just
                // gets a success result, delivered after the lock is released.
                DeviceRiskState.READY -> {
                    alreadyReadyResult = DeviceRiskResult(
                        success = true,
                        code = DeviceRiskErrorCode.SUCCESS,
                        message = "Device risk already initialized",
                        vendorCode = 10000,
                    )
                    attempt = initAttempt
                }

                // A concurrent call joins the running attempt: its callback gets that attempt's
                // result, and this call's config is ignored.
                DeviceRiskState.INITIALIZING -> {
                    callback?.let(pendingInitCallbacks::add)
                    return
                }

                else -> {
                    // Checked again under the lock, as consent may have been revoked since the
                    // check above.
                    if (!consentGranted) {
                        return rejectInit(
                            failure(DeviceRiskErrorCode.CONSENT_REQUIRED, "Privacy consent required"),
                            callback,
                            DeviceRiskState.NOT_INITIALIZED,
                        )
                    }
                    alreadyReadyResult = null
                    state = DeviceRiskState.INITIALIZING
                    callback?.let(pendingInitCallbacks::add)
                    // attempt is captured under the lock so the vendor result can later be matched
                    // against the current generation.
                    initAttempt += 1
                    attempt = initAttempt
                }
            }
        }
        if (alreadyReadyResult != null) {
            callback?.let { deliver(it, alreadyReadyResult) }
            return
        }

        // start is taken before the vendor call, so readyDelayMs counts from here and includes the
        // vendor's own init time.
        val start = System.currentTimeMillis()
        val options = buildOptions(config)
        SDKLog.i(TAG, "device_risk_init_start excludedDataTypes=${config.excludedDataTypes.size}")
        try {
            // The vendor result arrives through the lambda, tagged with this call's attempt and
            // start. A synchronous throw lands in the catch below.
            SecurityDevice.getInstance().initWithOptions(
                app.applicationContext,
                config.appKey,
                options,
            ) { vendorCode -> onInitResult(attempt, start, config, vendorCode) }
        } catch (error: Throwable) {
            SDKLog.e(TAG, "device_risk_init_failed", error)
            // Walks the cause chain to its end. For example, a RuntimeException("a") wrapping an
            // IOException("x") yields "java.lang.RuntimeException: a;
            // rootCause=java.io.IOException: x".
            val rootCause = generateSequence(error) { it.cause }.last()
            val message = buildString {
                append(error.javaClass.name)
                if (!error.message.isNullOrBlank()) append(": ").append(error.message)
                if (rootCause !== error) {
                    append("; rootCause=").append(rootCause.javaClass.name)
                    if (!rootCause.message.isNullOrBlank()) append(": ").append(rootCause.message)
                }
            }
            // Goes through finishInit with the captured attempt, so this is a no-op if a
            // revocation happened in between.
            finishInit(
                attempt,
                failure(DeviceRiskErrorCode.INTERNAL_ERROR, message),
                DeviceRiskState.FAILED,
            )
        }
    }

    @JvmStatic
    fun getDeviceToken(bizId: String): DeviceRiskTokenResult {
        val start = System.currentTimeMillis()
        // Both early failures go through tokenFailure, which also records lastError and reports
        // the elapsed time.
        if (bizId.isBlank()) {
            return tokenFailure(DeviceRiskErrorCode.INVALID_BIZ_ID, "bizId is blank", start)
        }
        if (!isReady()) {
            return tokenFailure(DeviceRiskErrorCode.NOT_INITIALIZED, "Device risk SDK is not ready", start)
        }
        return try {
            val response = SecurityDevice.getInstance().getDeviceToken(bizId)
            val elapsed = System.currentTimeMillis() - start
            // A null response, a vendor code other than 10000 and a blank token are all
            // TOKEN_FAILED, and only the first carries no vendorCode. Success needs code 10000 and
            // a non-blank token.
            val result = when {
                response == null -> DeviceRiskTokenResult(
                    success = false,
                    token = null,
                    code = DeviceRiskErrorCode.TOKEN_FAILED,
                    message = "Aliyun returned null token",
                    vendorCode = null,
                    durationMs = elapsed,
                )
                response.code != 10000 -> DeviceRiskTokenResult(
                    success = false,
                    token = null,
                    code = DeviceRiskErrorCode.TOKEN_FAILED,
                    message = "Aliyun device token failed",
                    vendorCode = response.code,
                    durationMs = elapsed,
                )
                response.token.isNullOrBlank() -> DeviceRiskTokenResult(
                    success = false,
                    token = null,
                    code = DeviceRiskErrorCode.TOKEN_FAILED,
                    message = "Aliyun returned empty token",
                    vendorCode = response.code,
                    durationMs = elapsed,
                )
                else -> DeviceRiskTokenResult(
                    success = true,
                    token = response.token,
                    code = DeviceRiskErrorCode.SUCCESS,
                    message = "Success",
                    vendorCode = response.code,
                    durationMs = elapsed,
                )
            }
            // Only failures overwrite lastError; a successful token leaves an earlier error in
            // place.
            if (!result.success) {
                lastError = DeviceRiskResult(
                    result.success,
                    result.code,
                    result.message,
                    result.vendorCode,
                )
            }
            result
        } catch (error: Throwable) {
            SDKLog.e(TAG, "device_risk_token_failed", error)
            // Thrown errors are reported as INTERNAL_ERROR with a null vendorCode and also set
            // lastError.
            tokenFailure(DeviceRiskErrorCode.INTERNAL_ERROR, error.message ?: "Token error", start)
        }
    }

    @JvmStatic
    fun getDeviceTokenAsync(bizId: String, callback: DeviceRiskTokenCallback) {
        // Runs the blocking token call on worker, then posts the result back to the main looper.
        worker.execute {
            val result = getDeviceToken(bizId)
            mainHandler.post { callback.onComplete(result) }
        }
    }

    /**
     * Ready needs all three conditions: consent still granted, state READY and the clock at or
     * past readyAtMs.
     */
    @JvmStatic
    fun isReady(): Boolean =
        consentGranted && state == DeviceRiskState.READY && System.currentTimeMillis() >= readyAtMs

    private fun buildOptions(config: DeviceRiskConfig): Map<String, String> {
        val options = HashMap<String, String>()
        // ORs the vendor flag of each excluded type, and an empty list folds to 0. Duplicates do
        // not change the result because OR-ing the same bit twice has no effect.
        val dataType = config.excludedDataTypes.fold(0) { acc, type -> acc or vendorDataType(type) }
        // 仅在排除了至少一类数据时写入 DataType
        if (dataType != 0) {
            options[OPTION_DATA_TYPE] = dataType.toString()
        }
        // A blank customUrl or customHost is left out of the options map.
        config.customUrl?.takeIf(String::isNotBlank)?.let { options[OPTION_CUSTOM_URL] = it }
        config.customHost?.takeIf(String::isNotBlank)?.let { options[OPTION_CUSTOM_HOST] = it }
        return options
    }

    /**
     * The when is exhaustive, so a new DeviceRiskDataType value will not compile until it is
     * mapped here.
     */
    private fun vendorDataType(type: DeviceRiskDataType): Int =
        when (type) {
            DeviceRiskDataType.UNIQUE_DEVICE_DATA -> SecurityDevice.NO_UNIQUE_DEVICE_DATA
            DeviceRiskDataType.IDENTIFY_DEVICE_DATA -> SecurityDevice.NO_IDENTIFY_DEVICE_DATA
            DeviceRiskDataType.BASIC_DEVICE_DATA -> SecurityDevice.NO_BASIC_DEVICE_DATA
            DeviceRiskDataType.EXTRA_DEVICE_DATA -> SecurityDevice.NO_EXTRA_DEVICE_DATA
            DeviceRiskDataType.ALL_PRIVACY_DATA -> SecurityDevice.NO_PRIVACY_DATA
        }

    /**
     * Single completion point for an attempt. If the attempt does not match, it returns early with
     * no state change and no callbacks. Otherwise it sets state, clears lastError on success or
     * stores the failure, and drains the queue, delivering after the lock is released.
     */
    private fun finishInit(attempt: Long, result: DeviceRiskResult, newState: DeviceRiskState) {
        val pending = synchronized(lock) {
            if (attempt != initAttempt) return
            state = newState
            lastError = result.takeUnless(DeviceRiskResult::success)
            pendingInitCallbacks.toList().also { pendingInitCallbacks.clear() }
        }
        SDKLog.i(TAG, if (result.success) "device_risk_init_success" else "device_risk_init_failed vendorCode=${result.vendorCode}")
        pending.forEach { deliver(it, result) }
    }

    private fun rejectInit(
        result: DeviceRiskResult,
        callback: DeviceRiskInitCallback?,
        newState: DeviceRiskState,
    ) {
        synchronized(lock) {
            // A rejected call never overwrites INITIALIZING or READY, so the in-flight attempt keeps
            // running and a finished one stays ready. lastError and the callback still get the
            // rejection.
            if (state != DeviceRiskState.INITIALIZING && state != DeviceRiskState.READY) state = newState
            lastError = result
        }
        // This callback is never queued, so it gets only this rejection and not a later attempt's
        // result.
        callback?.let { deliver(it, result) }
    }

    /**
     * The Boolean from Handler.post is ignored by every caller here; the callback runs on the main
     * thread.
     */
    private fun deliver(callback: DeviceRiskInitCallback, result: DeviceRiskResult): Boolean =
        mainHandler.post { callback.onComplete(result) }

    private fun failure(
        code: DeviceRiskErrorCode,
        message: String,
        vendorCode: Int? = null,
    ): DeviceRiskResult = DeviceRiskResult(false, code, message, vendorCode)

    /**
     * Shared by getDeviceToken's early returns and its catch. durationMs is measured from the
     * caller's start, and lastError mirrors the failure.
     */
    private fun tokenFailure(
        code: DeviceRiskErrorCode,
        message: String,
        start: Long,
    ): DeviceRiskTokenResult {
        val result = DeviceRiskTokenResult(
            success = false,
            token = null,
            code = code,
            message = message,
            vendorCode = null,
            durationMs = System.currentTimeMillis() - start,
        )
        lastError = DeviceRiskResult(false, code, message)
        return result
    }

    private fun onInitResult(
        attempt: Long,
        start: Long,
        config: DeviceRiskConfig,
        vendorCode: Int,
    ) {
        // Any vendor code other than 10000 fails the attempt, and the code is kept in the result.
        if (vendorCode != 10000) {
            finishInit(
                attempt,
                failure(
                    DeviceRiskErrorCode.INIT_FAILED,
                    "Aliyun device risk initialization failed",
                    vendorCode,
                ),
                DeviceRiskState.FAILED,
            )
            return
        }
        // Consent is checked again after the vendor call, since it may have been revoked while the
        // vendor call was running.
        if (!consentGranted) {
            finishInit(
                attempt,
                failure(
                    DeviceRiskErrorCode.CONSENT_REQUIRED,
                    "Privacy consent was revoked during initialization",
                    vendorCode,
                ),
                DeviceRiskState.NOT_INITIALIZED,
            )
            return
        }
        // For example, start 1000, readyDelayMs 3000 and a callback at 2500 give readyAtMs 4000
        // and a cooldown of 1500. A negative delay counts as 0, and a callback arriving after
        // readyAtMs gets a cooldown of 0.
        readyAtMs = start + config.readyDelayMs.coerceAtLeast(0L)
        val cooldown = (readyAtMs - System.currentTimeMillis()).coerceAtLeast(0L)
        mainHandler.postDelayed({
            // Consent is checked a third time when the delay ends, so a revocation during the
            // cooldown cannot produce READY.
            if (!consentGranted) {
                finishInit(
                    attempt,
                    failure(
                        DeviceRiskErrorCode.CONSENT_REQUIRED,
                        "Privacy consent was revoked during initialization",
                        vendorCode,
                    ),
                    DeviceRiskState.NOT_INITIALIZED,
                )
            } else {
                finishInit(
                    attempt,
                    DeviceRiskResult(
                        success = true,
                        code = DeviceRiskErrorCode.SUCCESS,
                        message = "Device risk ready",
                        vendorCode = vendorCode,
                    ),
                    DeviceRiskState.READY,
                )
            }
        }, cooldown)
    }
}
