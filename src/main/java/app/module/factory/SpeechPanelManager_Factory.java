/*
 * Builds a SpeechPanelManager on each get call from a context, a theme manager and a text
 * composer, each fetched from its provider at that moment.
 */
package app.module.factory;

import android.content.Context;

import app.keyboard2.TextComposer;

import app.settings.ThemeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpeechPanelManager_Factory implements Factory {
  public final Provider<Context> contextProvider;
  public final Provider<ThemeManager> themeProvider;
  public final Provider<TextComposer> textComposerProvider;

  /**
   * Storing the providers calls none of them, so their dependencies stay unresolved until get.
   */
  public SpeechPanelManager_Factory(Provider<Context> contextProvider, Provider<ThemeManager> themeProvider, Provider<TextComposer> textComposerProvider) {
    this.contextProvider = contextProvider;
    this.themeProvider = themeProvider;
    this.textComposerProvider = textComposerProvider;
  }

  @Override
  public final Object get() {
    // Arguments are passed by position: context, theme, then text composer.
    return new SpeechPanelManager(contextProvider.get(), themeProvider.get(), textComposerProvider.get());
  }
}
