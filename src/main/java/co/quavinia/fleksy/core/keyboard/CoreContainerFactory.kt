/*
 * A function object that builds a new CoreContainerStrategy on each invocation.
 */
package co.quavinia.fleksy.core.keyboard

import co.quavinia.fleksy.core.prediction.strategy.CoreContainerStrategy

internal object CoreContainerFactory : () -> CoreContainerStrategy {
    override fun invoke(): CoreContainerStrategy = CoreContainerStrategy()
}
