/*
 * Creates a new ComposingRegionState on each get call from a freshly resolved EventBus. The
 * InputDispatcher, TextComposer, KeyboardController and KeyboardListener factories take providers
 * of this state.
 */
package app.keyboard2;

import co.quavinia.fleksy.core.bus.EventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComposingRegionState_Factory implements Factory<ComposingRegionState> {
    public final Provider<EventBus> eventBusProvider;

    @Override
    public ComposingRegionState get() {
        return new ComposingRegionState(this.eventBusProvider.get());
    }

    public ComposingRegionState_Factory(Provider<EventBus> eventBusProvider) {
        this.eventBusProvider = eventBusProvider;
    }
}
