package co.quavinia.fleksy.core.keyboard.inapp

import android.content.Context
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration

/**
 * Entry point for a host app that shows the keyboard in its own window (KeyboardOverlayView).
 * initialize must run before the first KeyboardProviderImpl is built.
 */
object InAppKeyboardSDK {
    /**
     * Null until initialize runs; each call replaces it with a freshly built graph.
     */
    private var integration: InAppKeyboardIntegration? = null

    fun initialize(
        context: Context,
        configuration: KeyboardConfiguration = KeyboardConfiguration(),
        settingsAppId: String? = null,
        appIcon: Int? = null
    ): InAppKeyboardIntegration =
        InAppKeyboardIntegration(context, configuration, settingsAppId, appIcon).also { integration = it }

    /**
     * Null before initialize has run.
     */
    fun getIntegration(): InAppKeyboardIntegration? = integration
}
