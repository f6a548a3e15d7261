/*
 * Assembles a KeyboardApiManager from a keyboard listener, an engine factory, a Gson instance and
 * a bundle installer. The providers are stored as given and are not called until get(), which
 * builds a new manager each time. Any sharing of the manager or its parts depends on the providers
 * passed in.
 */
package api;

import app.bundle.CustomBundleInstaller;
import app.keyboard2.KeyboardListener;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for KeyboardApiManager; each get() call resolves all four dependencies.
 */
public final class KeyboardApiManager_Factory implements Factory<KeyboardApiManager> {
    public final Provider<KeyboardListener> keyboardListenerProvider;
    public final Provider<FleksyEngineFactory> engineFactoryProvider;
    public final Provider<Gson> gsonProvider;
    public final Provider<CustomBundleInstaller> bundleInstallerProvider;

    public KeyboardApiManager_Factory(Provider<KeyboardListener> keyboardListenerProvider, Provider<FleksyEngineFactory> engineFactoryProvider,
                           Provider<Gson> gsonProvider, Provider<CustomBundleInstaller> bundleInstallerProvider) {
        this.keyboardListenerProvider = keyboardListenerProvider;
        this.engineFactoryProvider = engineFactoryProvider;
        this.gsonProvider = gsonProvider;
        this.bundleInstallerProvider = bundleInstallerProvider;
    }

    @Override
    public KeyboardApiManager get() {
        // Every dependency is resolved at this point, left to right, so a provider that throws
        // here stops the manager from being built.
        return new KeyboardApiManager(keyboardListenerProvider.get(), engineFactoryProvider.get(), gsonProvider.get(), bundleInstallerProvider.get());
    }
}
