package app.feedback

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.HapticFeedbackConstants
import app.feedback.FeedbackController.VibrationType
import app.keyboard2.InputMethodController
import co.quavinia.fleksy.core.feedback.ResourceSoundSet
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Responsible for playing haptic and sound feedback.
 */
@Singleton
class FeedbackPlayer @Inject constructor(
    val context: Context,
    val inputMethodControllerProvider: Provider<InputMethodController>
) {
    /**
     * Resolved on first use; stays null when the service is not a Vibrator, and every vibration is
     * then skipped.
     */
    private val vibrator by lazy {
        context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

    /**
     * Resolved lazily so the controller is looked up only when haptic feedback is first triggered.
     */
    private val inputMethodController: InputMethodController by lazy {
        inputMethodControllerProvider.get()
    }

    val soundQueue = PublishSubject.create<Pair<Int, Float>>()
    /**
     * Sounds are played on one background thread, so playSound never runs on two threads at once
     * and its reload of the pool runs there. The pool is built, released and played under this
     * object's lock, as the configuration changes it on the caller's thread.
     */
    private val soundScheduler = Schedulers.single()

    val vibrationQueue = PublishSubject.create<Pair<VibrationType, Long>>()

    /**
     * The current sound resource set. null means no sounds.
     */
    var soundSet: ResourceSoundSet? = null

    private var soundPool: SoundPool? = null
    var soundIds: SoundIdSet? = null

    private val subscriptions = CompositeDisposable()

    init {
        subscribeQueues()
    }

    /**
     * Called once, from init; the subscriptions are kept until [dispose].
     */
    fun subscribeQueues() {
        subscriptions.add(soundQueue.observeOn(soundScheduler).subscribe { playSound(it) })
        // Vibrations run on whatever thread calls onNext, since this queue has no observeOn.
        subscriptions.add(vibrationQueue.subscribe { vibrate(it) })
    }

    /**
     * Stops both queues and releases the sound pool.
     */
    fun dispose() {
        subscriptions.clear()
        releaseSoundPool()
    }

    /**
     * Builds the sound pool and loads the sounds.
     */
    @Synchronized
    fun loadSoundPool() {
        // Any previous pool is released first, so sound ids from it are dropped along with it.
        releaseSoundPool()
        soundPool = SoundPool.Builder().run {
            // At most four sounds play at once.
            setMaxStreams(4)
            val attr = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            setAudioAttributes(attr)
            build()
        }
        // If loading fails, soundIds stays null (releaseSoundPool cleared it) and no sounds are
        // queued until the next load.
        try {
            soundIds = buildSoundIds()
        } catch (_: Exception) {
        }
    }

    /**
     * Destroy the sound pool
     */
    @Synchronized
    fun releaseSoundPool() {
        soundPool?.release()
        soundPool = null
        soundIds = null
    }

    /**
     * Helper method to load a sound.
     *
     * @param soundId The sound resource ID.
     *
     * @return The loaded sound ID.
     */
    private fun loadSound(soundId: Int?): Int? {
        // Returns null when the set has no resource for this slot or no pool exists, so that slot
        // stays silent.
        return if (soundId != null && soundPool != null) {
            soundPool?.load(context, soundId, 1)
        } else {
            null
        }
    }

    /**
     * Loads the sounds of the current sound set into the sound pool.
     *
     * @return The sound ID set.
     */
    private fun buildSoundIds(): SoundIdSet? {
        // With no sound set nothing is loaded and soundIds becomes null.
        val soundSet = soundSet ?: return null
        val soundIdArray = arrayOf(
            loadSound(soundSet.tap),
            loadSound(soundSet.swipeHorizontal),
            loadSound(soundSet.swipeVertical),
            loadSound(soundSet.hold),
            loadSound(soundSet.spacebar),
            loadSound(soundSet.topBarOpen),
            loadSound(soundSet.topBarClose),
            loadSound(soundSet.backspace),
            loadSound(soundSet.modifier)
        )
        // Indices follow the order of soundIdArray, not the order of the parameters: index 3 is
        // hold, 7 is backspace.
        return SoundIdSet(
            tap = soundIdArray[0],
            hold = soundIdArray[3],
            spacebar = soundIdArray[4],
            backspace = soundIdArray[7],
            modifier = soundIdArray[8],
            swipeHorizontal = soundIdArray[1],
            swipeVertical = soundIdArray[2],
            topBarOpen = soundIdArray[5],
            topBarClose = soundIdArray[6]
        )
    }

    /**
     * Plays a sound.
     *
     * @param pair First is the sound ID, second is the volume (0.0-1.0).
     */
    @Synchronized
    private fun playSound(pair: Pair<Int, Float>) {
        val (soundId, volume) = pair
        try {
            // A released pool is rebuilt here while a sound set is given (none means sound is
            // off); soundId came from the old pool and may not match the new one.
            if (soundPool == null && soundSet != null) {
                loadSoundPool()
            }
            // Same volume on both channels, priority 1, no loop, normal rate.
            soundPool?.play(soundId, volume, volume, 1, 0, 1f)
        } catch (_: Exception) {
        }
    }

    /**
     * Vibrates
     *
     * @param pair First is the vibration type, second is the vibration duration in milliseconds.
     */
    private fun vibrate(pair: Pair<VibrationType, Long>) {
        val (vibrationType, duration) = pair
        try {
            // Amplitude comes from the vibration type, from 63 for RELEASE to 200 for HOLD.
            vibrator?.vibrate(VibrationEffect.createOneShot(duration, vibrationType.amplitude))
        } catch (_: Exception) {
        }
    }

    /**
     * Triggers haptic feedback on the input view, bypassing the system vibrator.
     *
     * @param type The vibration type.
     * @param fallbackVibration If the haptic feedback fails, use the vibrator.
     * @param feedbackDuration The fallback vibration duration.
     */
    fun triggerFeedback(
        type: VibrationType,
        fallbackVibration: Boolean,
        feedbackDuration: Long
    ) {
        try {
            val feedbackType = when (type) {
                VibrationType.HOLD -> HapticFeedbackConstants.LONG_PRESS
                VibrationType.PRESS -> HapticFeedbackConstants.KEYBOARD_TAP
                VibrationType.RELEASE -> HapticFeedbackConstants.KEYBOARD_RELEASE
            }
            // A missing input view gives null, which counts as failure and allows the fallback.
            val result = inputMethodController.inputView?.performHapticFeedback(feedbackType)
            // The fallback is used only when haptic feedback did not report success and the caller
            // asked for it.
            if (result != true && fallbackVibration) {
                vibrationQueue.onNext(Pair(type, feedbackDuration))
            }
        } catch (_: Exception) {
        }
    }
}
