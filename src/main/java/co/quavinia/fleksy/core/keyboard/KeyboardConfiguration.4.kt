package co.quavinia.fleksy.core.keyboard

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import co.quavinia.fleksy.core.themes.KeyboardTheme
import co.quavinia.fleksy.core.ui.KeyboardFont

class KeyboardConfiguration {

    /**
     * The two choices for the holdMode property of TypingConfiguration.
     */
    enum class HoldMode {LAYOUT, POP}

    /**
     * A plain class rather than a data class, so it gets no generated equals or copy. Every
     * property must be passed to the constructor because none has a default.
     */
    class TypingConfiguration(
        val caseSensitive: Boolean,
        val smartPunctuation: Boolean,
        val autoCapsBox: Boolean,
        val autoCorrect: Boolean,
        val autoLearn: Boolean,
        val doubleSpaceTapAddsPunctuation: Boolean,
        val tripleSpaceAddsSpaceKey: Boolean,
        val holdMode: HoldMode,
        val maxPopColumns: Int,
        val longPressForAccents: Boolean,
        val magicButtonIcon: Icon,
        val magicButtonActions: List<Icon>,
        val customMagicAction: MagicAction,
        val customMagicActions: List<MagicAction>,
        val magicButtonTypeface: Typeface,
        val isMinimal: Boolean,
        val minimalGestures: Boolean,
        val allowBackspaceToUndoAC: Boolean,
        val swipeTyping: Boolean,
        val swipeTriggerFactor: Float,
        val punctuationSymbols: List<String>?,
        val swipeGesturesLength: Float,
        val swipeLeftToDelete: Boolean,
        val swipeRightToAddSpace: Boolean,
        val spaceBarLanguageGesture: Boolean,
        val spaceBarTypingGesture: Boolean,
        val longPressDelay: Long,
        val dragAndHoldToDelete: Boolean,
        val invertSwipeGestures: Boolean,
        val autoCorrectAfterPunctuation: Boolean,
        val keitaiEnabled: Boolean,
        val keitaiDelayMs: Long,
        val dragAndHoldDelay: Long,
        val dragAndHoldLength: Float
    ) {
        /**
         * Written by hand to mirror a data-class toString. A property added to the constructor
         * must also be added here to appear in the output.
         */
        override fun toString(): String {
            return "TypingConfiguration(caseSensitive=$caseSensitive" +
                ", smartPunctuation=$smartPunctuation, autoCapsBox=$autoCapsBox" +
                ", autoCorrect=$autoCorrect, autoLearn=$autoLearn" +
                ", doubleSpaceTapAddsPunctuation=$doubleSpaceTapAddsPunctuation" +
                ", tripleSpaceAddsSpaceKey=$tripleSpaceAddsSpaceKey" +
                ", holdMode=$holdMode, maxPopColumns=$maxPopColumns" +
                ", longPressForAccents=$longPressForAccents" +
                ", magicButtonIcon=$magicButtonIcon" +
                ", magicButtonActions=$magicButtonActions" +
                ", customMagicAction=$customMagicAction" +
                ", customMagicActions=$customMagicActions" +
                ", magicButtonTypeface=$magicButtonTypeface" +
                ", isMinimal=$isMinimal, minimalGestures=$minimalGestures" +
                ", allowBackspaceToUndoAC=$allowBackspaceToUndoAC" +
                ", swipeTyping=$swipeTyping" +
                ", swipeTriggerFactor=$swipeTriggerFactor" +
                ", punctuationSymbols=$punctuationSymbols" +
                ", swipeGesturesLength=$swipeGesturesLength" +
                ", swipeLeftToDelete=$swipeLeftToDelete" +
                ", swipeRightToAddSpace=$swipeRightToAddSpace" +
                ", spaceBarLanguageGesture=$spaceBarLanguageGesture" +
                ", spaceBarTypingGesture=$spaceBarTypingGesture" +
                ", longPressDelay=$longPressDelay" +
                ", dragAndHoldToDelete=$dragAndHoldToDelete" +
                ", invertSwipeGestures=$invertSwipeGestures" +
                ", autoCorrectAfterPunctuation=$autoCorrectAfterPunctuation" +
                ", keitaiEnabled=$keitaiEnabled" +
                ", keitaiDelayMs=$keitaiDelayMs" +
                ", dragAndHoldDelay=$dragAndHoldDelay" +
                ", dragAndHoldLength=$dragAndHoldLength" +
                ")"
        }
    }

