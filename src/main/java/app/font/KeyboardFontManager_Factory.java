package app.font;

import android.content.Context;

import co.quavinia.fleksy.core.ui.KeyboardFontManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the KeyboardFontManager; AppComponent wraps it in DoubleCheck so one manager is shared.
 */
public final class KeyboardFontManager_Factory implements Factory<KeyboardFontManager> {
  public final Provider<Context> contextProvider;

  public KeyboardFontManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyboardFontManager get() {
    // Every call builds a new manager with no arguments. Only the DoubleCheck wrapper makes later
    // calls return the same one.
    return new KeyboardFontManager();
  }
}
