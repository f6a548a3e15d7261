/*
 * Holds nine providers and builds a new TopBarController on each get(). Seven of them are resolved
 * at once, so the context, engine service, theme manager, feedback controller, share manager,
 * event bus and speech queue are fixed for that controller. The keyboard controller and input
 * method controller providers are passed through unresolved.
 */
package app.keyboard;

import android.content.Context;

import api.FleksyEngineService;
import app.feedback.FeedbackController;
import app.keyboard2.InputMethodController;
import app.keyboard2.KeyboardController;
import app.module.factory.SpeechQueue;
import app.settings.ThemeManager;
import cache.ShareManager;
import co.quavinia.fleksy.core.bus.EventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for TopBarController; the two controllers are handed over as providers, so they
 * are resolved only when the top bar first needs them.
 */
public final class TopBarController_Factory implements Factory<TopBarController> {
    /**
     * Despite its name, this field holds a provider, not a Context; get() unwraps it with
     * context.get().
     */
    public final Provider<Context> context;
    public final Provider<FleksyEngineService> engineProvider;
    public final Provider<KeyboardController> serviceControllerProvider;
    public final Provider<ThemeManager> themeProvider;
    public final Provider<FeedbackController> feedbackProvider;
    public final Provider<ShareManager> shareProvider;
    public final Provider<EventBus> eventBusProvider;
    public final Provider<SpeechQueue> speechQueueProvider;
    public final Provider<InputMethodController> inputMethodProvider;

    /**
     * get() passes its arguments in the same order as these parameters, so adding a dependency
     * means changing this list, the call in get() and TopBarController's constructor together.
     */
    public TopBarController_Factory(Provider<Context> context, Provider<FleksyEngineService> engineProvider,
                         Provider<KeyboardController> serviceControllerProvider,
                         Provider<ThemeManager> themeProvider, Provider<FeedbackController> feedbackProvider,
                         Provider<ShareManager> shareProvider, Provider<EventBus> eventBusProvider,
                         Provider<SpeechQueue> speechQueueProvider,
                         Provider<InputMethodController> inputMethodProvider) {
        this.context = context;
        this.engineProvider = engineProvider;
        this.serviceControllerProvider = serviceControllerProvider;
        this.themeProvider = themeProvider;
        this.feedbackProvider = feedbackProvider;
        this.shareProvider = shareProvider;
        this.eventBusProvider = eventBusProvider;
        this.speechQueueProvider = speechQueueProvider;
        this.inputMethodProvider = inputMethodProvider;
    }

    @Override
    public TopBarController get() {
        // serviceControllerProvider and inputMethodProvider are handed over without get(). Calling
        // get() on them here would resolve both controllers while the top bar is being built,
        // rather than leaving that to TopBarController.
        return new TopBarController(this.context.get(), this.engineProvider.get(),
                this.serviceControllerProvider, this.themeProvider.get(), this.feedbackProvider.get(),
                this.shareProvider.get(), this.eventBusProvider.get(), this.speechQueueProvider.get(),
                this.inputMethodProvider);
    }
}
