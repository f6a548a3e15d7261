/*
 * Creates a new SpeechQueue on every get call, handing it the Context returned by the injected
 * provider.
 */
package app.module.factory;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpeechQueue_Factory implements Factory {
  public final Provider<Context> contextProvider;

  public SpeechQueue_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    // The provider is queried again on every call.
    return new SpeechQueue(contextProvider.get());
  }
}
