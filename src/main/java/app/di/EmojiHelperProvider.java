/*
 * Supplies the shared EmojiCompatHelper.INSTANCE on every get(); checkNotNullFromProvides throws a
 * NullPointerException instead of returning null.
 */
package app.di;

import co.quavinia.fleksy.core.emoji.EmojiCompatHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EmojiHelperProvider implements Factory<EmojiCompatHelper> {
  public final AppModule module;

  public EmojiHelperProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public EmojiCompatHelper get() {
    return Preconditions.checkNotNullFromProvides(EmojiCompatHelper.INSTANCE);
  }
}
