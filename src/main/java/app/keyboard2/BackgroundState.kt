package app.keyboard2

import android.graphics.drawable.Drawable
import background.BackgroundController
import co.quavinia.fleksy.core.bus.EventBus
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Shared holder for the active background controller and its watermark state, whose controller is
 * read by PackageChangeHandler.
 */
@Singleton
class BackgroundState @Inject constructor(val bus: EventBus) {
    var controller: BackgroundController? = null
    var visible = false
    var drawable: Drawable? = null

}
