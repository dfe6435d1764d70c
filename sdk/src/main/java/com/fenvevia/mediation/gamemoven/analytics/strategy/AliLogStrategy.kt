/*
 * Writes analytics to Aliyun's log service through two LogProducerClients, both built in init from
 * GameSDK.config. They differ only in their logstore: ordinary events go to one and program events
 * to the other. Each record gets nineteen base fields named by AliLogKeys, followed by the event's
 * params as strings. Ad revenue is sent as an ordinary "ad_revenue" event. Send results are only
 * logged through SDKLog and are never retried here.
 */
package com.fenvevia.mediation.gamemoven.analytics.strategy

import android.os.Build
import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerResult
import com.fenvevia.mediation.gamemoven.GameSDK
import com.fenvevia.mediation.gamemoven.analytics.IAnalyticsStrategy
import com.fenvevia.mediation.gamemoven.utils.CacheManager
import com.fenvevia.mediation.gamemoven.utils.DeviceUtils
import com.fenvevia.mediation.gamemoven.utils.LocaleUtils
import com.fenvevia.mediation.gamemoven.utils.NetworkUtils
import com.fenvevia.mediation.gamemoven.utils.SDKLog
import java.util.UUID

/** One session id per process. */
private val sessionId = UUID.randomUUID().toString()

/**
 * Aliyun log service: events go to SDKConfig.aliLogLogstore, program events to
 * aliLogProgramLogstore. Each record carries the AliLog keys' fields and then the event's params
 * as strings (null as "").
 */
class AliLogStrategy : IAnalyticsStrategy {
    // Both clients are lateinit, so logEvent before init throws. AnalyticsUtils registers this
    // strategy only after init succeeds, so a registered instance always holds both clients.
    private lateinit var eventClient: LogProducerClient
    private lateinit var programClient: LogProducerClient

    // If building the program client throws, the event client is already set but the strategy is
    // not registered.
    override fun init() {
        eventClient = createClient(GameSDK.config.aliLogLogstore)
        programClient = createClient(GameSDK.config.aliLogProgramLogstore)
    }

    // Every client shares the endpoint, project and access keys; only the logstore differs. The
    // result callback captures the logstore, so each SDKLog message names the logstore it
    // concerns.
    private fun createClient(logstore: String): LogProducerClient {
        val config = GameSDK.config
        val producerConfig = LogProducerConfig(
            GameSDK.context, config.aliLogEndpoint, config.aliLogProject, logstore,
            config.aliLogAccessKeyID, config.aliLogAccessKeySecret
        )
        return LogProducerClient(producerConfig) { resultCode, _, errorMessage, _, _ ->
            onResult(logstore, LogProducerResult.fromInt(resultCode), errorMessage)
        }
    }

    // Unauthorized and invalid-parameter results are logged as errors because they point to the
    // AliLog settings in SDKConfig. Any other result that is not OK is logged as a warning.
    private fun onResult(logstore: String, result: LogProducerResult, errorMessage: String?) {
        when (result) {
            LogProducerResult.LOG_PRODUCER_OK -> SDKLog.d(TAG, "$logstore: log sent")
            LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED,
            LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID ->
                SDKLog.e(TAG, "$logstore: check the AliLog config, $result: $errorMessage")
            else -> SDKLog.w(TAG, "$logstore: log not sent, $result: $errorMessage")
        }
    }

    override fun logEvent(name: String, params: Map<String, Any?>, isProgram: Boolean) {
        val log = Log()
        // The base fields are written first and the params after them, so an event's own keys
        // follow the fixed ones in the record.
        baseFields(name).forEach { (key, value) -> log.putContent(key, value) }
        // Every value becomes a string. For example, true becomes "true", 2.0 becomes "2.0" and
        // null becomes "".
        params.forEach { (key, value) -> log.putContent(key, value?.toString() ?: "") }
        (if (isProgram) programClient else eventClient).addLog(log)
    }

    override fun logAdRevenue(
        revenue: Double?,
        network: String?,
        adUnitId: String?,
        format: String?,
        placement: String?,
        currency: String?
    ) {
        // This goes through the ordinary event path to the event logstore. A null revenue or
        // currency is written as "".
        logEvent(
            "ad_revenue", mapOf(
                "revenue" to revenue,
                "network" to network,
                "ad_unit_id" to adUnitId,
                "format" to format,
                "placement" to placement,
                "currency" to currency
            )
        )
    }

    /** The log service keeps no user properties. */
    override fun setUserProperty(name: String, value: String) {}

    // The fields are rebuilt for each event, so the timestamp, event id, network state, local
    // time, user id and ad coefficient are read at logging time. Only sessionId stays the same for
    // the whole process. Because the result is a map, two AliLogKeys with the same string leave
    // just one entry.
    private fun baseFields(name: String): Map<String, String> {
        val config = GameSDK.config
        val keys = config.analyticsKeys.aliLogKeys
        return mapOf(
            keys.softwareName to config.appName,
            keys.nation to LocaleUtils.getCountryCode(),
            keys.machineId to DeviceUtils.getDeviceId(),
            keys.deviceType to Build.MODEL,
            keys.networkType to NetworkUtils.getNetworkAvailable(),
            keys.eventTimestamp to System.currentTimeMillis().toString(),
            keys.zoneOffset to LocaleUtils.getTimezone(),
            keys.eventId to UUID.randomUUID().toString(),
            keys.sessionId to sessionId,
            keys.activityTitle to name,
            keys.activityTime to LocaleUtils.getCurrentTime(),
            keys.activityVariety to config.logType,
            keys.releasePackage to config.packageName,
            keys.framework to "cocos",
            keys.playerId to CacheManager.getUserId(),
            keys.version to config.versionName,
            keys.releaseTag to config.versionCode.toString(),
            // The SDK does not track whether a push brought the player in.
            keys.pushConverted to "",
            keys.adCoefficient to GameSDK.adRevenueCoefficient.toString()
        )
    }

    // The tag for every SDKLog message this strategy writes.
    private companion object {
        const val TAG = "AliLog"
    }
}
