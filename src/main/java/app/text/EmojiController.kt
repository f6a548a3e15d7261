/*
 * Keeps the emoji panel in step with the keyboard configuration and theme, passes panel events on
 * to an outer listener, and reports the emoji grid positions to the engine service's API. The
 * panel and listener are assigned from outside, and while the panel is null both apply methods
 * leave it untouched. applyConfiguration sets dataLayoutEnabled, which scheduleEmojiLayout then
 * reads. Because the wrapper's layoutSent flag is set after sending, the layout is sent only once.
 */
package app.text

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF
import androidx.core.graphics.blue
import androidx.core.graphics.green
import androidx.core.graphics.red
import app.settings.ThemeManager
import api.FleksyEngineService
import co.quavinia.fleksy.core.api.PressPosition
import co.quavinia.fleksy.core.common.extensions.context.dp2px
import co.quavinia.fleksy.core.emoji.EmojiCompatHelper
import co.quavinia.fleksy.core.emoji.EmojiPanel
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.themes.KeyboardTheme
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EmojiController @Inject constructor(
    val context: Context,
    val emojiCompatHelper: EmojiCompatHelper,
    val themeManager: ThemeManager,
    val apiManager: FleksyEngineService
) : EmojiPanel.EmojiPanelListener {

    var panel: EmojiPanel? = null
    var listener: EmojiPanel.EmojiPanelListener? = null

    fun applyConfiguration(configuration: KeyboardConfiguration) {
        panel?.let { emojiPanel ->
            emojiPanel.useExtendedEmoji = configuration.emoji.androidOnly
            emojiPanel.animated = configuration.emoji.animatePanel
            emojiPanel.swipeDownEnabled = configuration.emoji.swipeDownToClose

            emojiPanel.recentPage.apply {
                // Stored emoji that are not in EmojiData.strings are dropped; the rest become
                // their index, so recent = ["x", "😀"] with only "😀" at index 3 gives [3].
                pendingEmojis = configuration.emoji.recent.mapNotNull { emoji ->
                    EmojiData.strings.indexOf(emoji).takeIf { it != -1 }
                }.toMutableList()
                // Sets the visible codes directly instead of through commitPending, so the recent
                // page matches the configuration even when dirty is false.
                emojiCodes = pendingEmojis.toIntArray()
            }

            emojiPanel.setVariations(configuration.emoji.variations,
                configuration.emoji.keepVariations,
                configuration.emoji.defaultSkinTone,
                configuration.emoji.defaultGender)
        }

        val dataCapture = configuration.dataCapture
        // Only session-based capture with dataLayout turned on enables the report. Any other mode
        // turns it off, and scheduleEmojiLayout then does nothing.
        dataLayoutEnabled = dataCapture is KeyboardConfiguration.DataCaptureMode.SessionBased && dataCapture.configuration.dataLayout

        panel?.updateTextSizes()
    }

    var dataLayoutEnabled = false

    override fun onSpecialTap(tapPoint: PointF?) {
        panel?.hide()
        listener?.onSpecialTap(tapPoint)
    }

    override fun onRepeat(startTime: Long, endTime: Long) {
        listener?.onRepeat(startTime, endTime)
    }

    override fun onEmojiSelected(emoji: String, variationsEmojis: String?, pressPosition: PressPosition, touchStart: Long, touchEnd: Long) {
        listener?.onEmojiSelected(emoji, variationsEmojis, pressPosition, touchStart, touchEnd)
    }

    fun applyTheme(theme: KeyboardTheme) {
        panel?.apply {
            tintView.run {
                val bg = theme.background
                // Keeps the background's RGB at alpha 180 of 255, which is about 70% opaque.
                setBackgroundColor(Color.argb(180, bg.red, bg.green, bg.blue))
            }
            navigationTextPaint.color = theme.keyLetters
            // Alpha 100 of 255 makes navigation icons and arrows dimmer than the fully opaque
            // letters.
            navigationIconPaint.color = theme.keyLetters.let { Color.argb(100, it.red, it.green, it.blue) }
            arrowPaint.color = theme.keyLetters.let { Color.argb(100, it.red, it.green, it.blue) }
            tintPaint.run {
                color = theme.hoverBackground
                alpha = 255
            }
            cellPaint.run {
                // Uses the first non-null of the selected hover colour, the pressed button colour
                // and the plain background.
                color = theme.hoverSelectedBackground ?: theme.buttonBackgroundPressed ?: theme.background
            }
            shadowPaint.run {
                color = theme.hoverBackground
                alpha = 255
                // Draws an 8dp blur offset 4dp downward. When the theme has no shadow colour, the
                // panel's default is used.
                setShadowLayer(context.dp2px(8f), 0f, context.dp2px(4f), theme.keyShadow ?: EmojiPanel.SHADOW_COLOR)
            }
            postInvalidate()
        }
    }

    fun scheduleEmojiLayout() {
        if (dataLayoutEnabled && !apiManager.wrapper.layoutSent) {
            panel?.let { panel ->
                panel.post {
                    sendEmojiLayout(panel, this)
                }
            }
        }
    }

    data class EmojiLayout(val navigation: List<NavigationItem>,
                           val navigationRect: RectF,
                           val navigationSize: Float,
                           val emojiRect: RectF,
                           val emojiColumns: Int,
                           val emojiSize: Int)

    companion object {
        fun sendEmojiLayout(panel: EmojiPanel, emojiController: EmojiController) {
            // A zero width means the panel has no size yet. Nothing is sent and layoutSent stays
            // false, so a later schedule can try again.
            if (panel.width > 0) {
                val boundaries: List<FleksyEngineService.EmojiPosition> = panel.getEmojiPositions()
                val size = SizeF(panel.emojiWidth.toFloat(), panel.emojiWidth.toFloat())

                emojiController.apiManager.wrapper.api?.let { api ->
                    api.trackEmojiLayout(boundaries.map {
                        it.emoji
                    }.toTypedArray(), boundaries.map {
                        it.center.x
                    }.toFloatArray(), boundaries.map {
                        it.center.y
                    }.toFloatArray(), size.width, size.height)
                }
                // Set outside the api null check, so a layout skipped for a null api is not sent
                // later.
                emojiController.apiManager.wrapper.layoutSent = true
            }
        }
    }
}
