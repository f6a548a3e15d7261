package app.module.factory;

import android.content.Context;

import app.keyboard2.TextComposer;

import app.settings.ThemeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new SpeechPanelManager on every get() call, resolving all three providers each time.
 */
public final class SpeechPanelManager_Factory implements Factory {
  public final Provider<Context> contextProvider;
  public final Provider<ThemeManager> optionsProvider;
  public final Provider<TextComposer> configProvider;

  public SpeechPanelManager_Factory(Provider<Context> contextProvider, Provider<ThemeManager> optionsProvider, Provider<TextComposer> configProvider) {
    this.contextProvider = contextProvider;
    this.optionsProvider = optionsProvider;
    this.configProvider = configProvider;
  }

  @Override
  public final Object get() {
    // Providers are called in argument order, context, theme manager, then text composer, so their
    // resolution runs in that order.
    return new SpeechPanelManager(contextProvider.get(), optionsProvider.get(), configProvider.get());
  }
}
