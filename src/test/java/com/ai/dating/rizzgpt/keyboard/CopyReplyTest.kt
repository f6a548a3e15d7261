/*
 * Tests the AI panel's Copy pane against a local AiReplyServer that answers one request and
 * refuses any past that quota. Before each test, a chat message is put on the clipboard and the
 * rizzgpt.api.baseUrl property is pointed at the server; after each test, the property is cleared
 * and the server closed. Confirming the copied message shows a loading state, then one reply per
 * template. A refresh beyond the quota shows the out-of-quota state. A request to a closed server
 * shows the failed state, and tapping that state retries.
 */
package com.ai.dating.rizzgpt.keyboard

import android.content.ClipData
import android.content.ClipboardManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ai.AiReplyServer

/** Replies to a message the user copied: the panel's Copy pane against the AI reply stand-in. */
@RunWith(RobolectricTestRunner::class)
class CopyReplyTest {
    private val message = "Are you free on Saturday?"
    private var server = AiReplyServer(quota = 1)

    @Before
    fun copyMessageAndPointApiAtServer() {
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
            .setPrimaryClip(ClipData.newPlainText("chat", message))
        // Read when the request is sent, so changing it between requests changes where the next
        // one goes.
        System.setProperty("rizzgpt.api.baseUrl", server.baseUrl)
    }

    @After
    fun stopServer() {
        System.clearProperty("rizzgpt.api.baseUrl")
        server.close()
    }

    @Test
    fun copiedMessageIsConfirmedThenAnsweredOncePerTemplate() {
        val kb = KeyboardHarness()
        val copy = kb.openAiPanel().rightCopyContentLayout
        assertTrue(copy.clCopyConfirmLayout.root.isShown)
        assertEquals(message, copy.clCopyConfirmLayout.tvCopyContent.text.toString())

        kb.tapView(copy.clCopyConfirmLayout.clCopyConfirmBtn)
        val result = copy.clCopyResultLayout
        // The loading indicator is checked right after the tap, before any idling lets the reply
        // arrive.
        assertTrue(result.copyStateLayout.pbStateLoading.isShown)
        kb.idleUntil { result.llCopyResult.isShown }
        assertEquals(message, result.tvCopyContent.text.toString())
        // One reply per template, in the order MR1, MR2, MR3, each quoting the message.
        assertEquals(listOf("Tell me more about \"$message\"", "I love that you said \"$message\"", "Ha, so \"$message\""),
            kb.resultTexts(result.rvCopyContent))
        // All three templates go in a single request, with gender 1.
        assertEquals(listOf("MR1", "MR2", "MR3"), server.requests.single()["template_ids"].asJsonArray.map { it.asString })
        assertEquals(1, server.requests.single()["gender"].asInt)
    }

    @Test
    fun refreshPastTheQuotaShowsOutOfQuota() {
        val kb = KeyboardHarness()
        val copy = kb.openAiPanel().rightCopyContentLayout
        kb.tapView(copy.clCopyConfirmLayout.clCopyConfirmBtn)
        val result = copy.clCopyResultLayout
        kb.idleUntil { result.llCopyResult.isShown }

        // A second request, past the server's quota of 1.
        kb.tapView(result.clCopyFresh)
        kb.idleUntil { result.copyStateLayout.clStateOutOfQuota.isShown }
        assertFalse(result.llCopyResult.isShown)
        // In the out-of-quota state, neither the results nor the loading indicator is shown.
        assertFalse(result.copyStateLayout.pbStateLoading.isShown)
    }

    @Test
    fun failedRequestShowsItsStateAndRetryGetsReplies() {
        val live = server
        // A server closed at once, so requests to its URL fail. The live server is kept aside to
        // restore later.
        server = AiReplyServer().also { it.close() }
        System.setProperty("rizzgpt.api.baseUrl", server.baseUrl)
        val kb = KeyboardHarness()
        val copy = kb.openAiPanel().rightCopyContentLayout
        kb.tapView(copy.clCopyConfirmLayout.clCopyConfirmBtn)
        val result = copy.clCopyResultLayout
        kb.idleUntil { result.copyStateLayout.clStateRequestFailed.isShown }
        assertFalse(result.llCopyResult.isShown)

        server = live
        System.setProperty("rizzgpt.api.baseUrl", server.baseUrl)
        // Tapping the failed state retries, this time against the restored URL.
        kb.tapView(result.copyStateLayout.clStateRequestFailed)
        kb.idleUntil { result.llCopyResult.isShown }
        assertEquals(3, kb.resultTexts(result.rvCopyContent).size)
    }
}
