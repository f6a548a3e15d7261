/*
 * Creates a SuggestionsManager on each get() call. It passes along the engine-service provider it
 * was built with, so the manager can obtain the service later instead of at construction.
 */
package app.provider;

import api.FleksyEngineService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SuggestionsManager_Factory implements Factory {
    public final Provider<FleksyEngineService> engineProvider;

    public SuggestionsManager_Factory(Provider<FleksyEngineService> engineProvider) {
        this.engineProvider = engineProvider;
    }

    @Override public final Object get() {
        // The provider itself is handed over, not a resolved instance.
        return new SuggestionsManager(engineProvider);
    }
}
