package app.font;

import android.content.Context;

import co.quavinia.fleksy.core.ui.KeyboardFontManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the KeyboardFontManager; AppComponent wraps it in DoubleCheck so one manager is shared.
 */
public final class KeyboardFontHolder implements Factory<KeyboardFontManager> {
  public final Provider<Context> contextProvider;

  public KeyboardFontHolder(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyboardFontManager get() {
    return new KeyboardFontManager();
  }
}
