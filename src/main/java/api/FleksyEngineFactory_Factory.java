/*
 * Assembles a FleksyEngineFactory from a context, an event bus, a Gson instance and a language
 * manager. It holds only providers until get() is called. No instance is kept, so each call
 * creates a new FleksyEngineFactory; whether its dependencies are shared depends on what the
 * providers return.
 */
package api;

import android.content.Context;

import co.quavinia.fleksy.core.bus.EventBus;
import co.quavinia.fleksy.services.languages.CoreLanguageManager;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for FleksyEngineFactory; each get() call resolves all four dependencies.
 */
public final class FleksyEngineFactory_Factory implements Factory<FleksyEngineFactory> {
    public final Provider<Context> contextProvider;
    public final Provider<EventBus> eventBusProvider;
    public final Provider<Gson> gsonProvider;
    public final Provider<CoreLanguageManager> languageManagerProvider;

    public FleksyEngineFactory_Factory(Provider<Context> contextProvider, Provider<EventBus> eventBusProvider,
                           Provider<Gson> gsonProvider, Provider<CoreLanguageManager> languageManagerProvider) {
        this.contextProvider = contextProvider;
        this.eventBusProvider = eventBusProvider;
        this.gsonProvider = gsonProvider;
        this.languageManagerProvider = languageManagerProvider;
    }

    @Override
    public FleksyEngineFactory get() {
        // The providers are queried left to right, in the same order as the constructor
        // parameters.
        return new FleksyEngineFactory(contextProvider.get(), eventBusProvider.get(), gsonProvider.get(), languageManagerProvider.get());
    }
}
