/*
 * Checks key feedback from a host configured for resource sounds at half volume and 30 ms
 * vibrations. The test reaches the player's private SoundPool by reflection and wraps it and the
 * platform Vibrator in Robolectric shadows. It then types through the harness, silences the ringer
 * and broadcasts the change before the last tap.
 */
package app.feedback

import android.content.Intent
import android.media.AudioManager
import android.media.SoundPool
import android.os.Vibrator
import co.quavinia.fleksy.core.feedback.ResourceSoundSet
import co.quavinia.fleksy.core.feedback.SoundMode
import co.quavinia.fleksy.core.feedback.VibrationMode
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import com.ai.dating.rizzgpt.keyboard.SdkKeyboardService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    /** A host with key sounds (ids it numbers itself, TAP and SPACE; the platform's SoundPool only records them) and 30 ms vibrations. */
    class FeedbackKeyboard : SdkKeyboardService() {
        override fun createConfiguration() = KeyboardConfiguration(feedback = KeyboardConfiguration.FeedbackConfiguration(
            soundMode = SoundMode.Resources(ResourceSoundSet(tap = TAP, spacebar = SPACE), 0.5f),
            vibrationMode = VibrationMode.Duration(30)))
    }

    @Test
    fun keysPlayTheirSoundsWhileTheRingerIsOnAndVibrateForTheConfiguredTime() {
        val kb = KeyboardHarness(serviceClass = FeedbackKeyboard::class.java)
        // The field is looked up by name on the feedback manager's player, so renaming it breaks
        // the test at run time rather than at compile time.
        val sounds = shadowOf(FeedbackPlayer::class.java.getDeclaredField("soundPool")
            .also { it.isAccessible = true }.get(kb.service.serviceController.feedbackManager.feedbackWrapper) as SoundPool)
        val vibrator = shadowOf(kb.service.getSystemService(Vibrator::class.java))

        kb.tap("h")
        assertEquals(30L, vibrator.milliseconds)
        kb.tap(" ")
        // Sounds are awaited with idleUntil rather than asserted at once, because both ids must be
        // recorded first.
        kb.idleUntil { sounds.wasResourcePlayed(TAP) && sounds.wasResourcePlayed(SPACE) }
        // Only the "h" tap played TAP, so single() holds, and the configured 0.5 volume shows up
        // as its left volume.
        assertEquals(0.5f, sounds.getResourcePlaybacks(TAP).single().leftVolume)

        // The ringer goes silent: keys stay silent.
        kb.service.getSystemService(AudioManager::class.java).ringerMode = AudioManager.RINGER_MODE_SILENT
        kb.service.sendBroadcast(Intent(AudioManager.RINGER_MODE_CHANGED_ACTION))
        kb.idle()
        // Playbacks so far are cleared, so the check below sees only the tap on "e".
        sounds.clearPlayed()
        kb.tap("e")
        // A fixed wait gives any sound time to play, since idleUntil cannot wait for something
        // that must not happen.
        Thread.sleep(200)
        assertFalse(sounds.wasResourcePlayed(TAP))
    }

    private companion object {
        const val TAP = 0x7f150001
        const val SPACE = 0x7f150002
    }
}
