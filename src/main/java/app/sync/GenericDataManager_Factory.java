/*
 * Creates a GenericDataManager on each get call from a Context, the engine service, a Gson
 * instance and the EventBus, all resolved from providers at that moment.
 */
package app.sync;

import android.content.Context;

import api.FleksyEngineService;
import co.quavinia.fleksy.core.bus.EventBus;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GenericDataManager_Factory implements Factory<GenericDataManager> {
    public final Provider<Context> context;
    /**
     * Declared second but passed last: the constructor and the GenericDataManager call both take
     * context, engine and Gson, then the event bus.
     */
    public final Provider<EventBus> eventBusProvider;
    public final Provider<Gson> gsonProvider;
    public final Provider<FleksyEngineService> engineProvider;

    @Override
    public GenericDataManager get() {
        Context context = this.context.get();
        FleksyEngineService engineProvider = this.engineProvider.get();
        Gson gsonProvider = this.gsonProvider.get();
        EventBus eventBusProvider = this.eventBusProvider.get();
        return new GenericDataManager(context, engineProvider, gsonProvider, eventBusProvider);
    }

    /**
     * Only stores the four providers; none is called until get.
     */
    public GenericDataManager_Factory(Provider<Context> context, Provider<FleksyEngineService> engineProvider,
                       Provider<Gson> gsonProvider, Provider<EventBus> eventBusProvider) {
        this.context = context;
        this.engineProvider = engineProvider;
        this.gsonProvider = gsonProvider;
        this.eventBusProvider = eventBusProvider;
    }
}
