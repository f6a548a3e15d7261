/*
 * Supplies EventBus instances. create() returns one shared factory, made lazily through the holder
 * class on first use, while get() builds a new EventBus on every call.
 */
package co.quavinia.fleksy.core.bus;

import dagger.internal.Factory;

public final class EventBus_Factory implements Factory<EventBus> {
  public static final class InstanceHolder {
    private static final EventBus_Factory INSTANCE = new EventBus_Factory();

    private InstanceHolder() {}
  }

  public static EventBus_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EventBus newInstance() {
    return new EventBus();
  }

  @Override
  public EventBus get() {
    return newInstance();
  }
}
