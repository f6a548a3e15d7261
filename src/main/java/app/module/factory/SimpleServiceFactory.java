package app.module.factory;

import dagger.internal.Factory;

public final class SimpleServiceFactory implements Factory {
  @Override
  public final Object get() {
    return new SpeechImeManager();
  }

  /**
   * Holds the single shared factory; it keeps no state, so one instance is enough.
   */
  public static final class InstanceHolder {
    public static final SimpleServiceFactory instance = new SimpleServiceFactory();
  }
}
