/*
 * Wraps one ActivationsManager, built once from the device context, a default time provider and a
 * request manager, and passes usage recording straight through to it.
 */
package activations

import android.content.Context
import co.quavinia.fleksy.core.common.extensions.context.getDeviceContext
import co.quavinia.fleksy.services.activations.ActivationRequestManager
import co.quavinia.fleksy.services.activations.ActivationsManager
import co.quavinia.fleksy.services.time.DefaultTimeProvider
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ActivationsController @Inject constructor(context: Context) {

  val activationsManager: ActivationsManager = ActivationsManager(context.getDeviceContext(), DefaultTimeProvider(), ActivationRequestManager(context))

  /**
   * Keeps no state of its own; each call becomes one updateUsage call on the shared manager.
   */
  fun recordUsage() {
    activationsManager.updateUsage()
  }
}
