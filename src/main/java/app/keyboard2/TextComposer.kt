package app.keyboard2

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.SuggestionSpan
import android.view.KeyEvent
import android.view.inputmethod.CorrectionInfo
import co.quavinia.fleksy.core.bus.events.MonitorEvent
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs

/**
 * Input object responsible for handling input text, text selection changes and setting
 * composing text.
 */
@Singleton
class TextComposer @Inject
constructor(ctx:                         Context,
            /** Monitor manager notified about composing corrections.  */
            private val monitor:         ComposingRegionState) {
    // Last selection seen by onSelectionChanged; used to find how much composed text to replace.
    private var selectionStart:      Int     = 0
    private var selectionEnd:        Int     = 0
    // True when the selection spans zero or one character, so empty input can become a delete key
    // press.
    private var atSingleCharBoundary:Boolean = false
    // Starts true so the first selection update always counts as a change and sets the composing
    // region.
    private var justCommitted:       Boolean = true

    /** text that is currently displayed with composing mode enabled  */
    private var composingText:       String  = ""

    /** Suggestion span  */
    private val suggestionSpan = SuggestionSpan(ctx, emptyArray(), SuggestionSpan.FLAG_AUTO_CORRECTION)

    /** Whether composing text is enabled.  */
    var composingEnabled: Boolean = true

    /** Whether new lines allowed and treated as multi-line.  */
    internal var multilineEnabled = true

    /** Set by the engine listener once it drives this composer.  */
    var isInComposer: Boolean = false

    /** Set by the engine listener: the engine may capitalise what it composes.  */
    var isCapsAllowed: Boolean = false

    /** Enables client side batch edit.  */
    internal fun beginBatchEdit() {
        KeyboardHelper.inputConnection?.beginBatchEdit()
    }

    /** Disables client side batch edit.  */
    internal fun endBatchEdit() {
        KeyboardHelper.inputConnection?.endBatchEdit()
    }

    /** Resets composition.  */
    internal fun resetComposition() {
        // Clearing the region to 0..0 ends composing on the client before local state is reset.
        KeyboardHelper.inputConnection?.setComposingRegion(0, 0)
        selectionStart = 0
        selectionEnd   = 0
        justCommitted  = false
        composingText  = ""
    }

    /** Sets selection range.  */
    internal fun setSelectionRange(start: Int, end: Int) {
        KeyboardHelper.inputConnection?.setSelection(start, end)
    }

    /**
     * Manages selection index changes.
     */
    internal fun onSelectionChanged(start: Int, end: Int) {
        // ignore negative selection indices
        if (start < 0 || end < 0) return

        // A commit forces a refresh even when the indices match, since committed text left no
        // composing region.
        val changed = selectionStart != start
                   || selectionEnd   != end
                   || justCommitted

        // For example 5..5 or 5..6 sets this; 5..7 clears it.
        atSingleCharBoundary = ( abs(start - end) == 1 ||  abs(start - end) == 0 )

        // required here to set composing region
        if (changed && composingEnabled && KeyboardHelper.allowComposing) {
            // A collapsed cursor means nothing is composed any more, so the cached composing text
            // is dropped.
            if (start == end) composingText = ""
            KeyboardHelper.inputConnection?.setComposingRegion(start, end)
        }

        // Stored after the region update so the change check above compares against the previous
        // selection.
        selectionStart = start
        selectionEnd   = end
        justCommitted  = false
    }

    /**
     * Commits text to input connection.
     */
    internal fun commitText(text: String) {
        KeyboardHelper.inputConnection?.commitText(text, 1)
    }

    /**
     * Replaces current composing text with [text] and sets composing region to new text.
     *
     * If any corrections are needed, they are done here.
     * Also if requested, monitor is notified about correction.
     */
    internal fun inputText(text: String, cursor: Int) {
        var actualComposingText = text
        // A newline is never composed: it is committed or sent as a key character, and then cached
        // as composing text.
        if (text == "\n") {
            if (multilineEnabled) {
                // Short-message fields get a committed newline; other fields get a key character,
                // which the editor may treat as its action.
                if (KeyboardHelper.inputFieldVariation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) {
                    // insert new line
                    commitText("\n")
                    justCommitted = true
                }
                else {
                    KeyboardHelper.sendKeyChar('\n')
                }
            }
            else {
                KeyboardHelper.sendKeyChar('\n')
            }
        }
        else if (!KeyboardHelper.allowComposing) {
            // Simulate a delete key press when deleting (empty)
            // text in no composing mode
            if (atSingleCharBoundary && text.isEmpty() && composingEnabled) {
                // Empty text at a one-character boundary stands for backspace when there is no
                // composing mode.
                KeyboardHelper.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL)
            }
            else {
                var committedText = text
                // Check if we need to remove previously composed text
                // before commit
                if (selectionEnd > selectionStart) {
                    // Moves the cursor to the selection end so deleteSurroundingText below removes
                    // the selected span.
                    if (selectionEnd != 0) {
                        KeyboardHelper.inputConnection?.setSelection(selectionEnd, selectionEnd)
                    }
                    val composedLength = selectionEnd - selectionStart
                    // Handles typing one more character onto the composed text: if the old text is
                    // a prefix of the new, only the last character is committed. For example "hel"
                    // selected and "hell" given commits just "l".
                    if (composedLength >= 0 && composedLength < text.length && composingText.length == text.length - 1) {
                        val composedText = text.substring(0, composedLength)
                        if (composingText == composedText) {
                            committedText = text.substring(text.length - 1)
                        }
                        else {
                            // The composed text no longer matches, so it is removed and the whole
                            // new text committed.
                            KeyboardHelper.inputConnection?.deleteSurroundingText(selectionEnd - selectionStart, 0)
                        }
                    }
                    else {
                        KeyboardHelper.inputConnection?.deleteSurroundingText(selectionEnd - selectionStart, 0)
                    }
                }
                // Only a single digit maps to a key code; anything else yields -1 and is committed
                // as text.
                val keyCode = when(committedText) {
                    "0"  -> KeyEvent.KEYCODE_0
                    "1"  -> KeyEvent.KEYCODE_1
                    "2"  -> KeyEvent.KEYCODE_2
                    "3"  -> KeyEvent.KEYCODE_3
                    "4"  -> KeyEvent.KEYCODE_4
                    "5"  -> KeyEvent.KEYCODE_5
                    "6"  -> KeyEvent.KEYCODE_6
                    "7"  -> KeyEvent.KEYCODE_7
                    "8"  -> KeyEvent.KEYCODE_8
                    "9"  -> KeyEvent.KEYCODE_9
                    else -> -1
                }
                // Number mode sends digits as key events instead of text.
                if (KeyboardHelper.numberMode && (keyCode != -1)) {
                    KeyboardHelper.sendDownUpKeyEvents(keyCode)
                }
                else {
                    KeyboardHelper.inputConnection?.commitText(committedText, 1)
                }
                justCommitted = true
            }
        }
        else if (KeyboardHelper.autoCorrecting) {
            // Cursor 1 marks a finished correction, reported to the editor with old and new word.
            if (cursor == 1) {
                KeyboardHelper.inputConnection?.commitCorrection(CorrectionInfo(selectionStart, composingText.trim().toString(), text.trim().toString()))

                // Notify monitor that a correction was made
                if (monitor.composing) monitor.bus.monitor.publish(MonitorEvent.ComposingCorrection(corrected = text.trim().toString(), original = composingText.trim().toString()))
            }
            // Grows or shrinks the selection end by the length difference. For example 3..6 with
            // "hello" gives end 8.
            selectionEnd = selectionEnd + (text.length - (selectionEnd - selectionStart))
            // Japanese composing text goes in unstyled, without the auto-correction suggestion
            // span.
            if (KeyboardHelper.locale == "ja-JP") {
                KeyboardHelper.inputConnection?.setComposingText(actualComposingText, 1)
            }
            else {
                val styledText = SpannableString(text)
                styledText.setSpan(suggestionSpan, 0, text.length, 0)
                KeyboardHelper.inputConnection?.setComposingText(styledText, 1)
            }
            // Empty composing text counts as a commit so the next selection change refreshes the
            // region.
            justCommitted = text.isEmpty()
        }
        else if (atSingleCharBoundary && text.isEmpty()) {
            KeyboardHelper.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL)
        }
        else {
            commitText(text)
            justCommitted = true
        }
        // Cached for the prefix check and correction report; set on every path, including newline
        // and delete.
        composingText = actualComposingText
    }

    /** Updates span of composing text.  */
    fun setComposingHighlight(text: String, splitIndex: Int, color: Pair<Int, Int>) {
        // setComposingText instead of setComposingSpans
        KeyboardHelper.inputConnection?.let {
            // Replacing the whole composing text applies both spans at once. splitIndex must lie
            // within 0..text.length or setSpan throws.
            val spanString = SpannableString(text)
            spanString.setSpan(BackgroundColorSpan(color.first        ), 0, splitIndex, 0)
            spanString.setSpan(BackgroundColorSpan(color.second), splitIndex, text.length, 0)
            it.setComposingText(spanString, 1)
        }
    }

    companion object {
        val HIGHLIGHT_BLUE       = Color.parseColor("#99ddff")
        val HIGHLIGHT_LIGHT_BLUE = Color.parseColor("#e6f7ff")
        val HIGHLIGHT_RED        = Color.parseColor("#ff9999")
        val HIGHLIGHT_LIGHT_RED  = Color.parseColor("#ffe6e6")
    }
}
