/*
 * Resource extensions, callable from Java as ResourcesExtensions: dp to pixels by the display
 * metrics, and the first configured locale.
 */
@file:JvmName("ResourcesExtensions")

package co.quavinia.fleksy.core.common.extensions.resources

import android.content.res.Resources
import android.util.TypedValue
import java.util.Locale

fun Resources.dp2px(dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)

fun Resources.getLocale(): Locale = configuration.locales[0]
