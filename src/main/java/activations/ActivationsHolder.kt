/*
 * Injected singleton pairing the activations controller with a Context; it adds no behavior.
 */
package activations

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ActivationsHolder @Inject constructor(
  val activationsController: ActivationsController,
  val context: Context
)
