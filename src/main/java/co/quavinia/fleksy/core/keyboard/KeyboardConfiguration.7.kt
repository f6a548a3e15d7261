package co.quavinia.fleksy.core.keyboard

import co.quavinia.fleksy.core.keyboard.models.EventDataConfiguration
import co.quavinia.fleksy.core.keyboard.models.FLDataConfiguration
import co.quavinia.fleksy.core.topbar.extensions.ExtensionBar
import kotlin.DeprecationLevel

// Nested configuration types: legacy layout options, extension bar settings, the deprecated
// capture settings, and the data capture modes.
data class KeyboardConfiguration internal constructor(
    val extensions: ExtensionsConfiguration,
) {

    /** Legacy layout options */
    data class LegacyConfiguration(
        val useLegacyLayout: Boolean = false,
        val useAllAccents: Boolean = false,
        val swapEnterDelete: Boolean = false
    )

    /** Configuration for the extensions bar */
    data class ExtensionsConfiguration(
        val showExtensions: Boolean = true,
        val extensions: List<ExtensionBar> = listOf(ExtensionBar.Predictions),
        val defaultIndex: Int = 0
    )

    /**
     * Legacy data tracking configuration.
     */
    @Deprecated("Use DataCaptureMode instead", level = DeprecationLevel.WARNING)
    data class CaptureConfiguration(
        val enabled: Boolean = false,
        val location: String = "resources",
        val logEvents: Boolean = false,
        val dataConfiguration: FLDataConfiguration? = FLDataConfiguration(),
        val sendDataEvents: Boolean = false,
        val storeData: Boolean = true
    ) {
        /**
         * Maps the deprecated settings onto a DataCaptureMode, so the rest of the keyboard only
         * deals with one capture model. A CaptureConfiguration left at its defaults becomes
         * Disabled.
         */
        internal fun toCaptureMode(): DataCaptureMode {
            return if (enabled) {
                // Arguments are positional, so they must follow SessionBased's field order:
                // location, logEvents, sendDataEvents, storeData, configuration. Reordering either
                // class without updating this call would pass the wrong Booleans with no compile
                // error.
                DataCaptureMode.SessionBased(
                    location,
                    logEvents,
                    sendDataEvents,
                    storeData,
                    dataConfiguration ?: FLDataConfiguration()
                )
            } else {
                // When disabled, location, logging, sending, storing and dataConfiguration are all
                // dropped, so none of them has any effect unless enabled is true.
                DataCaptureMode.Disabled
            }
        }
    }

    /** Options for data capture */
    sealed class DataCaptureMode {
        /** No data is captured */
        object Disabled : DataCaptureMode()

        /** Data is captured per event */
        data class EventBased(
            val configuration: EventDataConfiguration = EventDataConfiguration()
        ) : DataCaptureMode()

        /** Data is captured per session */
        data class SessionBased(
            /** Directory for capture data storage **/
            val location: String = "resources",

            val logEvents: Boolean = false,

            val sendDataEvents: Boolean = false,

            val storeData: Boolean = true,

            /** specific configuration for logged data */
            val configuration: FLDataConfiguration = FLDataConfiguration()
        ): DataCaptureMode()
    }
}
