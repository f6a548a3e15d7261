/*
 * Shows a row of emoji as one top-bar prediction, each emoji in its own auto-sized text view
 * inside a horizontal container. The constructor builds the container and fills it from the given
 * list. setEmoji empties and refills it, so an instance can be reused with new emoji. Touching an
 * emoji plays an expand animation and reports the emoji and the touch position to the listener, if
 * one is set. A theme change recolours the pill background and every emoji view.
 */
package co.quavinia.fleksy.core.prediction.ui

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import androidx.emoji2.widget.EmojiTextView
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.prediction.strategy.PredictionListener
import co.quavinia.fleksy.core.themes.KeyboardTheme
import touch.PressGestureListener

class EmojiPrediction(context: Context, emoji: List<String>, private val listener: PredictionListener?) : TopBarPrediction(context) {
    private val container = LinearLayout(context)
    /**
     * isDifferent reads this list, and it only changes through setEmoji, so the list and the shown
     * views stay in step.
     */
    var currentEmoji: List<String> = emoji
        private set

    init {
        clipChildren = false
        container.setPadding(R.dimen.spacing_x_small.dpToPx(), 1f.dpToPx(), R.dimen.spacing_x_small.dpToPx(), 2f.dpToPx())
        container.orientation = LinearLayout.HORIZONTAL
        container.gravity = Gravity.CENTER
        container.clipToPadding = false
        addView(container)
        setPillBackground()
        createEmojiViews()
    }

    private fun createEmojiView(context: Context, emoji: String): EmojiTextView {
        val emojiTextView = EmojiTextView(context)
        emojiTextView.text = emoji
        emojiTextView.gravity = Gravity.CENTER
        emojiTextView.isSoundEffectsEnabled = false
        // MATCH_PARENT width with weight 1 in a horizontal layout splits the row equally, so three
        // emoji each take a third of the width.
        emojiTextView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        // If getLettersColor returns null, the view keeps its default text colour until
        // onThemeChanged sets one.
        val color = getLettersColor()
        if (color != null) {
            emojiTextView.setTextColor(color)
        }
        TextViewCompat.setAutoSizeTextTypeWithDefaults(emojiTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        // The position comes from PressGestureListener and is passed on with the emoji; with a
        // null listener the animation still plays but nothing is reported.
        emojiTextView.setOnTouchListener(PressGestureListener(null) { position ->
            val anim = AnimationUtils.loadAnimation(context, R.anim.expand)
            emojiTextView.startAnimation(anim)

            listener?.emojiClickedWithPosition(emoji, position)
        })
        return emojiTextView
    }

    /**
     * Adds one view per entry of currentEmoji, in list order; an empty list leaves the container
     * empty.
     */
    private fun createEmojiViews(): List<EmojiTextView> = currentEmoji.map { emoji ->
        createEmojiView(context, emoji).also {
            container.addView(it)
        }
    }

    fun setEmoji(emoji: List<String>) {
        // Clearing first keeps old emoji views from staying beside the new ones.
        container.removeAllViews()
        currentEmoji = emoji
        createEmojiViews()
    }

    override fun getPredictionType() = PredictionTypes.EMOJI

    override fun isDifferent(prediction: TopBarPrediction): Boolean =
            prediction.type != type || (prediction as EmojiPrediction).currentEmoji != currentEmoji

    override fun onThemeChanged(theme: KeyboardTheme) {
        setPillBackground(theme.keyLetters)
        container.children.filterIsInstance<EmojiTextView>().forEach {
            it.setTextColor(theme.keyLetters)
        }
    }

}
