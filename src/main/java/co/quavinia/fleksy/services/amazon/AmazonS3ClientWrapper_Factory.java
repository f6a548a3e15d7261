/*
 * Dagger factory that builds an AmazonS3ClientWrapper from a Context obtained through the injected
 * provider.
 */
package co.quavinia.fleksy.services.amazon;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AmazonS3ClientWrapper_Factory implements Factory<AmazonS3ClientWrapper> {
  private final Provider<Context> contextProvider;

  public AmazonS3ClientWrapper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Asks the provider for a Context on every call and builds a new wrapper each time; nothing is
   * cached in this factory.
   */
  @Override
  public AmazonS3ClientWrapper get() {
    return newInstance(contextProvider.get());
  }

  public static AmazonS3ClientWrapper_Factory create(Provider<Context> contextProvider) {
    return new AmazonS3ClientWrapper_Factory(contextProvider);
  }

  public static AmazonS3ClientWrapper newInstance(Context context) {
    return new AmazonS3ClientWrapper(context);
  }
}
