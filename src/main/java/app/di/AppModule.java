package app.di;

import android.content.Context;

import api.FleksyEngineService;

import co.quavinia.fleksy.services.amazon.AmazonS3ClientWrapper;
import co.quavinia.fleksy.services.interfaces.ServicesEngineInterface;
import co.quavinia.fleksy.services.languages.CoreLanguageManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Provider;

/**
 * Holds no state; providers take it only as a constructor argument.
 */
@Module public final class AppModule {

  /**
   * The S3 client and the engine are handed on unresolved, so the language manager reaches them
   * only when it first needs them.
   */
  @Provides
  public CoreLanguageManager provideLanguageManager(Context context, Provider<AmazonS3ClientWrapper> s3ClientProvider, Provider<ServicesEngineInterface> engineProvider) {
    return new CoreLanguageManager(context, s3ClientProvider, engineProvider);
  }

  /**
   * The engine service is what the language services read packs through.
   */
  @Provides
  public ServicesEngineInterface provideEngine(FleksyEngineService engineService) {
    return engineService;
  }
}
