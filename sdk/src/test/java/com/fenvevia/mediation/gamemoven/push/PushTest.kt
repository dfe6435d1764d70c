/*
 * Starts the SDK with a recording push callback and clears any field alias mapping before each
 * test. The tests cover token updates, message normalisation, click delivery and replay, the
 * facade's lambda callbacks, alias mappings and registered strategies. Logged outcomes are read
 * back from the AliLog program log.
 */
package com.fenvevia.mediation.gamemoven.push

import android.os.Bundle
import com.fenvevia.mediation.gamemoven.RecordingPush
import com.fenvevia.mediation.gamemoven.idleMain
import com.fenvevia.mediation.gamemoven.obf.PushFacade
import com.fenvevia.mediation.gamemoven.startSdk
import com.fenvevia.mediation.gamemoven.testConfig
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val push = RecordingPush()

    @Before
    fun start() {
        startSdk(testConfig(), push = push)
        // The alias mapping is global, so it is cleared to keep one test's mapping out of the
        // next.
        PushManager.setFieldAliasMapping(null)
    }

    /** The last program record the AliLog stand-in wrote for an event name. */
    private fun programRecord(name: String): JSONObject {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "sls/proj/program.log")
        // last throws when there is no record with that name, which fails the test.
        return file.readLines().map(::JSONObject).last { it.optString("activityscrewstitle") == name }
    }

    @Test
    fun newTokenIsStoredForwardedAndLogged() {
        val service = Robolectric.setupService(CoreFirebaseMessagingService::class.java)
        // The service forwards the token with reason fcm_new_token, as the recorded calls show.
        service.onNewToken("tok-1")
        assertEquals("tok-1", PushManager.getCurrentToken())
        // token_changed is "true" the first time and "false" when the same token is reported
        // again.
        assertEquals("true", programRecord("push_token_updated").getString("token_changed"))

        PushFacade.reportPushTokenUpdated("tok-1", "manual")
        assertEquals(listOf("token tok-1 fcm_new_token", "token tok-1 manual"), push.calls)
        assertEquals("false", programRecord("push_token_updated").getString("token_changed"))

        // A blank token is ignored: no callback, and the stored token stays.
        PushFacade.reportPushTokenUpdated("  ", "manual")
        assertEquals(2, push.calls.size)
        assertEquals("tok-1", PushManager.getCurrentToken())
    }

    @Test
    fun receivedMessageIsNormalisedWithDataWinning() {
        val bundle = Bundle().apply {
            putString("google.message_id", "fcm-id")
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Note title")
            putString("gcm.n.body", "Note body")
            putString("mid", "m-7")
            // A blank message_id is skipped, and the FCM id "fcm-id" wins over mid.
            putString("message_id", " ")
            // "Type_1" is normalised to "1".
            putString("push_type", "Type_1")
            putString("title", "Data title")
        }
        Robolectric.setupService(CoreFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(bundle))

        val message = push.messages.single()
        assertEquals("fcm-id", message.messageId)
        assertEquals("1", message.type)
        // The data title beats the notification title, and the notification body fills in because
        // the data has none.
        assertEquals("Data title", message.title)
        assertEquals("Note body", message.body)
        assertEquals("fcm", message.source)
        assertEquals("1", programRecord("push_received").getString("type"))

        // "JACKPOT" becomes "2", and a message with no type becomes "unknown".
        PushManager.onMessageReceived(mapOf("type" to "JACKPOT"))
        PushManager.onMessageReceived(mapOf("title" to "no type"))
        assertEquals(listOf("1", "2", "unknown"), push.messages.map { it.type })
    }

    @Test
    fun clickEntersGameOnceAndOnlyAnUnreceivedClickIsReplayed() {
        val click = mapOf("message_id" to "c-1", "type" to "promo")
        PushFacade.reportPushNotificationClicked(click, "notification_click")
        // Repeating a click with the same message id reaches the game only once.
        PushFacade.reportPushNotificationClicked(click, "notification_click")
        // "promo" matches no strategy, so the fallback asks the game to enter.
        assertEquals(listOf("clicked c-1 notification_click", "enter c-1"), push.calls)

        val later = RecordingPush()
        PushManager.setCallback(later)
        // A click that was already delivered is not replayed to a new callback.
        assertTrue(later.calls.isEmpty())

        PushManager.setCallback(null)
        // With no callback set, the click is held as pending.
        PushFacade.reportPushNotificationClicked(mapOf("message_id" to "c-2", "type" to "promo"), "notification_click")
        PushManager.setCallback(later)
        // The pending click is replayed once, with source pending_click; the second set replays
        // nothing.
        PushManager.setCallback(later)
        assertEquals(listOf("clicked c-2 pending_click"), later.calls)
    }

    @Test
    fun facadeCallbackGetsEachFieldAndClearStopsDelivery() {
        val got = mutableListOf<List<Any?>>()
        // Of the four lambdas only the first two record anything.
        PushFacade.setPushCallback(
            { token, reason -> got += listOf(token, reason) },
            { id, type, title, body, action, route, source, ts, raw -> got += listOf(id, type, title, body, action, route, source, ts, raw.size) },
            { _, _, _, _, _, _, _, _, _ -> },
            { _, _, _, _, _, _, _, _, _ -> }
        )
        // msg_id wins over id, "daily" becomes "1", ttl, desc, act and deeplink fill title, body,
        // action and route, ts is null, and the raw map keeps all 7 entries.
        PushFacade.notifyMessageReceived(mapOf("id" to "x", "msg_id" to "m-2", "t" to "daily", "ttl" to "T", "desc" to "B", "act" to "open", "deeplink" to "/shop"), "test")
        PushFacade.notifyTokenUpdated("tok-2", "why")
        assertEquals(listOf(listOf("m-2", "1", "T", "B", "open", "/shop", "test", null, 7), listOf("tok-2", "why")), got)

        PushFacade.clearPushCallback()
        PushFacade.notifyTokenUpdated("tok-3", "why")
        assertEquals(2, got.size)
        // The facade callback replaced the recording one, so the recorder saw nothing.
        assertTrue(push.calls.isEmpty())
    }

    @Test
    fun aliasMappingAndRegisteredStrategyTakePrecedence() {
        // With "kind" as an alias for type, kind=daily wins and gives "1"; without it,
        // type=jackpot gives "2".
        PushManager.setFieldAliasMapping(PushFieldAliasMapping(mapOf(PushFieldAliasMapping.KEY_TYPE to listOf("kind"))))
        PushManager.onMessageReceived(mapOf("kind" to "daily", "type" to "jackpot"))
        PushManager.setFieldAliasMapping(null)
        PushManager.onMessageReceived(mapOf("kind" to "daily", "type" to "jackpot"))
        assertEquals(listOf("1", "2"), push.messages.map { it.type })

        val seen = mutableListOf<String>()
        PushStrategyRegistry.register(object : PushStrategy {
            // The strategy claims messages whose type normalises to "1".
            override fun canHandle(message: PushMessage) = message.type == "1"
            override fun handleClick(message: PushMessage, dispatcher: PushActionDispatcher): Boolean {
                seen += message.messageId
                return true
            }
        })
        // "daily" normalises to "1", so the strategy handles the click and returns true, and no
        // fallback enter is sent.
        PushManager.onNotificationClicked(mapOf("mid" to "s-1", "type" to "daily"))
        assertEquals(listOf("s-1"), seen)
        assertNull(push.calls.firstOrNull { it == "enter s-1" })
    }
}
