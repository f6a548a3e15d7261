package co.quavinia.fleksy.services.activations

import activation.ActivationResult
import android.content.Context
import android.provider.Settings
import co.quavinia.fleksy.services.activations.models.ActivationRequest
import co.quavinia.fleksy.services.activations.models.ActivationResponse
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * Sends a signed activation request for this device and app to the licence server and reads its
 * answer.
 */
class ActivationRequestManager(private val context: Context) {

    companion object {
        /**
         * System property: the address activation requests are posted to (e.g.
         * http://127.0.0.1:8081/activate). Unset, SERVER_URL is used.
         */
        const val SERVER_PROPERTY = "activations.server.url"

        private const val SERVER_URL = "https://activations.keyboard-services.invalid/v1/activate"
    }

    private val gson = Gson()

    /**
     * Blocks on the network. Valid only for an accepted answer to this very request (same rid and
     * cid); Invalid when the server refuses; Unknown when no answer could be had.
     */
    fun activate(licenseKey: String, licenseSecret: String, sdkVersion: String): ActivationResult {
        // ANDROID_ID can be null; an empty client id is then sent and must come back unchanged.
        val clientId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        // A fresh random rid per call ties the answer to this request alone.
        val request = ActivationRequest(UUID.randomUUID().toString(), licenseKey, clientId, context.packageName, sdkVersion)
            .sign(licenseSecret)
        return try {
            val connection = URL(System.getProperty(SERVER_PROPERTY) ?: SERVER_URL).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(gson.toJson(request).toByteArray(Charsets.UTF_8)) }
            val code = connection.responseCode
            when {
                code == HttpURLConnection.HTTP_OK -> {
                    val response = connection.inputStream.reader(Charsets.UTF_8).use { gson.fromJson(it, ActivationResponse::class.java) }
                    // A body that parses to null, or echoes another rid or cid, is a refusal, not
                    // an unreachable server.
                    if (response != null && response.rid == request.rid && response.cid == request.cid) {
                        ActivationResult.Valid(response)
                    } else {
                        ActivationResult.Invalid("The answer does not match the request")
                    }
                }
                // Client errors are refusals; the server's error body becomes the message, or the
                // status code when there is none.
                code in 400..499 -> ActivationResult.Invalid(connection.errorStream?.reader(Charsets.UTF_8)?.use { it.readText() } ?: "HTTP $code")
                else -> ActivationResult.Unknown("HTTP $code")
            }
        } catch (e: Exception) {
            // Any failure, including unparsable JSON in a 200 answer, ends as Unknown instead of
            // throwing.
            ActivationResult.Unknown(e.message ?: e.toString())
        }
    }
}
