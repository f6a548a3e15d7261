/*
 * Persists the last activation status in a private SharedPreferences file as a validity flag plus
 * a set of capability names. Reading rebuilds a Valid status with its capabilities, gives Invalid
 * when the flag is false, or gives null when the flag was never written.
 */
package activation

import android.content.Context
import android.content.SharedPreferences
import co.quavinia.fleksy.services.activations.ActivationsStorageInternal
import co.quavinia.fleksy.services.activations.models.ActivationResponse
import co.quavinia.fleksy.services.activations.models.ActivationStatus

class ActivationStorage(context: Context) : ActivationsStorageInternal {
    val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("activation-storage", Context.MODE_PRIVATE)
    }

    override fun getLastActivation(): ActivationStatus? =
        when {
            preferences.contains(LAST_RESPONSE_WAS_VALID_LICENSE) -> {
                if (preferences.getBoolean(LAST_RESPONSE_WAS_VALID_LICENSE, false)) {
                    val capabilitiesNames = preferences.getStringSet(LAST_RECEIVED_CAPABILITIES_KEY, emptySet())
                    // A stored name with no matching Capability constant makes valueOf throw
                    // IllegalArgumentException.
                    val capabilities = capabilitiesNames?.map { ActivationResponse.Capability.valueOf(it) }?.toSet() ?: emptySet()
                    ActivationStatus.Valid(capabilities)
                } else {
                    ActivationStatus.Invalid
                }
            }
            else -> null
        }

    override fun setLastActivation(lastActivation: ActivationStatus) {
        preferences.edit()
            .putStringSet(LAST_RECEIVED_CAPABILITIES_KEY, lastActivation.capabilities?.map { it.name }?.toSet() ?: emptySet())
            .apply()
        // The two edits are applied separately and asynchronously. getLastActivation treats the
        // status as stored only once this flag, written second, exists.
        preferences.edit()
            .putBoolean(LAST_RESPONSE_WAS_VALID_LICENSE, lastActivation is ActivationStatus.Valid)
            .apply()
    }

    companion object {
        private const val LAST_RESPONSE_WAS_VALID_LICENSE = "last-response-was-valid-license"
        private const val LAST_RECEIVED_CAPABILITIES_KEY = "last-received-capabilities"
    }
}
