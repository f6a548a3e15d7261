/*
 * Creates a new BackgroundState on every get call and resolves the EventBus from its provider at
 * that moment, not when the factory is constructed.
 */
package app.keyboard2;

import co.quavinia.fleksy.core.bus.EventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackgroundState_Factory implements Factory<BackgroundState> {
    public final Provider<EventBus> eventBusProvider;

    @Override
    public BackgroundState get() {
        return new BackgroundState(this.eventBusProvider.get());
    }

    public BackgroundState_Factory(Provider<EventBus> eventBusProvider) {
        this.eventBusProvider = eventBusProvider;
    }
}
