/*
 * Closed set of session events; every subtype carries a sessionId, so handlers can link events
 * from one session.
 */
package co.quavinia.fleksy.core.bus.events

sealed class GenericDataEvent {

    data class SessionStarted(
        val sessionId: String
    ) : GenericDataEvent()

    data class SessionEnded(
        val sessionId: String
    ) : GenericDataEvent()

    /**
     * Pairs JSON text with its session.
     */
    data class Session(
        val json: String,
        val sessionId: String
    ) : GenericDataEvent()

    /**
     * Pairs a path with its session.
     */
    data class SessionStored(
        val path: String,
        val sessionId: String
    ) : GenericDataEvent()

}
