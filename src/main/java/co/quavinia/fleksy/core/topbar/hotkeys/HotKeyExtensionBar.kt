/*
 * Fills a horizontal bar with extension buttons built from hot keys. Each key gets one button
 * labelled by its display icon, and a click inserts that key's phrase. An empty list yields a
 * single settings-icon button that opens hot key configuration instead. Buttons are inflated from
 * a layout, set in the icon typeface and sized to a seventh of the screen width. populate only
 * appends views, so a second call adds a second set of buttons.
 */
package co.quavinia.fleksy.core.topbar.hotkeys

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.keyboard.Icon
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import co.quavinia.fleksy.core.topbar.TopBarPanel
import co.quavinia.fleksy.core.topbar.extensions.ExtensionButton
import topbar.hotkeys.InsertHotKeyPhrase
import topbar.hotkeys.OpenHotKeyConfig

class HotKeyExtensionBar : LinearLayout {

    internal var listener: TopBarPanel.TopBarListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setPadding(0, 8, 0, 8)
    }

    fun populate(hotKeys: List<HotKey>) {
        // Without hot keys, a single settings button is shown instead
        if (hotKeys.isEmpty()) {
            val settingsIcon = Icon.SETTINGS
            createButton(settingsIcon.text).apply {
                // The settings button uses index 0 and the icon text as both icon and phrase.
                hotKey = HotKey(0, settingsIcon.text, settingsIcon.text)
                onHotKeyClicked = OpenHotKeyConfig(this@HotKeyExtensionBar)
                addView(this)
            }
            return
        }

        hotKeys.forEach { hotKey ->
            createButton(hotKey.getIcon(true)).apply {
                this.hotKey = hotKey
                onHotKeyClicked = InsertHotKeyPhrase(this)
                addView(this)
            }
        }
    }

    /**
     * Inflated with attachToRoot false, so the caller adds the view and the layout params set here
     * take effect.
     */
    internal fun createButton(content: String) = (LayoutInflater.from(context).inflate(R.layout.button_extension, this, false) as ExtensionButton).apply {
        setTypeface(KeyboardHelper.getIconsTypeface())
        text = content
        // E.g. a 1080-pixel screen gives 1080 / 7 - 4 = 150; with the 2-pixel margins each slot is
        // 154, so seven buttons span 1078 pixels.
        val width = resources.displayMetrics.widthPixels / 7 - 4
        val layoutParams = LayoutParams(width, LayoutParams.MATCH_PARENT)
        layoutParams.setMargins(2, 0, 2, 0)
        setLayoutParams(layoutParams)
    }

}
