package co.quavinia.fleksy.services.time

/**
 * The current wall-clock time.
 */
class DefaultTimeProvider {
    /**
     * Wall clock, not monotonic: it can jump when the device time is changed.
     */
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
