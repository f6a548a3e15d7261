package api;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for FleksyEngineService; each get() call resolves the manager it wraps.
 */
public final class FleksyEngineService_Factory implements Factory<FleksyEngineService> {
    public final Provider<KeyboardApiManager> apiManagerProvider;

    public FleksyEngineService_Factory(Provider<KeyboardApiManager> apiManagerProvider) {
        this.apiManagerProvider = apiManagerProvider;
    }

    @Override
    public FleksyEngineService get() {
        // The manager is resolved eagerly, so its whole graph is built before the service exists.
        return new FleksyEngineService(apiManagerProvider.get());
    }
}
