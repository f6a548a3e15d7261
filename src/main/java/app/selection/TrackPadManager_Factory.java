package app.selection;

import android.content.Context;

import app.settings.ThemeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for TrackPadManager; each get() call resolves the context and the theme manager.
 */
public final class TrackPadManager_Factory implements Factory<TrackPadManager> {
  /**
   * This is resolved again on every get(); nothing is cached here.
   */
  public final Provider<Context> context;

  public final Provider<ThemeManager> themeManager;

  public TrackPadManager_Factory(Provider<Context> context, Provider<ThemeManager> themeManager) {
    this.context = context;
    this.themeManager = themeManager;
  }

  @Override
  public TrackPadManager get() {
    // Both arguments are passed as resolved instances, so TrackPadManager receives ThemeManager
    // itself, not a provider.
    return new TrackPadManager(this.context.get(), this.themeManager.get());
  }
}
