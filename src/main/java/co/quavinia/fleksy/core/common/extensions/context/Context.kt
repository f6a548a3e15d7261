@file:JvmName("ContextExtensions")

package co.quavinia.fleksy.core.common.extensions.context

import android.content.Context
import android.os.Build
import android.util.TypedValue

fun Context.dp2px(dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

/**
 * The device-protected storage context, so that the keyboard can read and write its files before
 * the user first unlocks the device.
 */
fun Context.getDeviceContext(): Context =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) createDeviceProtectedStorageContext() else this

/**
 * JvmName gives Java callers deviceContextOf, since a getter named getDeviceContext would clash
 * with the function above.
 */
val Context.deviceContext: Context
    @JvmName("deviceContextOf") get() = getDeviceContext()
