/*
 * Builds a new FeedbackController on each get call from a FeedbackPlayer resolved at that moment.
 * No provider is called when the factory is constructed.
 */
package app.feedback;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedbackController_Factory implements Factory<FeedbackController> {
    public final Provider<FeedbackPlayer> feedbackPlayerProvider;

    @Override
    public FeedbackController get() {
        return new FeedbackController(this.feedbackPlayerProvider.get());
    }

    public FeedbackController_Factory(Provider<FeedbackPlayer> feedbackPlayerProvider) {
        this.feedbackPlayerProvider = feedbackPlayerProvider;
    }
}
