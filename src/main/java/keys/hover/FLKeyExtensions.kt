/*
 * Gives FLKey, which stores a center point plus size, edge and rectangle helpers, type checks and
 * a conversion into a hover-style key description.
 */
package keys.hover

import android.graphics.RectF
import co.quavinia.fleksy.core.keyboard.HoverStyle
import com.sylato.fleksy.api.FLEnums.FLButtonType
import com.sylato.fleksy.api.FLKey

/**
 * x and y are the key's center, so each edge lies half the size away; y 100 and height 40 give top
 * 80 and bottom 120.
 */
internal fun FLKey.getTop(): Float = y - (height / 2)
internal fun FLKey.getBottom(): Float = y + (height / 2)
internal fun FLKey.getLeft(): Float = x - (width / 2)
internal fun FLKey.getRight(): Float = x + (width / 2)
internal fun FLKey.toRectF(): RectF = RectF(getLeft(), getTop(), getRight(), getBottom())
internal fun FLKey.isLetterKey(): Boolean = buttonType == FLButtonType.FLButtonType_Letter
internal fun FLKey.isSpaceKey(): Boolean = buttonType == FLButtonType.FLButtonType_Space
internal fun FLKey.isMagicKey(): Boolean = buttonType == FLButtonType.FLButtonType_Magic
/**
 * Falls back to an empty string when labels are null or empty.
 */
internal fun FLKey.getFirstLabel(): String = labels?.getOrNull(0) ?: ""

internal fun FLKey.toHoverKey(customLabels: Array<String>) = HoverStyle.Custom.Key(
        this.x,
        this.y,
        this.width,
        this.height,
        getFirstLabel(),
        customLabels.toList() - getFirstLabel(),
        !isLetterKey() && buttonType != FLButtonType.FLButtonType_Punctuation,
        isMagicKey(),
        buttonType,
        keyboardID,
        id
)
