/*
 * Builds a Controller for dependency injection. The two providers are stored at construction and
 * resolved only when get() runs, so each call asks them for an engine service and a context.
 */
package app.engine;

import android.content.Context;

import api.FleksyEngineService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Controller_Factory implements Factory<Controller> {
    public final Provider<FleksyEngineService> engineProvider;
    public final Provider<Context> contextProvider;

    public Controller_Factory(Provider<FleksyEngineService> engineProvider, Provider<Context> contextProvider) {
        this.engineProvider = engineProvider;
        this.contextProvider = contextProvider;
    }

    @Override public final Controller get() {
        return new Controller(engineProvider.get(), contextProvider.get());
    }
}
