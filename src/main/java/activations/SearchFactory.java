/*
 * Turns one context provider into an ActivationsController on each get() call. Nothing is cached,
 * so each call yields a new controller.
 */
package activations;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for ActivationsController; each get() call resolves the context.
 */
public final class SearchFactory implements Factory<ActivationsController> {
    public final Provider<Context> contextProvider;

    public SearchFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ActivationsController get() {
        return new ActivationsController(contextProvider.get());
    }
}
