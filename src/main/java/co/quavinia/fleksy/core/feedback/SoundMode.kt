package co.quavinia.fleksy.core.feedback

/**
 * How the keyboard plays key sounds: not at all, or from a set of raw resources at a volume
 * from 0.0 to 1.0.
 */
sealed class SoundMode {
    object Silent : SoundMode()

    /**
     * volume is not clamped here; keep it from 0.0 to 1.0.
     */
    data class Resources(val soundSet: ResourceSoundSet, val volume: Float = 1f) : SoundMode()
}
