package app.keyboard2

import android.graphics.drawable.Drawable
import background.BackgroundController
import co.quavinia.fleksy.core.bus.EventBus
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Shared holder for the active background controller and its icon state, whose activeApp is read
 * by PackageChangeHandler.
 */
@Singleton
internal class BackgroundState @Inject constructor(private val bus: EventBus) {
    var activeApp: BackgroundController? = null
    var iconVisible = false
    var icon: Drawable? = null

}
