/*
 * Assembles an InputMethodController from thirteen dependencies, each held as a Provider and
 * resolved only when get runs. The constructor stores the providers without calling any of them,
 * so no dependency is created until get. get resolves them in the order the InputMethodController
 * constructor takes its arguments, which is not the order the fields are declared in, and passes
 * the resolved values straight through.
 */
package app.keyboard2;

import android.content.Context;

import api.FleksyEngineService;
import app.language.LanguageSwitcher;
import app.module.factory.SpeechImeManager;
import app.provider.SuggestionsManager;
import app.settings.ThemeManager;
import app.sync.GenericDataManager;
import cache.ShareManager;
import co.quavinia.fleksy.core.bus.EventBus;
import co.quavinia.fleksy.core.ui.KeyboardFontManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InputMethodController_Factory implements Factory<InputMethodController> {
    /**
     * Named context rather than contextProvider, but it is still a Provider and is resolved on
     * each get call.
     */
    public final Provider<Context> context;
    public final Provider<SystemBarsController> systemBarsProvider;
    public final Provider<SuggestionsManager> suggestionsProvider;
    public final Provider<SpeechImeManager> speechImeProvider;
    public final Provider<FleksyEngineService> engineProvider;
    public final Provider<KeyboardFontManager> fontProvider;
    public final Provider<EventBus> eventBusProvider;
    public final Provider<ShareManager> shareProvider;
    public final Provider<ThemeManager> themeProvider;
    public final Provider<GenericDataManager> syncProvider;
    public final Provider<LanguageSwitcher> languageProvider;
    /**
     * Written fully qualified because the type lives in app.keyboard and is not imported here.
     */
    public final Provider<app.keyboard.TopBarController> topBarControllerProvider;
    /**
     * Declared last but resolved third in get, right after systemBarsProvider, to match its
     * position in the constructor.
     */
    public final Provider<KeyboardInputController> inputControllerProvider;

    @Override
    public InputMethodController get() {
        // All resolution runs top to bottom before the constructor call, so if any provider
        // throws, the later providers are never called and no controller is built. For example, a
        // failure in engineProvider (fourth) leaves the nine providers after it uncalled.
        Context context = this.context.get();
        // These locals keep the field names but hold resolved instances, not providers.
        SystemBarsController systemBarsProvider = this.systemBarsProvider.get();
        KeyboardInputController inputControllerProvider = this.inputControllerProvider.get();
        FleksyEngineService engineProvider = this.engineProvider.get();
        app.keyboard.TopBarController topBarControllerProvider = this.topBarControllerProvider.get();
        ThemeManager themeProvider = this.themeProvider.get();
        LanguageSwitcher languageProvider = this.languageProvider.get();
        SuggestionsManager suggestionsProvider = this.suggestionsProvider.get();
        KeyboardFontManager fontProvider = this.fontProvider.get();
        SpeechImeManager speechImeProvider = this.speechImeProvider.get();
        EventBus eventBusProvider = this.eventBusProvider.get();
        ShareManager shareProvider = this.shareProvider.get();
        GenericDataManager syncProvider = this.syncProvider.get();
        // The top bar controller is passed here, not the app.keyboard2 KeyboardController.
        return new InputMethodController(context, systemBarsProvider,
                inputControllerProvider, engineProvider, topBarControllerProvider,
                themeProvider, languageProvider,
                suggestionsProvider, fontProvider,
                speechImeProvider, eventBusProvider,
                shareProvider, syncProvider);
    }

    /**
     * Takes providers in the same order get passes values to InputMethodController:
     * inputControllerProvider comes third and syncProvider thirteenth.
     */
    public InputMethodController_Factory(Provider<Context> context, Provider<SystemBarsController>
            systemBarsProvider, Provider<KeyboardInputController> inputControllerProvider,
                          Provider<FleksyEngineService> engineProvider,
                          Provider<app.keyboard.TopBarController> topBarControllerProvider,
                          Provider<ThemeManager> themeProvider,
                          Provider<LanguageSwitcher> languageProvider,
                          Provider<SuggestionsManager> suggestionsProvider,
                          Provider<KeyboardFontManager> fontProvider,
                          Provider<SpeechImeManager> speechImeProvider,
                          Provider<EventBus> eventBusProvider,
                          Provider<ShareManager> shareProvider,
                          Provider<GenericDataManager> syncProvider) {
        // Only stores references and invokes no provider, so constructing this factory creates
        // none of the thirteen dependencies.
        this.context = context;
        this.systemBarsProvider = systemBarsProvider;
        this.inputControllerProvider = inputControllerProvider;
        this.engineProvider = engineProvider;
        this.topBarControllerProvider = topBarControllerProvider;
        this.themeProvider = themeProvider;
        this.languageProvider = languageProvider;
        this.suggestionsProvider = suggestionsProvider;
        this.fontProvider = fontProvider;
        this.speechImeProvider = speechImeProvider;
        this.eventBusProvider = eventBusProvider;
        this.shareProvider = shareProvider;
        this.syncProvider = syncProvider;
    }
}
