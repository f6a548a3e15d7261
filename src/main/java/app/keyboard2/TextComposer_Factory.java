/*
 * Creates a new TextComposer on every get call and resolves the Context and the
 * ComposingRegionState from their providers at that moment. KeyboardListener_Factory takes a
 * TextComposer provider and resolves it eagerly.
 */
package app.keyboard2;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TextComposer_Factory implements Factory<TextComposer> {
  public final Provider<Context> context;

  public final Provider<ComposingRegionState> composingRegionProvider;

  public TextComposer_Factory(Provider<Context> context, Provider<ComposingRegionState> composingRegionProvider) {
    this.context = context;
    this.composingRegionProvider = composingRegionProvider;
  }

  @Override
  public TextComposer get() {
    return new TextComposer(this.context.get(), this.composingRegionProvider.get());
  }
}
