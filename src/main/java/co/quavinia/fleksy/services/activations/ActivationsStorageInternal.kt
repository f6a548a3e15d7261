package co.quavinia.fleksy.services.activations

import co.quavinia.fleksy.services.activations.models.ActivationStatus

/**
 * Keeps the last activation status across restarts; null when none was stored yet.
 */
interface ActivationsStorageInternal {
    /**
     * Null on a first run, before any status has been set, so callers must handle that case.
     */
    fun getLastActivation(): ActivationStatus?
    fun setLastActivation(lastActivation: ActivationStatus)
}