    /**
     * All three flags default to false, so PrivacyConfiguration() turns off tracking,
     * noise-estimation updates and analytics reporting.
     */
    data class PrivacyConfiguration(
        val trackingEnabled: Boolean = false,
        val updateNoiseEstimation: Boolean = false,
        val reportAnalytics: Boolean = false
    )

    /**
     * A plain class with defaults for every property, so StyleConfiguration() builds a complete
     * configuration. hashCode is written by hand below.
     */
    class StyleConfiguration(
        val keyboardSize: KeyboardSize = KeyboardSize(),
        val themeKey: String? = null,
        val darkThemeKey: String? = null,
        val outlines: Boolean = false,
        val colorizeEnter: Boolean = false,
        val userFont: KeyboardFont = KeyboardFont(),
        val keyboardTypeface: Typeface? = null,
        val useStandardLayoutSystem: Boolean = false,
        val forceTheme: KeyboardTheme? = null,
        val forceDarkTheme: KeyboardTheme? = null,
        val themeImagesPath: String? = null,
        val userImagesPath: String? = null,
        val keyboardInsets: KeyboardInsets? = null,
        val animateTiles: Boolean = false,
        val spacebarLogo: Drawable? = null,
        val spacebarStyle: SpacebarStyle = SpacebarStyle.values()[0],
        val fitSpacebarLogo: Boolean = false,
        val swipeDuration: Long = 0L,
        val hoverStyle: HoverStyle? = null,
        val hoverTileSizeFactor: Float = 1.0f,
        val drawHomeRow: Boolean = false,
        val defaultJsonTiles: List<Icon>? = null,
        val forceJsonTiles: List<Icon>? = null,
        val firstRowHints: Boolean = false,
        val allRowsHints: Boolean = false,
        val keyboardFontRatio: Float = 1.0f
    ) {

        // Booleans contribute 1 or 0 to the hash.
        override fun hashCode(): Int {
            // Each step multiplies the running value by 31 and adds the next property, so the
            // result depends on property order. Reordering these steps, or adding a property
            // mid-list, changes every hash this produces. Int overflow wraps silently, which is
            // expected here.
            var result = keyboardSize.hashCode()
            // A null property contributes 0, so a null themeKey and a themeKey whose own hash is 0
            // add the same amount.
            result = 31 * result + (themeKey?.hashCode() ?: 0)
            result = 31 * result + (darkThemeKey?.hashCode() ?: 0)
            // For example, with outlines = true and result = 5 beforehand, this step gives 31 * 5
            // + 1 = 156.
            result = 31 * result + if (outlines) 1 else 0
            result = 31 * result + if (colorizeEnter) 1 else 0
            result = 31 * result + userFont.hashCode()
            result = 31 * result + (keyboardTypeface?.hashCode() ?: 0)
            result = 31 * result + if (useStandardLayoutSystem) 1 else 0
            result = 31 * result + (forceTheme?.hashCode() ?: 0)
            result = 31 * result + (forceDarkTheme?.hashCode() ?: 0)
            result = 31 * result + (themeImagesPath?.hashCode() ?: 0)
            result = 31 * result + (userImagesPath?.hashCode() ?: 0)
            result = 31 * result + (keyboardInsets?.hashCode() ?: 0)
            result = 31 * result + if (animateTiles) 1 else 0
            result = 31 * result + (spacebarLogo?.hashCode() ?: 0)
            // spacebarStyle is non-null and is hashed directly. Its enum hash comes from object
            // identity, so it can differ between process runs and must not be persisted.
            result = 31 * result + spacebarStyle.hashCode()
            result = 31 * result + if (fitSpacebarLogo) 1 else 0
            // Long.hashCode folds the two 32-bit halves together. 0L therefore hashes to 0.
            result = 31 * result + swipeDuration.hashCode()
            result = 31 * result + (hoverStyle?.hashCode() ?: 0)
            // The Float hash comes from its bit pattern, so 0.0f and -0.0f hash differently.
            result = 31 * result + hoverTileSizeFactor.hashCode()
            result = 31 * result + if (drawHomeRow) 1 else 0
            result = 31 * result + (defaultJsonTiles?.hashCode() ?: 0)
            result = 31 * result + (forceJsonTiles?.hashCode() ?: 0)
            result = 31 * result + if (firstRowHints) 1 else 0
            result = 31 * result + if (allRowsHints) 1 else 0
            result = 31 * result + keyboardFontRatio.hashCode()
            // Every constructor property takes part in this hash. A new property needs its own
            // step here to affect the result.
            return result
        }

    }
}
