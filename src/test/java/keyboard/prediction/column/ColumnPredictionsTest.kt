/*
 * Checks ColumnPredictionStrategy in two ways. A theme change recolours the words it already
 * shows, and after onParentContainerChanged its back button calls only the new listener. Listeners
 * are dynamic proxies that record each method name they receive, so the test can also assert that
 * no call reached the first listener.
 */
package keyboard.prediction.column

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.prediction.model.PredictionModel
import co.quavinia.fleksy.core.prediction.strategy.PredictionListener
import co.quavinia.fleksy.core.themes.KeyboardTheme
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** The column predictions (the strategy for Japanese): a grid of words and a button that expands it. */
@RunWith(RobolectricTestRunner::class)
class ColumnPredictionsTest {

    /** A listener that records the names of the calls it gets. */
    private fun recorder(calls: MutableList<String>) = Proxy.newProxyInstance(javaClass.classLoader,
        arrayOf(PredictionListener::class.java)) { _, method, _ -> calls += method.name; null } as PredictionListener

    @Test
    fun theBackButtonAsksTheCurrentListenerAndANewThemeRecoloursTheShownWords() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val first = FrameLayout(activity).also { activity.setContentView(it) }
        val firstCalls = mutableListOf<String>()
        val strategy = ColumnPredictionStrategy()
        strategy.init(first, recorder(firstCalls))
        strategy.onPredictionsChanged(listOf("hello", "world").map { PredictionModel.Word(it) })
        // Idling lets the RecyclerView lay out and bind its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        // The theme's keyLetters colour is the one the shown words are expected to take.
        val theme = KeyboardTheme(key = "mine", background = Color.BLUE, keyLetters = Color.MAGENTA)
        strategy.onThemeChanged(theme)
        shadowOf(Looper.getMainLooper()).idle()
        // Only rows whose text is not empty count as shown words.
        val words = first.findViewById<RecyclerView>(R.id.list).let { list ->
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.textView) }.filter { it.text.isNotEmpty() }
        }
        assertEquals(listOf("hello", "world"), words.map { it.text.toString() })
        assertEquals(listOf(Color.MAGENTA, Color.MAGENTA), words.map { it.currentTextColor })

        // setContentView replaces the first container with the second in the activity.
        val second = FrameLayout(activity).also { activity.setContentView(it) }
        val secondCalls = mutableListOf<String>()
        strategy.onParentContainerChanged(second, recorder(secondCalls))
        val back = second.findViewById<View>(R.id.backButton)
        // Two clicks in a row are expected to expand the panel and then collapse it.
        back.performClick()
        back.performClick()
        assertEquals(listOf("expandPanel", "collapsePanel"), secondCalls)
        // The first listener received nothing at all, not even from init, the predictions or the
        // theme change.
        assertEquals(emptyList<String>(), firstCalls)
    }
}
