/*
 * Shows an icon and a label on a coloured pill as a top-bar prediction, with an optional icon to
 * the right of the label. All display and click state is set in updatePrediction. The constructor
 * calls it once after adding the inflated view, and a pool can call it again to reuse the
 * instance. A click disables the view, reports the search content, the displayed text and the
 * service, then re-enables the view half a second later.
 */
package co.quavinia.fleksy.core.prediction.ui

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import co.quavinia.fleksy.core.prediction.strategy.PredictionListener

/**
 * A prediction that shows at least an icon and a label.
 */
class NextServicePrediction(context: Context, displayedContent: String, searchContent: String,
                                     triggerSentence: String, service: Int, iconRes: Int,
                                     backgroundColor: Int, textColor: Int, listener: PredictionListener,
                                     rightIconRes: Int?) : TopBarPrediction(context) {
    /**
     * Set by updatePrediction; together with service it decides isDifferent.
     */
    var displayedContent: String? = null
    var service: Int = 0
    private val view: View = View.inflate(context, R.layout.next_service_prediction, null)
    private val nextServiceLabel: TextView = view.findViewById(R.id.next_service_label)
    private val icon: ImageView = view.findViewById(R.id.next_service_icon)
    private val layout: LinearLayout = view.findViewById(R.id.next_service_layout)
    /**
     * Handler() with no argument binds to the looper of the creating thread, so an instance must
     * be built on a thread that has one, such as the UI thread.
     */
    private val enableHandler = Handler()

    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(view)

        updatePrediction(displayedContent, searchContent, triggerSentence, service, iconRes, backgroundColor, textColor, listener, rightIconRes)
    }

    override fun getPredictionType() = PredictionTypes.NEXT_SERVICE

    /**
     * For the same type, a change of service or of displayed text makes it different; any other
     * type is always different.
     */
    override fun isDifferent(prediction: TopBarPrediction) = if (prediction.type == type) {
        (prediction as NextServicePrediction).service != service || prediction.displayedContent != displayedContent
    } else true

    fun updatePrediction(displayedContent: String, searchContent: String, triggerSentence: String, service: Int,
                         iconRes: Int, backgroundColor: Int, textColor: Int, listener: PredictionListener,
                         rightIconRes: Int?) {
        this.displayedContent = displayedContent
        this.service = service

        setPillBackground(backgroundColor, 255)
        nextServiceLabel.text = displayedContent
        nextServiceLabel.setTextColor(textColor)
        nextServiceLabel.typeface = KeyboardHelper.getRegularTypeface()

        // Without a right icon, the drawable, its padding and the layout's right padding are reset
        // to zero, which clears what a reused instance may still show.
        if (rightIconRes == null) {
            nextServiceLabel.compoundDrawablePadding = 0
            nextServiceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            layout.setPadding(0, 0, 0, 0)
        } else {
            // This padding is in raw pixels, so it does not scale with screen density.
            nextServiceLabel.compoundDrawablePadding = 8
            nextServiceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIconRes, 0)
            layout.setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.next_service_prediciton_small_right_padding), 0)
        }

        icon.setImageDrawable(VectorDrawableCompat.create(resources, iconRes, null))

        // Replacing the click listener on each update means the latest listener and content are
        // the ones reported.
        setOnClickListener { v ->
            v.isEnabled = false
            listener.nextServiceClicked(searchContent, displayedContent, service)
            enableHandler.postDelayed({ v.isEnabled = true }, 500)
        }
    }
}
