/*
 * Builds a KeyboardListener from ten dependencies: get resolves seven to instances and forwards
 * three as providers. The constructor stores all ten providers without calling any.
 */
package app.keyboard2;

import android.content.Context;

import app.module.factory.SpeechQueue;
import app.provider.SuggestionsManager;
import co.quavinia.fleksy.core.bus.EventBus;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KeyboardListener_Factory implements Factory<KeyboardListener> {
  public final Provider<Context> context;

  public final Provider<EventBus> eventBusProvider;

  public final Provider<SpeechQueue> speechQueueProvider;

  /**
   * Despite its name, this provides a KeyboardController, the type that KeyboardController_Factory
   * constructs from nineteen dependencies, one of them an InputMethodController.
   */
  public final Provider<KeyboardController> serviceControllerProvider;

  public final Provider<InputMethodController> inputMethodProvider;

  public final Provider<SuggestionsManager> suggestionsProvider;

  /**
   * Gson is resolved on each get call and handed over as an instance.
   */
  public final Provider<Gson> gsonProvider;

  /**
   * TextComposer's constructor, as called in TextComposer_Factory, also takes a
   * ComposingRegionState, so the listener and its composer may each receive one. Whether they
   * share an instance depends on how that type is bound.
   */
  public final Provider<TextComposer> textComposerProvider;

  public final Provider<ComposingRegionState> composingRegionProvider;

  /**
   * Written as a fully qualified app.keyboard type because it is not imported, and kept as a
   * provider like the two controller providers above.
   */
  public final Provider<app.keyboard.TopBarController> topBarControllerProvider;

  /**
   * Parameter order matches the KeyboardListener argument order used in get: gsonProvider comes
   * seventh and textComposerProvider eighth.
   */
  public KeyboardListener_Factory(Provider<Context> context, Provider<EventBus> eventBusProvider,
                          Provider<SpeechQueue> speechQueueProvider,
                          Provider<KeyboardController> serviceControllerProvider,
                          Provider<InputMethodController> inputMethodProvider,
                          Provider<SuggestionsManager> suggestionsProvider,
                          Provider<Gson> gsonProvider, Provider<TextComposer> textComposerProvider,
                          Provider<ComposingRegionState> composingRegionProvider,
                          Provider<app.keyboard.TopBarController> topBarControllerProvider) {
    // Only stores providers; nothing is resolved until get.
    this.context = context;
    this.eventBusProvider = eventBusProvider;
    this.speechQueueProvider = speechQueueProvider;
    this.serviceControllerProvider = serviceControllerProvider;
    this.inputMethodProvider = inputMethodProvider;
    this.suggestionsProvider = suggestionsProvider;
    this.gsonProvider = gsonProvider;
    this.textComposerProvider = textComposerProvider;
    this.composingRegionProvider = composingRegionProvider;
    this.topBarControllerProvider = topBarControllerProvider;
  }

  /**
   * Passing serviceControllerProvider, inputMethodProvider and topBarControllerProvider
   * unresolved defers their creation until KeyboardListener asks for them, which lets
   * construction avoid cycles between these controllers.
   */
  @Override
  public KeyboardListener get() {
    // The service, input method and top bar controllers are handed over as providers
    return new KeyboardListener(this.context.get(), this.eventBusProvider.get(), this.speechQueueProvider.get(), this.serviceControllerProvider, this.inputMethodProvider, this.suggestionsProvider.get(), this.gsonProvider.get(), this.textComposerProvider.get(), this.composingRegionProvider.get(), this.topBarControllerProvider);
  }
}
