/*
 * Assembles a KeyboardController from nineteen dependencies, each held as a Provider and resolved
 * together inside get. The constructor only stores the providers. get calls every provider once,
 * in the constructor's parameter order, and hands the results to KeyboardController in that same
 * order. Because InputMethodController and FeedbackController are resolved eagerly here, a
 * KeyboardController cannot be created until both have been obtained from their providers.
 */
package app.keyboard2;

import activations.ActivationsController;
import activations.ActivationsHolder;
import api.FleksyEngineService;
import app.engine.Controller;
import app.feedback.FeedbackController;
import app.keyboard.TopBarController;
import app.language.LanguageSwitcher;
import app.module.factory.SpeechImeManager;
import app.module.factory.SpeechPanelManager;
import app.module.factory.SpeechQueue;
import app.settings.ThemeManager;
import app.sync.GenericDataManager;
import co.quavinia.fleksy.core.bus.EventBus;
import co.quavinia.fleksy.core.ui.KeyboardFontManager;
import co.quavinia.fleksy.services.languages.CoreLanguageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KeyboardController_Factory implements Factory<KeyboardController> {
    /**
     * Declared first but passed sixteenth to KeyboardController; the order fields are declared in
     * is independent of the argument order.
     */
    public final Provider<ActivationsController> activationsProvider;
    public final Provider<ThemeManager> themeProvider;
    public final Provider<ComposingRegionState> composingRegionProvider;
    public final Provider<SpeechPanelManager> speechPanelProvider;
    public final Provider<ActivationsHolder> activationsHolderProvider;
    public final Provider<SystemBarsController> systemBarsProvider;
    public final Provider<EventBus> eventBusProvider;
    /**
     * Resolved eagerly here, whereas KeyboardListener_Factory passes its InputMethodController
     * provider on unresolved.
     */
    public final Provider<InputMethodController> inputMethodProvider;
    public final Provider<GenericDataManager> syncProvider;
    public final Provider<SpeechQueue> speechQueueProvider;
    /**
     * Resolved fifteenth, right after composingRegionProvider, so this factory requests a
     * ComposingRegionState before it requests the dispatcher.
     */
    public final Provider<InputDispatcher> inputDispatcherProvider;
    public final Provider<LanguageSwitcher> languageProvider;
    public final Provider<SpeechImeManager> speechImeProvider;
    /**
     * This field holds the top bar controller, which is distinct from the KeyboardController this
     * factory builds.
     */
    public final Provider<TopBarController> topBarControllerProvider;
    public final Provider<Controller> controllerProvider;
    public final Provider<CoreLanguageManager> coreLanguageProvider;
    public final Provider<KeyboardFontManager> fontProvider;
    /**
     * Declared last among the fields, yet resolved first in get and passed as KeyboardController's
     * first argument.
     */
    public final Provider<FleksyEngineService> engineProvider;
    public final Provider<FeedbackController> feedbackProvider;

    @Override
    public KeyboardController get() {
        // These locals reuse the field names but hold resolved objects. When adding a dependency,
        // keep get's order in step with KeyboardController's parameter list.
        FleksyEngineService engineProvider = this.engineProvider.get();
        SystemBarsController systemBarsProvider = this.systemBarsProvider.get();
        // The InputMethodController provider is called third, before speechQueueProvider and every
        // provider after it.
        InputMethodController inputMethodProvider = this.inputMethodProvider.get();
        SpeechQueue speechQueueProvider = this.speechQueueProvider.get();
        ThemeManager themeProvider = this.themeProvider.get();
        KeyboardFontManager fontProvider = this.fontProvider.get();
        LanguageSwitcher languageProvider = this.languageProvider.get();
        CoreLanguageManager coreLanguageProvider = this.coreLanguageProvider.get();
        EventBus eventBusProvider = this.eventBusProvider.get();
        TopBarController topBarControllerProvider = this.topBarControllerProvider.get();
        GenericDataManager syncProvider = this.syncProvider.get();
        SpeechPanelManager speechPanelProvider = this.speechPanelProvider.get();
        SpeechImeManager speechImeProvider = this.speechImeProvider.get();
        ComposingRegionState composingRegionProvider = this.composingRegionProvider.get();
        InputDispatcher inputDispatcherProvider = this.inputDispatcherProvider.get();
        ActivationsController activationsProvider = this.activationsProvider.get();
        ActivationsHolder activationsHolderProvider = this.activationsHolderProvider.get();
        // Controller here is the imported app.engine type, resolved eighteenth.
        Controller controllerProvider = this.controllerProvider.get();
        FeedbackController feedbackProvider = this.feedbackProvider.get();
        return new KeyboardController(engineProvider, systemBarsProvider, inputMethodProvider,
                speechQueueProvider, themeProvider, fontProvider,
                languageProvider, coreLanguageProvider, eventBusProvider,
                topBarControllerProvider, syncProvider,
                speechPanelProvider, speechImeProvider,
                composingRegionProvider, inputDispatcherProvider,
                activationsProvider, activationsHolderProvider,
                controllerProvider, feedbackProvider);
    }

    /**
     * Takes the nineteen providers in the same order get later passes their values to
     * KeyboardController.
     */
    public KeyboardController_Factory(Provider<FleksyEngineService> engineProvider, Provider<SystemBarsController> systemBarsProvider, Provider<InputMethodController> inputMethodProvider, Provider<SpeechQueue> speechQueueProvider, Provider<ThemeManager> themeProvider, Provider<KeyboardFontManager> fontProvider, Provider<LanguageSwitcher> languageProvider, Provider<CoreLanguageManager> coreLanguageProvider, Provider<EventBus> eventBusProvider, Provider<TopBarController> topBarControllerProvider, Provider<GenericDataManager> syncProvider, Provider<SpeechPanelManager> speechPanelProvider, Provider<SpeechImeManager> speechImeProvider, Provider<ComposingRegionState> composingRegionProvider, Provider<InputDispatcher> inputDispatcherProvider, Provider<ActivationsController> activationsProvider, Provider<ActivationsHolder> activationsHolderProvider, Provider<Controller> controllerProvider, Provider<FeedbackController> feedbackProvider) {
        // Only assigns fields and calls no provider until get, so no dependency is created when
        // the factory is.
        this.engineProvider = engineProvider;
        this.systemBarsProvider = systemBarsProvider;
        this.inputMethodProvider = inputMethodProvider;
        this.speechQueueProvider = speechQueueProvider;
        this.themeProvider = themeProvider;
        this.fontProvider = fontProvider;
        this.languageProvider = languageProvider;
        this.coreLanguageProvider = coreLanguageProvider;
        this.eventBusProvider = eventBusProvider;
        this.topBarControllerProvider = topBarControllerProvider;
        this.syncProvider = syncProvider;
        this.speechPanelProvider = speechPanelProvider;
        this.speechImeProvider = speechImeProvider;
        this.composingRegionProvider = composingRegionProvider;
        this.inputDispatcherProvider = inputDispatcherProvider;
        this.activationsProvider = activationsProvider;
        this.activationsHolderProvider = activationsHolderProvider;
        this.controllerProvider = controllerProvider;
        this.feedbackProvider = feedbackProvider;
    }
}
