package app.keyboard2;

import android.content.Context;

import app.module.factory.SpeechQueue;
import app.provider.SuggestionsManager;
import co.quavinia.fleksy.core.bus.EventBus;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for KeyboardListener; it mixes instances resolved at once with providers passed
 * through unresolved.
 */
public final class KeyboardListener_Factory implements Factory<KeyboardListener> {
  public final Provider<Context> context;

  public final Provider<EventBus> eventBusProvider;

  public final Provider<SpeechQueue> settingsProvider;

  public final Provider<KeyboardController> keyProvider;

  public final Provider<InputMethodController> dictionaryProvider;

  public final Provider<SuggestionsManager> prefsProvider;

  public final Provider<Gson> gsonProvider;

  public final Provider<TextComposer> modelProvider;

  public final Provider<ComposingRegionState> layoutProvider;

  public final Provider<app.keyboard.TopBarController> themeProvider;

  /**
   * Parameter order here fixes the order in which Dagger supplies the providers, so it must stay
   * in step with the generated component.
   */
  public KeyboardListener_Factory(Provider<Context> context, Provider<EventBus> eventBusProvider,
                          Provider<SpeechQueue> settingsProvider,
                          Provider<KeyboardController> keyProvider,
                          Provider<InputMethodController> dictionaryProvider,
                          Provider<SuggestionsManager> prefsProvider,
                          Provider<Gson> gsonProvider, Provider<TextComposer> modelProvider,
                          Provider<ComposingRegionState> layoutProvider,
                          Provider<app.keyboard.TopBarController> themeProvider) {
    this.context = context;
    this.eventBusProvider = eventBusProvider;
    this.settingsProvider = settingsProvider;
    this.keyProvider = keyProvider;
    this.dictionaryProvider = dictionaryProvider;
    this.prefsProvider = prefsProvider;
    this.gsonProvider = gsonProvider;
    this.modelProvider = modelProvider;
    this.layoutProvider = layoutProvider;
    this.themeProvider = themeProvider;
  }

  /**
   * Passing keyProvider, dictionaryProvider and themeProvider unresolved defers their creation
   * until KeyboardListener asks for them, which lets construction avoid cycles between these
   * controllers.
   */
  @Override
  public KeyboardListener get() {
    // The two controllers and the keyboard controller are handed over as providers
    return new KeyboardListener(this.context.get(), this.eventBusProvider.get(), this.settingsProvider.get(), this.keyProvider, this.dictionaryProvider, this.prefsProvider.get(), this.gsonProvider.get(), this.modelProvider.get(), this.layoutProvider.get(), this.themeProvider);
  }
}
