/*
 * Returns a new SpeechImeManager on every get call, with no dependencies.
 */
package app.module.factory;

import dagger.internal.Factory;

public final class SpeechImeManager_Factory implements Factory {
  @Override
  public final Object get() {
    return new SpeechImeManager();
  }

  public static final class InstanceHolder {
    /**
     * One shared factory, created when this holder class is first initialized.
     */
    public static final SpeechImeManager_Factory instance = new SpeechImeManager_Factory();
  }
}
