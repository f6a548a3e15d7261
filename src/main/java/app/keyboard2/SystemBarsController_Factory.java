/*
 * Creates a new SystemBarsController on each get call from a BackgroundState resolved at that
 * moment. BackgroundState_Factory builds that type around an EventBus.
 */
package app.keyboard2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SystemBarsController_Factory implements Factory<SystemBarsController> {
    public final Provider<BackgroundState> backgroundProvider;

    @Override
    public SystemBarsController get() {
        return new SystemBarsController(this.backgroundProvider.get());
    }

    public SystemBarsController_Factory(Provider<BackgroundState> backgroundProvider) {
        this.backgroundProvider = backgroundProvider;
    }
}
