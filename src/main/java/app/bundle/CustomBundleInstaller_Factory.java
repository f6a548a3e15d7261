/*
 * Builds a CustomBundleInstaller each time get is called, using the Context the injected provider
 * supplies.
 */
package app.bundle;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomBundleInstaller_Factory implements Factory {
  /**
   * Resolved only inside get, not when the factory is built.
   */
  public final Provider<Context> contextProvider;

  public CustomBundleInstaller_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    return new CustomBundleInstaller(contextProvider.get());
  }
}
