/*
 * Drives the microphone magic key of a host configured for the platform's speech recognizer. The
 * first tap, without the record permission, starts the permissions activity instead of opening the
 * panel. The test builds that activity, grants the permission and reports the result. It then
 * stores a German pack and switches to it, so the second tap opens the speech panel and the
 * recognizer intent carries that language. A faked recognition result is committed, and closing
 * the panel shows the keyboard frame again.
 */
package app.module.factory

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.View
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.keyboard.Icon
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.languages.KeyboardLanguage
import co.quavinia.fleksy.core.languages.LanguagesHelper
import co.quavinia.fleksy.core.speech.SpeechMode
import co.quavinia.fleksy.core.speech.SpeechPanel
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import com.ai.dating.rizzgpt.keyboard.SdkKeyboardService
import com.intentfilter.androidpermissions.PermissionsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SpeechInputTest {
    /** A host whose magic key is the microphone, with the platform's recognizer. */
    class MicKeyboard : SdkKeyboardService() {
        override fun createConfiguration() = KeyboardConfiguration(
            typing = KeyboardConfiguration.TypingConfiguration(magicButtonIcon = Icon.MIC_ON),
            features = KeyboardConfiguration.FeaturesConfiguration(speechMode = SpeechMode.Recognizer))
    }

    @Test
    fun micAsksForTheMicrophoneThenTheRecognizersResultIsCommitted() {
        val kb = KeyboardHarness(serviceClass = MicKeyboard::class.java)
        kb.attach()
        val app = RuntimeEnvironment.getApplication()
        val speech = kb.inputView.findViewById<SpeechPanel>(R.id.speechPanel)
        // Without the permission the mic asks for it; the user grants it.
        kb.tap("☺")
        assertEquals(View.GONE, speech.visibility)
        // The intent the application started is replayed into a real activity, so its permission
        // request can be inspected.
        val asking = Robolectric.buildActivity(PermissionsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(asking).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The shadow grant makes later permission checks pass, and the callback delivers the
        // result to the activity as the platform would.
        asking.onRequestPermissionsResult(1, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_GRANTED))

        // A second language, stored and switched to.
        File(javaClass.getResource("/storage/keyboard-language-resources/packs/de-DE/resourceArchive-de-DE.jet")!!.toURI())
            .copyTo(File(kb.service.filesDir, "Resources/resourceArchive-de-DE.jet"))
        // The archive is copied under filesDir/Resources first, so the pack is in place when the
        // language is added.
        LanguagesHelper.addLanguage(KeyboardLanguage("de-DE", "QWERTZ"))
        kb.idle()

        // Granted, the mic opens the speech panel; speak starts the recognizer for the current
        // language, whose result is committed.
        kb.tap("☺")
        assertEquals(View.VISIBLE, speech.visibility)
        kb.tapView(speech.findViewById(R.id.speakButton))
        // The recognizer intent is read from the latest recognizer's shadow. Its EXTRA_LANGUAGE is
        // "de-DE", the language just added, not the one the keyboard started with.
        assertEquals("de-DE", shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).lastRecognizerIntent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("hello there"))
        })
        assertEquals("hello there", kb.text)

        kb.tapView(speech.findViewById(R.id.close))
        // The harness idles 500 ms so the panel's closing can finish before the visibility checks.
        kb.idle(500)
        assertEquals(View.GONE, speech.visibility)
        assertEquals(View.VISIBLE, kb.inputView.findViewById<View>(R.id.keyboardFrame).visibility)
    }
}
