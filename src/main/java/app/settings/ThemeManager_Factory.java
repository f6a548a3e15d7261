/*
 * Creates a ThemeManager on each get() call. The context and the theme parser are resolved from
 * their providers at that moment. The input method controller's provider is passed through
 * unresolved, so that dependency is fetched only when ThemeManager asks for it.
 */
package app.settings;

import android.content.Context;

import app.keyboard2.InputMethodController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThemeManager_Factory implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<ThemeParser> themeParserProvider;
    public final Provider<InputMethodController> inputMethodProvider;

    public ThemeManager_Factory(Provider<Context> contextProvider, Provider<ThemeParser> themeParserProvider,
            Provider<InputMethodController> inputMethodProvider) {
        this.contextProvider = contextProvider;
        this.themeParserProvider = themeParserProvider;
        this.inputMethodProvider = inputMethodProvider;
    }

    @Override public final Object get() {
        return new ThemeManager(contextProvider.get(), themeParserProvider.get(), inputMethodProvider);
    }
}
