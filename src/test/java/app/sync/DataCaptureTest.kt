package app.sync

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import app.keyboard2.KeyboardController
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration.DataCaptureMode
import co.quavinia.fleksy.core.keyboard.models.FLDataConfiguration
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import com.ai.dating.rizzgpt.keyboard.SdkKeyboardService
import com.sylato.fleksy.api.FleksyAPI
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSensor

/**
 * Data capture asked for by a host while no licence grants the HEALTH capability (the app
 * configures no key): it stays off, in the keyboard (sessions, events, accelerometer) and in what
 * the engine is told to store.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DataCaptureTest.StoringRecorder::class])
class DataCaptureTest {
    /** Records what the engine is told about storing capture data. */
    @Implements(FleksyAPI::class)
    class StoringRecorder {
        @Implementation
        fun setIsStoringGenericData(storing: Boolean, filterJson: String) {
            // Only calls that turn storing on are recorded, so calls that switch storing off leave
            // the list empty.
            if (storing) storingFilters += filterJson
        }

        companion object {
            /**
             * Kept in the companion because the test cannot reach the shadow instance; it lives
             * across tests, so each test clears it first.
             */
            val storingFilters = mutableListOf<String>()
        }
    }

    class SessionCaptureHost : SdkKeyboardService() {
        override fun createConfiguration() = KeyboardConfiguration(dataCapture = DataCaptureMode.SessionBased(
            sendDataEvents = true, configuration = FLDataConfiguration(dataAccelerometer = true)))
    }

    @Test
    fun sessionBasedCaptureStaysOffWithoutALicence() {
        // Clear first so that recordings from an earlier test cannot fail the assertion below.
        StoringRecorder.storingFilters.clear()
        val sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // An accelerometer is present, so an empty listener list shows that no listener was
        // registered, not that there was no sensor.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val kb = KeyboardHarness(serviceClass = SessionCaptureHost::class.java)
        val events = mutableListOf<Any>()
        kb.service.eventBus.genericData.subscribe { events += it }
        kb.service.eventBus.eventBasedDataCapture.subscribe { events += it }
        kb.type("hi ")
        // The next field: a new capture session would start here.
        kb.service.onFinishInputView(true)
        kb.service.onStartInputView(kb.editorInfo, false)
        kb.type("ok")
        // A setting that rebuilds the engine.
        KeyboardController.instance!!.run {
            // Flipping smartPunctuation only makes the configuration differ so that the engine
            // rebuilds; its value is never checked.
            updateConfiguration(configuration.copy(typing = configuration.typing.copy(smartPunctuation = !configuration.typing.smartPunctuation)))
        }
        assertEquals("hi ok", kb.text.lowercase())
        assertEquals(emptyList<Any>(), events)
        assertEquals(emptyList<String>(), StoringRecorder.storingFilters)
        assertEquals(emptyList<Any>(), sensors.listeners)
    }
}
