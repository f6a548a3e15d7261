@file:JvmName("Time")

package time

import android.os.SystemClock

/**
 * Turns an uptime stamp (MotionEvent.downTime/eventTime) into wall-clock milliseconds, the clock
 * that the engine and the input validator use.
 */
fun Long.convertTime(): Long = System.currentTimeMillis() - SystemClock.uptimeMillis() + this
