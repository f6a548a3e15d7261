/*
 * Dagger factory that resolves the FleksyEngineService on every get call and passes it to
 * AppModule.provideEngine, checking that the returned engine is not null.
 */
package app.di

import api.FleksyEngineService
import co.quavinia.fleksy.services.interfaces.ServicesEngineInterface
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class ServicesEngineFactory(
    val module: AppModule,
    val apiManagerProvider: Provider<FleksyEngineService>
) : Factory<ServicesEngineInterface> {

    override fun get(): ServicesEngineInterface {
        return Preconditions.checkNotNullFromProvides(
            module.provideEngine(
                apiManagerProvider.get()
            )
        )!!
    }
}
