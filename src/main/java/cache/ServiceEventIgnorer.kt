/*
 * An event handler that discards every ServiceEvent it receives.
 */
package cache

import co.quavinia.fleksy.core.bus.events.ServiceEvent

object ServiceEventIgnorer : (ServiceEvent) -> Unit {
    override fun invoke(event: ServiceEvent) {
        /* ignore */
    }
}
