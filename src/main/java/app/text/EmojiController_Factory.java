/*
 * Creates an EmojiController on each get call from a Context, an EmojiCompatHelper, the
 * ThemeManager and the engine service, resolved in that order.
 */
package app.text;

import android.content.Context;

import api.FleksyEngineService;
import app.settings.ThemeManager;
import co.quavinia.fleksy.core.emoji.EmojiCompatHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EmojiController_Factory implements Factory<EmojiController> {
    public final Provider<Context> context;
    public final Provider<EmojiCompatHelper> emojiHelper;
    public final Provider<ThemeManager> themeProvider;
    public final Provider<FleksyEngineService> engineProvider;

    @Override
    public EmojiController get() {
        // The locals carry a 1 suffix to tell the resolved values apart from the same-named
        // provider fields. An exception from one provider skips the providers after it.
        Context context1 = this.context.get();
        EmojiCompatHelper emojiHelper1 = this.emojiHelper.get();
        ThemeManager themeProvider1 = this.themeProvider.get();
        FleksyEngineService engineProvider1 = this.engineProvider.get();
        return new EmojiController(context1, emojiHelper1, themeProvider1, engineProvider1);
    }

    /**
     * Stores the providers only; the parameter order matches the EmojiController argument order in
     * get.
     */
    public EmojiController_Factory(Provider<Context> context, Provider<EmojiCompatHelper> emojiHelper,
                             Provider<ThemeManager> themeProvider, Provider<FleksyEngineService> engineProvider) {
        this.context = context;
        this.emojiHelper = emojiHelper;
        this.themeProvider = themeProvider;
        this.engineProvider = engineProvider;
    }
}
