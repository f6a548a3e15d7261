package app.feedback;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.keyboard2.InputMethodController;

/**
 * Dagger factory for FeedbackPlayer; each get() call builds a new player.
 */
public final class FeedbackPlayer_Factory implements Factory<FeedbackPlayer> {
  public final Provider<Context> context;

  public final Provider<InputMethodController> inputMethodProvider;

  public FeedbackPlayer_Factory(Provider<Context> context, Provider<InputMethodController> inputMethodProvider) {
    this.context = context;
    this.inputMethodProvider = inputMethodProvider;
  }

  /**
   * The player resolves InputMethodController only when it needs it. Building a player therefore
   * never builds that controller and its graph first.
   */
  @Override
  public FeedbackPlayer get() {
    // The input controller is handed over as its provider, not as a resolved instance
    return new FeedbackPlayer(this.context.get(), this.inputMethodProvider);
  }
}
