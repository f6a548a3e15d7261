/*
 * Routes keyboard feedback requests to FeedbackPlayer. applyConfiguration stores the sound and
 * vibration modes, swaps the player's sound set and pool only when the sound mode changes, and
 * then recomputes the two enabled flags. playSound and vibrate check only those flags, so
 * updateFlags must run after any change to the modes or to feedbackLevel. Sounds go onto the
 * player's sound queue as id and volume pairs. A Haptic vibration goes to the view's haptic
 * feedback, and a Duration vibration is queued with its length.
 */
package app.feedback

import android.media.AudioManager
import co.quavinia.fleksy.core.feedback.SoundMode
import co.quavinia.fleksy.core.feedback.SoundMode.Resources
import co.quavinia.fleksy.core.feedback.SoundMode.Silent
import co.quavinia.fleksy.core.feedback.VibrationMode
import co.quavinia.fleksy.core.feedback.VibrationMode.Haptic
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FeedbackController @Inject constructor(
    val feedbackWrapper: FeedbackPlayer,
) {
    private var soundEnabled = false
    private var vibrationEnabled = false

    private var soundMode: SoundMode = Silent
    private var vibrationMode: VibrationMode = Haptic(true)
    /**
     * Sound is enabled only while this is the ringer mode RINGER_MODE_NORMAL; the service sets it
     * from the ringer mode.
     */
    var feedbackLevel = AudioManager.RINGER_MODE_NORMAL

    /**
     * The amplitude is passed to VibrationEffect.createOneShot when a vibration goes through the
     * player's vibration queue.
     */
    enum class VibrationType(val amplitude: Int) {
        PRESS(127),
        RELEASE(63),
        HOLD(200)
    }

    enum class SoundType {
        TAP,
        HOLD,
        MODIFIER,
        TOP_BAR_OPEN,
        TOP_BAR_CLOSE,
        BACKSPACE,
        SPACEBAR,
        SWIPE_HORIZONTAL
    }

    /**
     * Apply keyboard configuration changes.
     *
     * @param configuration The keyboard configuration to apply.
     */
    fun applyConfiguration(configuration: KeyboardConfiguration) {
        configuration.feedback.soundMode.also {
            // An unchanged mode from a repeated configuration skips the pool rebuild.
            if (soundMode != it) {
                soundMode = it
                when (it) {
                    is Resources -> {
                        // The set is assigned before loading, because building the sound ids reads
                        // soundSet.
                        feedbackWrapper.soundSet = it.soundSet
                        feedbackWrapper.loadSoundPool()
                    }

                    is Silent -> {
                        // Clearing the set first stops the player's playSound from rebuilding a
                        // released pool, since it rebuilds only while soundSet is non-null.
                        feedbackWrapper.soundSet = null
                        feedbackWrapper.releaseSoundPool()
                    }
                }
            }
        }
        vibrationMode = configuration.feedback.vibrationMode
        updateFlags()
    }

    /**
     * Update the feedback flags.
     */
    fun updateFlags() {
        // Haptic is always enabled. Duration needs a positive length, so a duration of 0 turns
        // vibration off.
        vibrationEnabled = when (vibrationMode) {
            is VibrationMode.None -> false
            is VibrationMode.Haptic -> true
            is VibrationMode.Duration -> (vibrationMode as VibrationMode.Duration).duration > 0L
        }
        // Sound needs the normal ringer mode and a volume above zero; for example, volume 0.0 disables
        // it.
        soundEnabled = when (soundMode) {
            is Silent -> false
            is Resources -> feedbackLevel == AudioManager.RINGER_MODE_NORMAL && (soundMode as Resources).volume > 0f
        }
    }

    fun playSound(soundType: SoundType) {
        if (!soundEnabled) return

        // The safe cast also returns when the mode is Silent but the flag is stale, as after
        // destroy, which does not call updateFlags.
        val volume = (soundMode as? Resources)?.volume ?: return
        // soundIds is null while the pool is released or its load failed, so nothing is queued.
        val soundId = when (soundType) {
            SoundType.TAP -> feedbackWrapper.soundIds?.tap
            SoundType.HOLD -> feedbackWrapper.soundIds?.hold
            SoundType.MODIFIER -> feedbackWrapper.soundIds?.modifier
            SoundType.TOP_BAR_OPEN -> feedbackWrapper.soundIds?.topBarOpen
            SoundType.TOP_BAR_CLOSE -> feedbackWrapper.soundIds?.topBarClose
            SoundType.BACKSPACE -> feedbackWrapper.soundIds?.backspace
            SoundType.SPACEBAR -> feedbackWrapper.soundIds?.spacebar
            SoundType.SWIPE_HORIZONTAL -> feedbackWrapper.soundIds?.swipeHorizontal
        }
        soundId?.also {
            feedbackWrapper.soundQueue.onNext(Pair(it, volume))
        } ?: return
    }

    fun vibrate(vibrationType: VibrationType) {
        if (!vibrationEnabled) return

        // Haptic may still reach the vibration queue, through triggerFeedback's fallback when the
        // view does not perform the feedback.
        when (val mode = vibrationMode) {
            is VibrationMode.Haptic -> {
                feedbackWrapper.triggerFeedback(
                    vibrationType,
                    mode.fallbackVibration,
                    mode.fallbackDuration
                )
            }

            is VibrationMode.Duration -> {
                feedbackWrapper.vibrationQueue.onNext(
                    Pair(
                        vibrationType,
                        mode.duration
                    )
                )
            }

            else -> return
        }
    }

    /**
     * Triggers the key press feedback.
     */
    fun onKeyPress() {
        vibrate(VibrationType.PRESS)
        playSound(SoundType.TAP)
    }

    /**
     * Releases the sound pool and stops the feedback queues.
     */
    fun destroy() {
        // With the mode set to Silent, a later applyConfiguration with Resources counts as a
        // change and reloads the pool.
        soundMode = Silent
        feedbackWrapper.soundSet = null
        feedbackWrapper.dispose()
    }
}
