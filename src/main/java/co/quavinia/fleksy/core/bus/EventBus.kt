package co.quavinia.fleksy.core.bus

import co.quavinia.fleksy.core.bus.events.ActivityEvent
import co.quavinia.fleksy.core.bus.events.ConfigurationEvent
import co.quavinia.fleksy.core.bus.events.DictionaryEvent
import co.quavinia.fleksy.core.bus.events.EngineEvent
import co.quavinia.fleksy.core.bus.events.EventBasedDataCaptureEvent
import co.quavinia.fleksy.core.bus.events.GenericDataEvent
import co.quavinia.fleksy.core.bus.events.KeyboardAppEvent
import co.quavinia.fleksy.core.bus.events.MonitorEvent
import co.quavinia.fleksy.core.bus.events.PredictionEvent
import co.quavinia.fleksy.core.bus.events.ServiceEvent
import co.quavinia.fleksy.core.bus.events.TestingEvent
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

/**
 * One channel per event family. Events are delivered on the publishing thread to the handlers
 * subscribed at that moment; nothing is replayed.
 */
class EventBus @Inject constructor() {

    val activity = Channel<ActivityEvent>()
    val configuration = Channel<ConfigurationEvent>()
    val dictionary = Channel<DictionaryEvent>()
    val engine = Channel<EngineEvent>()
    val eventBasedDataCapture = Channel<EventBasedDataCaptureEvent>()
    val genericData = Channel<GenericDataEvent>()
    val predictions = Channel<PredictionEvent>()
    val service = Channel<ServiceEvent>()
    val monitor = Channel<MonitorEvent>()
    val apps = Channel<KeyboardAppEvent>()
    val testing = Channel<TestingEvent>()

    /**
     * T : Any because RxJava subjects reject null items, so an event can never be null.
     */
    class Channel<T : Any> {
        // Serialized: engine callbacks and UI code may publish from different threads.
        private val subject = PublishSubject.create<T>().toSerialized()

        // Returns Unit on purpose: callers compare the result of publish with true.
        fun publish(event: T) {
            // With no subscribers the event is dropped. It is delivered to each subscriber in turn
            // before publish returns.
            subject.onNext(event)
        }

        // A handler that throws ends its own subscription. With no error consumer given, the error
        // goes on to RxJavaPlugins' error handler.
        fun subscribe(handler: (T) -> Unit): Disposable = subject.subscribe { handler(it) }
    }
}
