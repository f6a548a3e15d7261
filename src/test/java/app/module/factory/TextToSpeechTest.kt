package app.module.factory

import android.speech.tts.TextToSpeech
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
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TextToSpeechTest {
    /** A host that turns text-to-speech on. */
    class SpeakingKeyboard : SdkKeyboardService() {
        override fun createConfiguration() = KeyboardConfiguration(
            features = KeyboardConfiguration.FeaturesConfiguration(textToSpeech = true))
    }

    @Test
    fun aWordPickedFromThePredictionsIsSpokenInTheKeyboardsLanguage() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US)
        val kb = KeyboardHarness(serviceClass = SpeakingKeyboard::class.java)
        // The speech engine starts in the background; the platform then reports it ready.
        kb.idleUntil { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(Locale.US, tts.currentLanguage)

        kb.type("hel")
        kb.layOut()
        kb.tapView(kb.shown<WordPrediction>().first { it.word?.content == "Hello" })
        assertEquals("Hello ", kb.text)
        assertEquals("Hello", tts.lastSpokenText)
    }
}
