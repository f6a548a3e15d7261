/*
 * Assembles a KeyboardInputController from eleven providers, all resolved inside get and none
 * inside the constructor. get calls each provider once, in the order the KeyboardInputController
 * constructor takes them, starting with the engine, and passes the results straight through. The
 * order the fields are declared in differs and has no effect on wiring.
 */
package app.keyboard2;

import api.FleksyEngineService;
import app.feedback.FeedbackController;
import app.keyboard.TopBarController;
import app.language.LanguageSwitcher;
import app.module.factory.SpeechPanelManager;
import app.provider.SuggestionsManager;
import app.settings.ThemeManager;
import app.text.EmojiController;
import co.quavinia.fleksy.core.bus.EventBus;
import app.selection.TrackPadManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KeyboardInputController_Factory implements Factory<KeyboardInputController> {
    /**
     * Declared first but passed second, after engineProvider.
     */
    public final Provider<ThemeManager> themeProvider;
    public final Provider<EmojiController> emojiProvider;
    public final Provider<EventBus> eventBusProvider;
    public final Provider<SpeechPanelManager> speechPanelProvider;
    public final Provider<LanguageSwitcher> languageProvider;
    /**
     * Obtained ninth in get, after eventBusProvider. InputDispatcher's constructor, as called in
     * InputDispatcher_Factory, itself takes an EventBus and a ComposingRegionState.
     */
    public final Provider<InputDispatcher> inputDispatcherProvider;
    public final Provider<TopBarController> topBarControllerProvider;
    public final Provider<FeedbackController> feedbackProvider;
    public final Provider<SuggestionsManager> suggestionsProvider;
    public final Provider<FleksyEngineService> engineProvider;
    /**
     * Declared last among the fields but passed fourth, right after suggestionsProvider.
     */
    public final Provider<TrackPadManager> trackPadProvider;

    @Override
    public KeyboardInputController get() {
        // Every provider is called before construction, and if one throws, the ones after it are
        // skipped. For example, a failure at languageProvider (seventh) leaves eventBusProvider,
        // inputDispatcherProvider, topBarControllerProvider and feedbackProvider uncalled.
        FleksyEngineService engineProvider = this.engineProvider.get();
        ThemeManager themeProvider = this.themeProvider.get();
        SuggestionsManager suggestionsProvider = this.suggestionsProvider.get();
        TrackPadManager trackPadProvider = this.trackPadProvider.get();
        EmojiController emojiProvider = this.emojiProvider.get();
        SpeechPanelManager speechPanelProvider = this.speechPanelProvider.get();
        LanguageSwitcher languageProvider = this.languageProvider.get();
        EventBus eventBusProvider = this.eventBusProvider.get();
        InputDispatcher inputDispatcherProvider = this.inputDispatcherProvider.get();
        TopBarController topBarControllerProvider = this.topBarControllerProvider.get();
        FeedbackController feedbackProvider = this.feedbackProvider.get();
        return new KeyboardInputController(engineProvider, themeProvider,
                suggestionsProvider, trackPadProvider, emojiProvider,
                speechPanelProvider, languageProvider, eventBusProvider,
                inputDispatcherProvider, topBarControllerProvider, feedbackProvider);
    }

    /**
     * Takes providers in the same order get passes their values to KeyboardInputController; keep
     * the two in step when adding a dependency.
     */
    public KeyboardInputController_Factory(Provider<FleksyEngineService> engineProvider,
                         Provider<ThemeManager> themeProvider, Provider<SuggestionsManager> suggestionsProvider,
                         Provider<TrackPadManager> trackPadProvider, Provider<EmojiController> emojiProvider,
                         Provider<SpeechPanelManager> speechPanelProvider,
                         Provider<LanguageSwitcher> languageProvider, Provider<EventBus> eventBusProvider,
                         Provider<InputDispatcher> inputDispatcherProvider,
                         Provider<TopBarController> topBarControllerProvider,
                         Provider<FeedbackController> feedbackProvider) {
        // Only stores the references, so creating the factory creates none of the eleven
        // dependencies.
        this.engineProvider = engineProvider;
        this.themeProvider = themeProvider;
        this.suggestionsProvider = suggestionsProvider;
        this.trackPadProvider = trackPadProvider;
        this.emojiProvider = emojiProvider;
        this.speechPanelProvider = speechPanelProvider;
        this.languageProvider = languageProvider;
        this.eventBusProvider = eventBusProvider;
        this.inputDispatcherProvider = inputDispatcherProvider;
        this.topBarControllerProvider = topBarControllerProvider;
        this.feedbackProvider = feedbackProvider;
    }
}
