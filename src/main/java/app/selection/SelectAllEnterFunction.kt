package app.selection

/**
 * The trackpad panel's select-all enter callback: [TrackPadManager.onSelectAllEnter].
 */
class SelectAllEnterFunction(private val receiver: TrackPadManager) : () -> Unit {
    override fun invoke() {
        receiver.onSelectAllEnter()
    }
}
