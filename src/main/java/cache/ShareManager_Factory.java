/*
 * Builds a ShareManager for Dagger. Each get call creates a new ShareManager from the context,
 * theme manager and event bus its providers return at that moment. The fourth provider is passed
 * on itself rather than resolved.
 */
package cache;

import android.content.Context;

import app.keyboard2.KeyboardController;
import app.settings.ThemeManager;
import co.quavinia.fleksy.core.bus.EventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for ShareManager. The controller provider is handed on unresolved, because
 * ShareManager fetches the controller lazily on first use.
 */
public final class ShareManager_Factory implements Factory<ShareManager> {
    public final Provider<Context> contextProvider;
    public final Provider<ThemeManager> themeManagerProvider;
    public final Provider<EventBus> eventBusProvider;
    public final Provider<KeyboardController> serviceControllerProvider;

    public ShareManager_Factory(Provider<Context> contextProvider, Provider<ThemeManager> themeManagerProvider,
                       Provider<EventBus> eventBusProvider, Provider<KeyboardController> serviceControllerProvider) {
        this.contextProvider = contextProvider;
        this.themeManagerProvider = themeManagerProvider;
        this.eventBusProvider = eventBusProvider;
        this.serviceControllerProvider = serviceControllerProvider;
    }

    @Override
    public ShareManager get() {
        // The three providers are read when get runs, not when the factory is built, so each call
        // sees what the bindings supply at that time.
        return new ShareManager(contextProvider.get(), themeManagerProvider.get(), eventBusProvider.get(), serviceControllerProvider);
    }
}
