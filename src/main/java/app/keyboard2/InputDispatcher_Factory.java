/*
 * Supplies InputDispatcher instances and resolves an EventBus and a ComposingRegionState from
 * their providers on every get call.
 */
package app.keyboard2;

import co.quavinia.fleksy.core.bus.EventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for InputDispatcher; the constructor takes the event bus first, then the state.
 */
public final class InputDispatcher_Factory implements Factory<InputDispatcher> {
    /**
     * Declared before eventBusProvider, but the factory constructor takes the bus provider first;
     * field order has no effect on wiring.
     */
    public final Provider<ComposingRegionState> composingRegionProvider;
    public final Provider<EventBus> eventBusProvider;

    @Override
    public InputDispatcher get() {
        // Both providers are called anew on each call, so a provider that throws stops get before
        // any dispatcher is built.
        return new InputDispatcher(this.eventBusProvider.get(), this.composingRegionProvider.get());
    }

    public InputDispatcher_Factory(Provider<EventBus> eventBusProvider, Provider<ComposingRegionState> composingRegionProvider) {
        this.eventBusProvider = eventBusProvider;
        this.composingRegionProvider = composingRegionProvider;
    }
}
