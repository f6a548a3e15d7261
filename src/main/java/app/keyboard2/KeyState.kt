/*
 * Per-key state: either empty, or a key with its non-empty labels and a hit counter.
 */
package app.keyboard2

import com.sylato.fleksy.api.FLKey
import keys.hover.getFirstLabel

sealed class KeyState {
    object EmptyKeyState : KeyState()

    class LabeledKey(val key: FLKey) : KeyState() {
        val visibleLabels by lazy { key.labels.filter { it.isNotEmpty() } }
        var keyLabel = key.getFirstLabel()
        var hitCount = 0
    }
}
