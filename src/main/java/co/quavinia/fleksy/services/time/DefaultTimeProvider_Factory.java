/*
 * Dagger factory for DefaultTimeProvider, which needs no dependencies, so one shared factory
 * instance serves every caller of create.
 */
package co.quavinia.fleksy.services.time;

import dagger.internal.Factory;

public final class DefaultTimeProvider_Factory implements Factory<DefaultTimeProvider> {
  @Override
  public DefaultTimeProvider get() {
    return newInstance();
  }

  public static DefaultTimeProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DefaultTimeProvider newInstance() {
    return new DefaultTimeProvider();
  }

  /**
   * Holding the instance in a nested class defers its creation until create first reads
   * InstanceHolder.INSTANCE.
   */
  public static final class InstanceHolder {
    private static final DefaultTimeProvider_Factory INSTANCE = new DefaultTimeProvider_Factory();

    private InstanceHolder() {}
  }
}
