package app.selection

/**
 * The trackpad panel's select-all exit callback: [TrackPadManager.onSelectAllExit].
 */
class SelectAllExitFunction(private val receiver: TrackPadManager) : () -> Unit {
    override fun invoke() {
        receiver.onSelectAllExit()
    }
}
