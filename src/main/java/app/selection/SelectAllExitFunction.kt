package app.selection

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

class SelectAllExitFunction(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, TrackPadManager::class.java, "onSelectAllExit", "onSelectAllExit()V", 0),
    Function0<Unit> {
    override fun invoke() {
        // Puts back the selection saved on enter, and does nothing if none was saved.
        TrackPadManager.restoreSelection(this.receiver as TrackPadManager)
    }
}
