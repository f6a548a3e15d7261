/*
 * Builds a LanguageSwitcher on each get call from a context, a keyboard controller provider and a
 * core language manager. The context and language manager are fetched from their providers at that
 * moment.
 */
package app.language;

import android.content.Context;

import co.quavinia.fleksy.services.languages.CoreLanguageManager;

import app.keyboard2.KeyboardController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LanguageSwitcher_Factory implements Factory {
  public final Provider<Context> contextProvider;
  public final Provider<KeyboardController> serviceControllerProvider;
  public final Provider<CoreLanguageManager> languageManagerProvider;

  /**
   * The constructor only stores the providers; none is called until get runs.
   */
  public LanguageSwitcher_Factory(Provider<Context> contextProvider,
      Provider<KeyboardController> serviceControllerProvider, Provider<CoreLanguageManager> languageManagerProvider) {
    this.contextProvider = contextProvider;
    this.serviceControllerProvider = serviceControllerProvider;
    this.languageManagerProvider = languageManagerProvider;
  }
  
  // The keyboard controller is handed over as a provider, not resolved here
  @Override public final Object get() {
    // Each call returns a new switcher built with whatever instances the context and language
    // manager providers return at that point.
    return new LanguageSwitcher(contextProvider.get(), serviceControllerProvider, languageManagerProvider.get());
  }
}
