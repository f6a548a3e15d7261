/*
 * Models the outcome of an activation check: a valid response, or an invalid or unknown result
 * with a message.
 */
package activation

import co.quavinia.fleksy.services.activations.models.ActivationResponse

sealed class ActivationResult {
    data class Valid(val response: ActivationResponse) : ActivationResult()
    data class Invalid(val message: String) : ActivationResult()
    data class Unknown(val message: String) : ActivationResult()
}
