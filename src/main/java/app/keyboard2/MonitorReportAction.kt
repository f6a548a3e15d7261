package app.keyboard2

import touch.KeyboardTouchHandler.KeyInputEvent

/** Passes the package name and the input event's details to the API manager. */
internal class MonitorReportAction(val owner: KeyboardInputController, val packageName: String, val result: KeyInputEvent) : () -> Unit {
    /**
     * Runs with no arguments, so package name and event are fixed when the action is built.
     */
    override fun invoke() {
        owner.apiManager.report(packageName, result.details())
    }
}
