// Does the Android host's part for the keyboard, and no more: starts the keyboard for a text field,
// types a text by tapping the keys whose labels match (shift and the numbers and symbols planes
// as needed), prints the field's text and the predictions shown, and writes a PNG of the keyboard
// (Robolectric's native graphics).
// Run: ./build.sh test -Dtest=KeyboardExample -Dsurefire.failIfNoSpecifiedTests=false
//      [-Dkeyboard.text="Hello world 42"] [-Dkeyboard.png=target/keyboard.png] [-Dkeyboard.openPanel=true]
package examples.keyboard

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import co.quavinia.fleksy.core.prediction.ui.WordPrediction
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class KeyboardExample {
    @Test
    fun run() {
        val text = System.getProperty("keyboard.text", "Hello, how are you? 42 is the ans")
        val png = File(System.getProperty("keyboard.png", "target/keyboard.png"))
        val kb = KeyboardHarness()
        kb.focusWindow()
        text.forEach { typeChar(kb, it) }
        // In a window, as the input method's window holds it, the views get their pre-draw pass
        // (a single-line label scrolls its centred text into view there).
        kb.attach()
        // Optionally the top bar's apps button is tapped: the AI reply panel then shows over the keys.
        if (System.getProperty("keyboard.openPanel") == "true") kb.openAiPanel()

        println("field text: \"${kb.text}\"")
        // Predictions without a word are dropped from the list.
        println("predictions: " + kb.shown<WordPrediction>().mapNotNull { it.word?.content })

        val keyboard = kb.inputView.findViewById<View>(co.quavinia.fleksy.core.R.id.content)
        // The view must have been laid out: a width or height of 0 makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(keyboard.width, keyboard.height, Bitmap.Config.ARGB_8888)
        keyboard.draw(Canvas(bitmap))
        // mkdirs returns false when the directory already exists, so its result is not checked.
        png.absoluteFile.parentFile.mkdirs()
        // PNG is lossless, so the quality of 100 is ignored.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("keyboard image: ${png.absolutePath}")
    }

    /** Taps the key labelled [c], first changing case or plane with the keyboard's own keys. */
    private fun typeChar(kb: KeyboardHarness, c: Char) {
        // A newline is typed with the enter key.
        val label = if (c == '\n') "⏎" else c.toString()
        // Four rounds cover the paths below. For '#' on the letters plane: 123, then #+=, then the
        // key itself. If the label never shows up, the character is dropped without a message.
        repeat(4) {
            val labels = kb.panel.keys.map { it.labels.firstOrNull() }
            // This returns from typeChar, not only from the repeat block.
            if (label in labels) return kb.tap(label)
            kb.tap(when {
                // The letter is shown in the other case, so shift switches to it.
                c.isLetter() && label.lowercase() in labels.map { it?.lowercase() } -> "⇧"
                c.isLetter() -> "ABC"
                "123" in labels && "#+=" !in labels && "ABC" !in labels -> "123"
                "#+=" in labels -> "#+="
                else -> return println("no key for '$c'")
            })
        }
    }
}
