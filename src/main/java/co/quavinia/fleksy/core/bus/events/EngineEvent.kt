/*
 * Closed set of engine events that a when expression can match without an else branch.
 */
package co.quavinia.fleksy.core.bus.events

sealed class EngineEvent {

    data class MessageReceived(
        val message: String
    ) : EngineEvent()

    /**
     * Holds seven separate Int values by category, plus a language code that may be null.
     */
    data class ReportAnalytics(
        val languageCode: String?,
        val none: Int,
        val missingSpace: Int,
        val missTypedSpace: Int,
        val eliminated: Int,
        val transposition: Int,
        val missingTaps: Int,
        val others: Int
    ) : EngineEvent()

}
