package co.quavinia.fleksy.core.keyboard.inapp

import android.content.Context
import android.view.WindowManager
import app.di.AppComponent
import app.di.AppModule
import app.keyboard2.KeyboardController
import co.quavinia.fleksy.core.bus.EventBus
import co.quavinia.fleksy.core.dictionary.DefaultUserDictionaryStrategy
import co.quavinia.fleksy.core.dictionary.UserDictionaryStrategy
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration

/**
 * The keyboard's object graph for a keyboard shown inside the host app's own window, built the
 * same way KeyboardService builds it, plus what the host tells about itself.
 *
 * @param configuration the configuration the in-app keyboard starts with
 * @param settingsAppId the package opened by the settings action, if any
 * @param appIcon the host app's icon resource, if any
 */
class InAppKeyboardIntegration(
    context: Context,
    val configuration: KeyboardConfiguration,
    val settingsAppId: String?,
    val appIcon: Int?
) {
    /**
     * Built on the application context so the graph, which lives as long as this object, does not
     * keep the passed-in context alive.
     */
    private val component = AppComponent(AppModule(), context.applicationContext)

    val serviceController: KeyboardController = component.kotlinKeyboardController()

    val eventBus: EventBus = component.eventBus()

    val userDictionaryStrategy: UserDictionaryStrategy =
        DefaultUserDictionaryStrategy(context, serviceSettings = component.serviceSettings())

    /** The host app's package: the in-app keyboard always types into it. */
    val packageName: String? = context.packageName

    /**
     * Null when the context gives no WindowManager; the safe cast returns null rather than
     * throwing.
     */
    val windowManager: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
}
