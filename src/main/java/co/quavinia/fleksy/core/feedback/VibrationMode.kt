package co.quavinia.fleksy.core.feedback

/**
 * How the keyboard vibrates on keys: not at all, through the view's haptic feedback (with an
 * optional vibrator fallback of the given milliseconds), or a vibrator one-shot of a fixed
 * duration in milliseconds.
 */
sealed class VibrationMode {
    object None : VibrationMode()

    /**
     * Defaults: the fallback is on, with a 20 ms vibration.
     */
    data class Haptic(val fallbackVibration: Boolean = true, val fallbackDuration: Long = 20) : VibrationMode()

    /**
     * Milliseconds; nothing here rejects zero or negative values.
     */
    data class Duration(val duration: Long) : VibrationMode()
}
