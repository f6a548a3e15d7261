/*
 * Maps each user-facing size label to a row level and to one of the engine's size buckets, with
 * several labels sharing a bucket; fromLabel turns a stored label back into an entry.
 */
package co.quavinia.fleksy.core.keyboard

import com.sylato.fleksy.api.FLEnums
import kotlin.jvm.JvmStatic

enum class KeyboardSize(
    val key: String,
    val rowLevel: Float,
    val engineSize: FLEnums.FLKeyboardSize
) {
    XXL("XXL", -1f, FLEnums.FLKeyboardSize.FLKeyboardSize_LARGE),
    XL("XL", -0.5f, FLEnums.FLKeyboardSize.FLKeyboardSize_LARGE),
    BIG("Big", 0f, FLEnums.FLKeyboardSize.FLKeyboardSize_LARGE),
    MEDIUM_BIG("MediumBig", 0.5f, FLEnums.FLKeyboardSize.FLKeyboardSize_ORIGINAL),
    MEDIUM("Medium", 1f, FLEnums.FLKeyboardSize.FLKeyboardSize_ORIGINAL),
    SMALL("Small", 2f, FLEnums.FLKeyboardSize.FLKeyboardSize_SMALL),
    XS("XS", 2.5f, FLEnums.FLKeyboardSize.FLKeyboardSize_TINY),
    XXS("XXS", 3f, FLEnums.FLKeyboardSize.FLKeyboardSize_TINY);

    companion object {
        /**
         * Matches key exactly and case-sensitively, so "big" or a null label returns default, not
         * BIG.
         */
        @JvmStatic
        fun fromLabel(label: String?, default: KeyboardSize): KeyboardSize =
            values().firstOrNull { it.key == label } ?: default
    }
}
