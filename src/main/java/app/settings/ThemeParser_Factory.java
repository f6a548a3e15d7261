/*
 * Creates a ThemeParser on each get() call by resolving the context and Gson providers at that
 * moment; nothing is cached, so repeated calls yield separate parsers.
 */
package app.settings;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThemeParser_Factory implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<Gson> gsonProvider;

    public ThemeParser_Factory(Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override public final Object get() {
        return new ThemeParser(contextProvider.get(), gsonProvider.get());
    }
}
