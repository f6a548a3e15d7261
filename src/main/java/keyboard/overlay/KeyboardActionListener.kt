/*
 * Each KeyboardAction event from the activity event bus reports the EditText's current selection
 * to the service controller, but only after the overlay's provider has left its initializing
 * state.
 */
package keyboard.overlay

import android.widget.EditText

import co.quavinia.fleksy.core.bus.events.ActivityEvent

class KeyboardActionListener(
    private val editText: EditText,
    private val overlay: KeyboardOverlayView
) : (ActivityEvent) -> Unit {

    override fun invoke(event: ActivityEvent) {
        if (event is ActivityEvent.KeyboardAction) {
            editText.also {
                overlay.apply {
                    val selectionStart = it.selectionStart
                    val selectionEnd = it.selectionEnd
                    // The flag stays true until the provider's first startSession, so selection
                    // changes before then are dropped.
                    if (!keyboardProvider.initializing) {
                        keyboardProvider.integration.serviceController.cursorSelectionChanged(
                            selectionStart,
                            selectionEnd
                        )
                    }
                }
            }
        }
    }
}
