/*
 * Prediction slot showing one suggested word as text on a pill, inflated from a layout and
 * coloured from the current theme. The word can be swapped or cleared in place so the pool can
 * reuse the view, and a tap reports whichever word the view holds at the moment of the press.
 */
package co.quavinia.fleksy.core.prediction.ui

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.api.PressPosition
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import co.quavinia.fleksy.core.prediction.model.PredictionModel
import co.quavinia.fleksy.core.prediction.strategy.PredictionListener
import co.quavinia.fleksy.core.themes.KeyboardTheme
import touch.PressGestureListener

class WordPrediction(
        context: Context,
        var word: PredictionModel.Word?,
        listener: PredictionListener?
) : TopBarPrediction(context) {

    private val view: View
    private val textView: TextView


    init {

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // The AppCompat theme wrapper gives the inflated layout AppCompat attributes to resolve.
        view = View.inflate(ContextThemeWrapper(context, R.style.Theme_AppCompat), R.layout.word_prediction, null)
        textView = view.findViewById(R.id.word_label)
        addView(view)

        setPillBackground()

        textView.typeface = KeyboardHelper.getRegularTypeface()

        getLettersColor()?.let { textView.setTextColor(it) }

        updateWord(word)

        setOnTouchListener(PressGestureListener { pressPosition: PressPosition ->
            this@WordPrediction.word?.run {
                listener?.wordClickedWithPosition(this, pressPosition)
            }
        })

    }

    fun updateWord(word: PredictionModel.Word?) {
        this.word = word
        textView.text = word?.content ?: ""
    }

    fun clearWord() {
        updateWord(null)
    }

    override fun getPredictionType(): PredictionTypes {
        return PredictionTypes.NEXT_WORD
    }

    override fun isDifferent(prediction: TopBarPrediction): Boolean {
        // True for any other subclass, or when the words differ by equals; two WordPredictions
        // that both hold null are not different.
        return prediction !is WordPrediction || prediction.word != word
    }

    override fun onThemeChanged(theme: KeyboardTheme) {
        setPillBackground(theme.keyLetters)

        textView.setTextColor(theme.keyLetters)
    }
}
