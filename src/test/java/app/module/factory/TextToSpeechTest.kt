/*
 * Checks spoken feedback, where a SpeechQueue is the text-to-speech engine's init listener. The io
 * scheduler becomes a trampoline only while the keyboard is built or reconfigured, so the engine
 * is created on the spot. A finally block resets it, so a failure still leaves later code the
 * normal scheduler. The test then calls onInit with SUCCESS itself and reads what the engine spoke
 * through its shadow.
 */
package app.module.factory

import android.speech.tts.TextToSpeech
import app.keyboard2.KeyboardController
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.prediction.ui.WordPrediction
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import com.ai.dating.rizzgpt.keyboard.SdkKeyboardService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TextToSpeechTest {
    /** A host that turns text-to-speech on. */
    class SpeakingKeyboard : SdkKeyboardService() {
        override fun createConfiguration() = KeyboardConfiguration(
            features = KeyboardConfiguration.FeaturesConfiguration(textToSpeech = true))
    }

    @Test
    fun typedAndPickedWordsAreSpokenInTheKeyboardsLanguage() {
        // US English is marked available in the shadow engine, and the first test then expects it
        // as the current language.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US)
        // The speech engine starts in the background: here at once, so only one engine starts.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val kb = try { KeyboardHarness(serviceClass = SpeakingKeyboard::class.java) } finally { RxJavaPlugins.reset() }
        val queue = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener as SpeechQueue
        // The platform reports the engine ready.
        queue.onInit(TextToSpeech.SUCCESS)
        val tts = shadowOf(queue.tts)
        assertEquals(Locale.US, tts.currentLanguage)

        kb.type("hi ")
        // The space completes the word, which is spoken in its capitalised form "Hi".
        assertEquals("Hi", tts.lastSpokenText)
        kb.type("hel")
        kb.layOut()
        // layOut gives the prediction views their sizes before one is tapped. Picking "hello"
        // commits it with a trailing space, giving "Hi hello ".
        kb.tapView(kb.shown<WordPrediction>().first { it.word?.content == "hello" })
        assertEquals("Hi hello ", kb.text)
        assertEquals("hello", tts.lastSpokenText)
    }

    @Test
    fun aWordPickedWhileSpeechIsOffDoesNotHoldUpTheWordsOnceItIsOn() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US)
        val kb = KeyboardHarness()
        kb.type("hel")
        kb.layOut()
        // This word is picked while speech is off, before any engine exists.
        kb.tapView(kb.shown<WordPrediction>().first { it.word?.content == "Hello" })

        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val controller = KeyboardController.instance!!
        try {
            controller.updateConfiguration(controller.configuration.copy(
                features = controller.configuration.features.copy(textToSpeech = true)))
        } finally { RxJavaPlugins.reset() }
        val queue = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener as SpeechQueue
        queue.onInit(TextToSpeech.SUCCESS)
        kb.type("hi ")
        // The word typed later is the last text spoken, so the earlier pick did not stay queued
        // ahead of it.
        assertEquals("hi", shadowOf(queue.tts).lastSpokenText)
    }
}
