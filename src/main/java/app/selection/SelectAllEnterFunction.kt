package app.selection

import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

class SelectAllEnterFunction(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, TrackPadManager::class.java, "onSelectAllEnter", "onSelectAllEnter()V", 0),
    Function0<Unit> {
    override fun invoke() {
        val receiver = this.receiver as TrackPadManager
        // The text and selection are saved before selecting all, so restoreSelection can later put
        // the old selection back.
        receiver.extractedText = KeyboardHelper.getExtractedText()
        KeyboardHelper.selectAll()
    }
}
