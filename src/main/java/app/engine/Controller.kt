package app.engine

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import api.FleksyEngineService
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Accelerometer sampling for session-based data capture with dataAccelerometer: while enabled,
 * samples are taken between the keyboard's show (start) and hide (stop) and handed to the engine,
 * which stores them with the session's data.
 */
@Singleton
class Controller @Inject constructor(
    private val engineService: FleksyEngineService,
    private val context: Context
) : SensorEventListener {

    /**
     * Turning it off stops a running sampling at once.
     */
    var accelerometerEnabled = false
        set(value) {
            field = value
            // stop() returns early when not listening, so disabling twice does nothing. Enabling
            // does not start sampling; start() must still be called.
            if (!value) stop()
        }

    private var listening = false

    /**
     * The manager is looked up on every use. If it is null, start() returns and stop() unregisters
     * nothing.
     */
    private val sensorManager: SensorManager?
        get() = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    /**
     * Does nothing when disabled, already sampling, or the device has no accelerometer.
     */
    fun start() {
        if (!accelerometerEnabled || listening) return
        val manager = sensorManager ?: return
        val sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        // registerListener returns false on failure. listening then stays false, so a later
        // start() tries again.
        listening = manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
    }

    fun stop() {
        if (!listening) return
        listening = false
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // The x, y and z values are sent with the wall-clock time of delivery, not
        // event.timestamp. Samples are dropped while api is null.
        engineService.wrapper.api?.sendAccelerometerData(event.values[0], event.values[1], event.values[2], System.currentTimeMillis())
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
