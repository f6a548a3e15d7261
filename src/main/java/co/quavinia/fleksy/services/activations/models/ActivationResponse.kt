/*
 * Gson maps the backend's activation reply into this class. Capabilities arrive as strings and
 * become enum constants through their serialized names, so an unlisted name cannot bind to any
 * constant.
 */
package co.quavinia.fleksy.services.activations.models

import com.google.gson.annotations.SerializedName

/**
 * Response from backend, which includes capabilities, valid_for and valid_until.
 */
data class ActivationResponse(@SerializedName("rid") val rid: String,
                              @SerializedName("cid") val cid: String,
                              @SerializedName("valid_for") val validFor: Long,
                              @SerializedName("valid_until") val validUntil: Long,
                              @SerializedName("capabilities") val capabilities: List<Capability>) {

    enum class Capability {
        @SerializedName("themes")
        THEMES,
        @SerializedName("health")
        HEALTH,
        @SerializedName("coresdk")
        CORESDK,
        /**
         * The JSON name here differs from the constant name, so renaming either breaks the
         * mapping.
         */
        @SerializedName("monitorstress")
        STRESS
    }
}
