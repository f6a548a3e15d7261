package app.selection

import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Message
import android.view.HapticFeedbackConstants
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.ExtractedTextRequest
import app.settings.ThemeManager
import co.quavinia.fleksy.core.common.extensions.context.dp2px
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import co.quavinia.fleksy.core.trackpad.TrackPadPanel
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import kotlin.math.sign

@Singleton
class TrackPadManager @Inject constructor(
    context: Context,
    val themeManager: ThemeManager
) {
    var trackPadPanel: TrackPadPanel? = null
    private var cursorStart: Int? = null
    private var cursorEnd: Int? = null
    private var lastPoint = PointF()

    var extractedText: ExtractedText? = null

    private val edgeDistance = context.dp2px(10f).toFloat()
    private val longPressDistance = context.dp2px(40f).toFloat()
    val repeatHandler = Handler(this::handleMessage)

    fun onTouchStart(point: PointF) {
        trackPadPanel?.let {
            it.fadeIn()
            it.moveCursor(point)
        }
        lastPoint = point
        // Drops any selection saved by select-all, so a later restoreSelection does nothing until
        // a new one is saved.
        extractedText = null
        KeyboardHelper.getInputConnection()?.let {
            ExtractedTextRequest().apply {
                it.getExtractedText(this, 0)?.let {
                    // Absolute caret offset and absolute text end, e.g. startOffset 100,
                    // selectionEnd 5 and length 20 give 105 and 120.
                    cursorStart = it.startOffset + it.selectionEnd
                    cursorEnd = it.startOffset + it.text.length
                }
            }
        }
    }

    fun moveCursor(distance: Float) {
        // No text was read at touch start, so there are no bounds to move within.
        if (cursorStart == null || cursorEnd == null) return
        // Moves one character per call, and only the sign of distance matters.
        cursorStart = cursorStart!! + if (distance > 0) 1 else -1
        // The cursor may only move between the start and the end of the text
        if (cursorStart in 0..cursorEnd!!) {
            KeyboardHelper.sendDownUpKeyEvents(if (distance > 0) KEYCODE_DPAD_RIGHT else KEYCODE_DPAD_LEFT)
            trackPadPanel?.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE)
        } else {
            // Undoes the step so cursorStart stays within 0..cursorEnd at either end of the text.
            cursorStart = cursorStart!! + if (distance > 0) -1 else 1
        }
    }

    /**
     * Moves the rings to the finger, and the caret one character for every edgeDistance of
     * horizontal travel since the last step. While the finger is within longPressDistance of the
     * panel's left or right edge the caret keeps moving that way. While select-all is armed the
     * caret stays, so the selection holds.
     */
    fun update(point: PointF) {
        trackPadPanel?.moveCursor(point)
        if (extractedText != null) return
        val distance = point.x - lastPoint.x
        val steps = (abs(distance) / edgeDistance).toInt()
        if (steps > 0) {
            repeat(steps) { moveCursor(distance) }
            lastPoint = PointF(lastPoint.x + steps * edgeDistance * sign(distance), point.y)
        }
        val width = trackPadPanel?.width ?: 0
        when {
            point.x < longPressDistance -> scheduleRepeat(-1)
            point.x > width - longPressDistance -> scheduleRepeat(1)
            else -> repeatHandler.removeMessages(0)
        }
    }

    /**
     * The finger left the trackpad: the repeat stops and the panel fades out. A select-all made
     * while dragging stays.
     */
    fun stop(point: PointF) {
        repeatHandler.removeMessages(0)
        trackPadPanel?.fadeOut()
    }

    /**
     * The text and selection are saved before selecting all, so restoreSelection can later put
     * the old selection back.
     */
    fun onSelectAllEnter() {
        repeatHandler.removeMessages(0)
        extractedText = KeyboardHelper.getExtractedText()
        KeyboardHelper.selectAll()
    }

    /**
     * Puts back the selection saved on enter, and does nothing if none was saved.
     */
    fun onSelectAllExit() {
        restoreSelection(this)
    }

    private fun scheduleRepeat(direction: Int) {
        // Only one repeat message is queued at a time, so repeated calls do not make the cursor
        // move faster.
        if (!repeatHandler.hasMessages(0)) {
            repeatHandler.sendMessageDelayed(Message.obtain().apply {
                what = 0
                this.arg1 = direction
            }, 32)
        }

    }

    /**
     * Moves one step and queues the next, so repeats advance the cursor one character about every
     * 32 ms.
     */
    fun handleMessage(msg: Message): Boolean {
        moveCursor(msg.arg1.toFloat())
        scheduleRepeat(msg.arg1)
        return true
    }

    companion object {
        @JvmStatic
        fun restoreSelection(manager: TrackPadManager) {
            manager.extractedText?.let {
                // The saved selection is relative to the extracted text's start in the field.
                KeyboardHelper.setSelection(it.startOffset + it.selectionStart, it.startOffset + it.selectionEnd)
                manager.extractedText = null
            }
        }
    }

}
