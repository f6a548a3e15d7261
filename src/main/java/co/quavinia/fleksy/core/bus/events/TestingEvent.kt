/*
 * Carries a keyboard layout snapshot for testing: optional keyboard bounds plus keys, each with a
 * label, an Int type and its own bounds.
 */
package co.quavinia.fleksy.core.bus.events

import co.quavinia.fleksy.core.testframework.models.DataCaptureModel

sealed class TestingEvent {
    data class LayoutChanged(
        val layout: FleksyDebugLayoutSDK
    ) : TestingEvent() {
        data class FleksyDebugLayoutSDK(
            val keyboardFrame: DataCaptureModel.Bounds?,
            val layout: List<Key>
        ) {
            data class Key(
                val label: String,
                val type: Int,
                val frame: DataCaptureModel.Bounds
            )
        }
    }
}
