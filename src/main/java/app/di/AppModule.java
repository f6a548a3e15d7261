package app.di;

import dagger.Module;

/**
 * Holds no state; providers take it only as a constructor argument.
 */
@Module public final class AppModule {
}
