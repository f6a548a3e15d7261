package co.quavinia.fleksy.services.activations.models

sealed class ActivationStatus{

    /**
     * Valid activation.
     * @param capabilities the available capabilities for this account/devices SDK deployment
     */
    data class Valid(override val capabilities: Set<ActivationResponse.Capability>) : ActivationStatus()

    /**
     * Invalid activation, without capabilities.
     */
    object Invalid : ActivationStatus()

    /**
     * Null by default, so Invalid reports null rather than an empty set; only Valid overrides it.
     */
    open val capabilities: Set<ActivationResponse.Capability>? = null

}
