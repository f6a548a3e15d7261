/*
 * Tests the AI panel's Ice pane against a local AiReplyServer whose address reaches the app
 * through the rizzgpt.api.baseUrl property. The first test writes the Flutter preferences: a
 * session with a token and gender 2, the template ids and two scenes. It checks that opening the
 * pane requests the first scene and that picking the second sends that scene, the F templates and
 * the token. Returning to the first scene makes no request until ten minutes pass. The second test
 * picks a result and sends it after a word already typed.
 */
package com.ai.dating.rizzgpt.keyboard

import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ai.AiReplyServer

/** Ice-breakers for a scene, and sending a picked result: the panel's Ice pane against the AI reply stand-in. */
@RunWith(RobolectricTestRunner::class)
class IceBreakerTest {
    /**
     * JUnit builds a new instance for each test, so each test has its own server.
     */
    private val server = AiReplyServer()

    @Before
    fun pointApiAtServer() {
        System.setProperty("rizzgpt.api.baseUrl", server.baseUrl)
    }

    @After
    fun stopServer() {
        System.clearProperty("rizzgpt.api.baseUrl")
        server.close()
    }

    /** The service's clock is the host's (Robolectric's), so that the ten minutes can pass. */
    @Test
    @Config(instrumentedPackages = ["com.ai.dating.rizzgpt.keyboard.SdkKeyboardService", "com.ai.dating.rizzgpt.keyboard.bean.AiGenerateResultModel"])
    fun chosenSceneGetsOpenersFromTheAppsTemplatesKeptTenMinutes() {
        // The Flutter side's preferences: a signed-in woman, her templates and her scenes.
        RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
            .putString("flutter.SESSION", """{"userId":"u1","gender":2,"chatCompleteQuota":{"timestamp":1700000000,"quota":3},"authToken":"t-42"}""")
            .putString("flutter.TEMPLATE_IDS_JSON", """{"screenshot":{"M":["MR1"],"F":["FR1"]},"icebreaker_keyword":{"M":["MB1"],"F":["FB1"]},"icebreaker_scene":{"M":["MP1"],"F":["FP2","FP3"]}}""")
            .putString("flutter.ICEBREAKER_SCENES_JSON", """[{"key":"SC_101","value":"Gym"},{"key":"SC_102","value":"Bookshop"}]""")
            .commit()
        // The preferences were written with commit() before this harness starts, so they are
        // present when the pane first asks for them.
        val kb = KeyboardHarness()
        val panel = kb.openAiPanel()
        kb.tapView(panel.leftBarLayout.clIceMenu)
        val ice = panel.rightIceContentLayout
        kb.idleUntil { ice.llIceResult.isShown }
        // Results for the first scene, Gym, which is requested on opening.
        assertEquals(listOf("Coffee or tea? (Gym)", "Guess my favourite song! (Gym)"), kb.resultTexts(ice.rvIceContent))

        // Child 1 of the title list is the second scene, Bookshop.
        kb.tapView(ice.rvIceTitle.getChildAt(1))
        kb.idleUntil { kb.resultTexts(ice.rvIceContent).firstOrNull() == "Coffee or tea? (Bookshop)" }
        val request = server.requests.last()
        // The scene is sent as the same key/value object it had in the preferences.
        assertEquals("""{"key":"SC_102","value":"Bookshop"}""", request["scene"].toString())
        // Gender 2 selects the F list under icebreaker_scene: FP2 and FP3.
        assertEquals(listOf("FP2", "FP3"), request["template_ids"].asJsonArray.map { it.asString })
        assertEquals(2, request["gender"].asInt)
        // The session's token was sent on both requests so far.
        assertEquals(listOf("t-42", "t-42"), server.tokens)

        kb.tapView(ice.rvIceTitle.getChildAt(0))
        assertEquals("Coffee or tea? (Gym)", kb.resultTexts(ice.rvIceContent).first())
        // Switching back to Gym is answered without a new request.
        assertEquals(2, server.requests.size)
        // 10 × 60 × 1000 = 600000 ms, plus 1, moves Robolectric's clock just past the ten minutes.
        // The service classes are instrumented so that they read this clock.
        kb.idle(10 * 60 * 1000L + 1)
        kb.tapView(ice.rvIceTitle.getChildAt(1))
        kb.idleUntil { ice.llIceResult.isShown }
        // Bookshop's results are older than ten minutes, so they are requested again.
        assertEquals(3, server.requests.size)
    }

    @Test
    fun pickedResultIsSentIntoTheFieldAfterTheWordBeingTyped() {
        val kb = KeyboardHarness()
        // "hey" is typed as a composing word before the panel opens.
        kb.type("hey")
        val panel = kb.openAiPanel()
        kb.tapView(panel.leftBarLayout.clIceMenu)
        val ice = panel.rightIceContentLayout
        kb.idleUntil { ice.llIceResult.isShown }
        // Picks the second result row.
        kb.tapView(ice.rvIceContent.getChildAt(1))
        kb.tapView(ice.clIceSend)
        // The result is added right after "Hey" with no space in between. Without session
        // preferences, the scene shown is "First message".
        assertEquals("HeyCoffee or tea? (First message)", kb.text)
    }
}
