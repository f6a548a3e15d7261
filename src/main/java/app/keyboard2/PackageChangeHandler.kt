/*
 * Forwards package-name change events from the service bus to the current background controller,
 * if one is set.
 */
package app.keyboard2

import co.quavinia.fleksy.core.bus.events.ServiceEvent

internal class PackageChangeHandler(private val owner: BackgroundState) : (ServiceEvent) -> Unit {
    override fun invoke(serviceEvent: ServiceEvent) {
        // Just relay the package name change
        if (serviceEvent is ServiceEvent.PackageNameChanged) owner.controller?.onPackageChanged(
            serviceEvent.packageName
        )
    }
}
