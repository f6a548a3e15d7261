package co.quavinia.fleksy.services.activations.models

import com.google.gson.annotations.SerializedName
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Activation request (a challenge) for verifying against backend
 */
data class ActivationRequest(@SerializedName("rid") val rid: String,
                             @SerializedName("key") val key: String,
                             @SerializedName("cid") val cid: String,
                             @SerializedName("aid") val aid: String,
                             @SerializedName("v") val v: String,
                             @SerializedName("s") val s: String = "") {
    /**
     * Fields are joined in this order with no separator; the backend must build the identical
     * string, or the signature will not match.
     */
    private val payload: String
        get() = rid + key + cid + aid + v

    /**
     * @param secret is the secret key used for signing and verifying this.
     * @return basically the same [ActivationRequest] but with the [ActivationRequest.s] set as the signed value.
     */
    fun sign(secret: String): ActivationRequest {
        val mac = Mac.getInstance("HmacSHA256")
        val secretBytes = secret.toByteArray(Charsets.UTF_8)
        mac.init(SecretKeySpec(secretBytes, "HmacSHA256"))
        val payloadBytes = payload.toByteArray(Charsets.UTF_8)
        val signedPayload = mac.doFinal(payloadBytes)
        // Each byte becomes two lowercase hex digits, so the 32-byte HMAC-SHA256 result gives a
        // 64-character signature.
        val signed = signedPayload.joinToString("") { "%02x".format(it) }
        return copy(s = signed)
    }
}
