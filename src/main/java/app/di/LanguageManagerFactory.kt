/*
 * Dagger factory that builds the CoreLanguageManager through AppModule.provideLanguageManager. It
 * resolves the Context at once but hands over the S3 client and engine providers themselves, so
 * those two are only obtained when something calls get on them.
 */
package app.di

import android.content.Context
import co.quavinia.fleksy.services.amazon.AmazonS3ClientWrapper
import co.quavinia.fleksy.services.interfaces.ServicesEngineInterface
import co.quavinia.fleksy.services.languages.CoreLanguageManager
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class LanguageManagerFactory(
    val module: AppModule,
    val contextProvider: Provider<Context>,
    val s3ClientProvider: Provider<AmazonS3ClientWrapper>,
    val engineInterfaceProvider: Provider<ServicesEngineInterface>
) : Factory<CoreLanguageManager> {

    override fun get(): CoreLanguageManager {
        // checkNotNullFromProvides throws when the module returns null, so callers always receive
        // an instance.
        return Preconditions.checkNotNullFromProvides(
            module.provideLanguageManager(
                contextProvider.get(),
                s3ClientProvider,
                engineInterfaceProvider
            )
        )!!
    }
}
