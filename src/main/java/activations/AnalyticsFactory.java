/*
 * Builds an ActivationsHolder from two providers passed in by the caller. Nothing is cached here,
 * so every get() call returns a new holder.
 */
package activations;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for ActivationsHolder; each get() call resolves the controller and the context.
 */
public final class AnalyticsFactory implements Factory<ActivationsHolder> {
    public final Provider<ActivationsController> controllerProvider;
    public final Provider<Context> contextProvider;

    public AnalyticsFactory(Provider<ActivationsController> controllerProvider, Provider<Context> contextProvider) {
        this.controllerProvider = controllerProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public ActivationsHolder get() {
        // Java evaluates these arguments left to right, so the controller is resolved before the
        // context.
        return new ActivationsHolder(controllerProvider.get(), contextProvider.get());
    }
}
